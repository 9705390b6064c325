/*
 * Turns a decoded sticker Pixmap into a texture. It uses mipmaps and the MipMapLinearLinear filter
 * when the settings enable them, and otherwise uses Linear. The full-size TextureRegion is stored
 * in stickers under the sticker id.
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture$TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import pw.mirivia.engine.Game;

class Skins$19
implements Runnable {
    final /* synthetic */ Pixmap val$pixmap;
    final /* synthetic */ int val$stickerId;
    final /* synthetic */ Skins this$0;

    Skins$19(Skins skins, Pixmap pixmap, int stickerId) {
        this.this$0 = skins;
        this.val$pixmap = pixmap;
        this.val$stickerId = stickerId;
    }

    @Override
    public void run() {
        Texture texture = new Texture(this.val$pixmap, Game.settings().isMipmapFilter());
        if (Game.settings().isMipmapFilter()) {
            texture.setFilter(Texture$TextureFilter.MipMapLinearLinear, Texture$TextureFilter.Linear);
        } else {
            texture.setFilter(Texture$TextureFilter.Linear, Texture$TextureFilter.Linear);
        }
        this.this$0.stickers.put(this.val$stickerId, new TextureRegion(texture));
        this.val$pixmap.dispose();
        // Clearing the in-progress mark last means that, once this runs, the id is not both
        // unmarked and missing from stickers.
        this.this$0.processingStickers.remove(this.val$stickerId);
    }
}
