/*
 * Decodes the bytes from the captured file's i() into a Pixmap and passes it to the two-argument
 * createAnimSkin for the captured file name, without a nick. If reading or decoding throws, it
 * calls k() on the file and removes the name from processingAnimSkins.
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.d.a_2;
import com.badlogic.gdx.graphics.Pixmap;

class Skins$15
implements Runnable {
    final /* synthetic */ String val$fileName;
    final /* synthetic */ a_2 val$file;
    final /* synthetic */ Skins this$0;

    Skins$15(Skins skins, a_2 file, String fileName) {
        this.this$0 = skins;
        this.val$file = file;
        this.val$fileName = fileName;
    }

    @Override
    public void run() {
        try {
            byte[] bytes = this.val$file.i();
            Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
            this.this$0.createAnimSkin(this.val$fileName, pixmap);
        }
        catch (Exception exception) {
            this.val$file.k();
            this.this$0.processingAnimSkins.remove(this.val$fileName);
        }
    }
}
