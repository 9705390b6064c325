/*
 * Decodes the byte array returned by file.i() into a Pixmap and passes it to skins.createTestSkin
 * for testSkinId. Any exception during decoding or creation instead calls file.k() and removes
 * testSkinId from skins.processingTestSkins.
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.d.a_2;
import com.badlogic.gdx.graphics.Pixmap;

class Skins$3 implements Runnable {

    final a_2 file;
    final int testSkinId;
    final Skins skins;
    
    Skins$3(Skins skins_, a_2 file_, int testSkinId_) {
        this.skins = skins_;
        this.file = file_;
        this.testSkinId = testSkinId_;
    }

    @Override
    public void run() {
        try {
            byte[] data = file.i();
            Pixmap pixmap = new Pixmap(data, 0, data.length);
            skins.createTestSkin(testSkinId, pixmap);
        } catch (Exception e) {
            file.k();
            skins.processingTestSkins.remove(testSkinId);
        }

    }
}
