/*
 * Decodes the byte array returned by file.i() into a Pixmap and passes it to skins.createSticker
 * for stickerId. Any exception during decoding or creation instead calls file.k() and removes
 * stickerId from skins.processingStickers.
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.d.a_2;
import com.badlogic.gdx.graphics.Pixmap;

class Skins$4 implements Runnable {

    final a_2 file;
    final int stickerId;
    final Skins skins;
    
    Skins$4(Skins skins_, a_2 file_, int stickerId_) {
        this.skins = skins_;
        this.file = file_;
        this.stickerId = stickerId_;
    }

    @Override
    public void run() {
        try {
            byte[] data = file.i();
            Pixmap pixmap = new Pixmap(data, 0, data.length);
            skins.createSticker(stickerId, pixmap);
        } catch (Exception e) {
            file.k();
            skins.processingStickers.remove(stickerId);
        }

    }
}
