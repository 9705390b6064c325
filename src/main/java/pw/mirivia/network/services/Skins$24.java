/*
 * Builds an animation for nick from the first row of a strip of square frames as tall as the
 * texture, stores it in skins.animSkins, and clears nick from skins.processingAnimSkins. The same
 * nick serves as the record lookup, the map key and the processing mark.
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture$TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import pw.mirivia.data.useritems.Skin;
import pw.mirivia.engine.Game;
import pw.mirivia.engine.Utils;

class Skins$24 implements Runnable {

    final Pixmap pixmap;
    final String nick;
    final Skins skins;
    
    Skins$24(Skins skins_, Pixmap pixmap_, String nick_) {
        this.skins = skins_;
        this.pixmap = pixmap_;
        this.nick = nick_;
    }

    @Override
    public void run() {
        Texture texture = new Texture(pixmap, Game.settings().isMipmapFilter());
        if(Game.settings().isMipmapFilter()) {
            if(!Utils.isIos()) {
                texture.setFilter(Texture$TextureFilter.MipMapLinearLinear, Texture$TextureFilter.Linear);
            } else {
                texture.setFilter(Texture$TextureFilter.MipMapLinearLinear, Texture$TextureFilter.Linear);
            }
        } else {
            texture.setFilter(Texture$TextureFilter.Linear, Texture$TextureFilter.Linear);
        }

        // Each frame's side equals the texture height; for example, a strip 256 tall and 2048 wide
        // gives 8 frames in regions[0].
        TextureRegion[][] regions = TextureRegion.split(texture, texture.getHeight(), texture.getHeight());
        Array frames = new Array(regions[0]);
        Skin skin = Game.userDatabase().getSkin(nick);
        System.out.println("nick = " + nick);
        // Without a record, maxFrame stays 0 and every region of the row is kept.
        int maxFrame = 0;
        if(skin != null) {
            maxFrame = skin.getAnimationMaxFrame();
        }

        if(maxFrame > 0) {
            frames.size = maxFrame;
        }

        // Frames change every 0.1 s.
        Animation animation = new Animation(0.1F, frames);
        skins.animSkins.put(nick, animation);
        // Only the pixmap is freed; the texture lives on inside the stored animation.
        pixmap.dispose();
        skins.processingAnimSkins.remove(nick);
    }

}
