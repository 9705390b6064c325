/*
 * Turns a decoded test-skin Pixmap into a texture. It uses mipmaps and the MipMapLinearLinear
 * filter only when the settings enable mipmapping, and otherwise uses Linear filtering. The region
 * is stored in testSkins under the test skin id.
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture$TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import pw.mirivia.engine.Game;

class Skins$18
implements Runnable {
    final /* synthetic */ Pixmap val$pixmap;
    final /* synthetic */ int val$testSkinId;
    final /* synthetic */ Skins this$0;

    Skins$18(Skins skins, Pixmap pixmap, int testSkinId) {
        this.this$0 = skins;
        this.val$pixmap = pixmap;
        this.val$testSkinId = testSkinId;
    }

    @Override
    public void run() {
        Texture texture = new Texture(this.val$pixmap, Game.settings().isMipmapFilter());
        if (Game.settings().isMipmapFilter()) {
            texture.setFilter(Texture$TextureFilter.MipMapLinearLinear, Texture$TextureFilter.Linear);
        } else {
            texture.setFilter(Texture$TextureFilter.Linear, Texture$TextureFilter.Linear);
        }
        this.this$0.testSkins.put(this.val$testSkinId, new TextureRegion(texture));
        // The Pixmap is disposed only after the Texture has been built from it. The id leaves
        // processingTestSkins last, after its region is already in testSkins.
        this.val$pixmap.dispose();
        this.this$0.processingTestSkins.remove(this.val$testSkinId);
    }
}
