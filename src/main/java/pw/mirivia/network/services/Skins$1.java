/*
 * Decodes the bytes returned by the captured file's i() into a Pixmap and passes it to createSkin
 * for the captured skin id. If reading or decoding throws, it calls k() on the file and removes
 * the id from processingSkins.
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.d.a_2;
import com.badlogic.gdx.graphics.Pixmap;

class Skins$1
implements Runnable {
    final /* synthetic */ a_2 val$file;
    final /* synthetic */ int val$skinId;
    final /* synthetic */ Skins this$0;

    Skins$1(Skins skins, a_2 file, int skinId) {
        this.this$0 = skins;
        this.val$file = file;
        this.val$skinId = skinId;
    }

    @Override
    public void run() {
        try {
            byte[] bytes = this.val$file.i();
            Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
            this.this$0.createSkin(this.val$skinId, pixmap);
        }
        catch (Exception exception) {
            this.val$file.k();
            this.this$0.processingSkins.remove(this.val$skinId);
        }
    }
}
