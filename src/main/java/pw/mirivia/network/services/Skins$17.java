/*
 * Turns a decoded skin Pixmap into a texture. It builds the Texture with mipmaps when the settings
 * ask for them and sets a matching filter. It then stores a full-size TextureRegion in skins under
 * the skin id, disposes the Pixmap and clears the id from processingSkins.
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture$TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import pw.mirivia.engine.Game;

class Skins$17
implements Runnable {
    final /* synthetic */ Pixmap val$pixmap;
    final /* synthetic */ int val$skinId;
    final /* synthetic */ Skins this$0;

    Skins$17(Skins skins, Pixmap pixmap, int skinId) {
        this.this$0 = skins;
        this.val$pixmap = pixmap;
        this.val$skinId = skinId;
    }

    @Override
    public void run() {
        // MipMapLinearLinear minification needs generated mipmaps, so the same isMipmapFilter flag
        // drives both the constructor and the filter choice.
        Texture texture = new Texture(this.val$pixmap, Game.settings().isMipmapFilter());
        if (Game.settings().isMipmapFilter()) {
            texture.setFilter(Texture$TextureFilter.MipMapLinearLinear, Texture$TextureFilter.Linear);
        } else {
            texture.setFilter(Texture$TextureFilter.Linear, Texture$TextureFilter.Linear);
        }
        this.this$0.skins.put(this.val$skinId, new TextureRegion(texture));
        this.val$pixmap.dispose();
        this.this$0.processingSkins.remove(this.val$skinId);
    }
}
