/*
 * Decodes the bytes from the captured file's i() into a Pixmap and passes it, with the file name
 * and nick, to the three-argument createAnimSkin. If reading or decoding throws, it calls k() on
 * the file and removes the name from processingAnimSkins.
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.d.a_2;
import com.badlogic.gdx.graphics.Pixmap;

class Skins$13
implements Runnable {
    final /* synthetic */ String val$fileName;
    final /* synthetic */ a_2 val$file;
    final /* synthetic */ String val$nick;
    final /* synthetic */ Skins this$0;

    Skins$13(Skins skins, a_2 file, String fileName, String nick) {
        this.this$0 = skins;
        this.val$file = file;
        this.val$fileName = fileName;
        this.val$nick = nick;
    }

    @Override
    public void run() {
        try {
            byte[] bytes = this.val$file.i();
            Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
            this.this$0.createAnimSkin(this.val$fileName, this.val$nick, pixmap);
        }
        catch (Exception exception) {
            this.val$file.k();
            this.this$0.processingAnimSkins.remove(this.val$fileName);
        }
    }
}
