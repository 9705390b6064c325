/*
 * Turns a single-row strip of square frames into an animation for skinNick, stores it in
 * skins.animSkins under fileName, and clears fileName from skins.processingAnimSkins. The frame
 * limit from the Skin record sets the frame size and the number of frames kept. On iOS it also
 * decides whether mipmap filtering is used.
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

class Skins$23 implements Runnable {

    final String skinNick;
    final Pixmap pixmap;
    final String fileName;
    final Skins skins;
    
    Skins$23(Skins skins_, String skinNick_, Pixmap pixmap_, String fileName_) {
        this.skins = skins_;
        this.skinNick = skinNick_;
        this.pixmap = pixmap_;
        this.fileName = fileName_;
    }

    @Override
    public void run() {
        Skin skin = Game.userDatabase().getSkin(skinNick);
        // A missing record leaves maxFrame at 0, which keeps the height-sized frames and every
        // region of the first row.
        int maxFrame = 0;
        if(skin != null) {
            maxFrame = skin.getAnimationMaxFrame();
        }

        boolean smallFrames = false;
        // More than 16 frames switches to fixed 256-pixel frames instead of frames as tall as the
        // texture.
        if(maxFrame > 16) {
            smallFrames = true;
        }

        Texture texture = new Texture(pixmap, Game.settings().isMipmapFilter());
        if(Game.settings().isMipmapFilter()) {
            if(!Utils.isIos()) {
                texture.setFilter(Texture$TextureFilter.MipMapLinearLinear, Texture$TextureFilter.Linear);
            } else if(!smallFrames) {
                texture.setFilter(Texture$TextureFilter.MipMapLinearLinear, Texture$TextureFilter.Linear);
            } else {
                texture.setFilter(Texture$TextureFilter.Linear, Texture$TextureFilter.Linear);
            }
        } else {
            texture.setFilter(Texture$TextureFilter.Linear, Texture$TextureFilter.Linear);
        }

        // Frames are squares with the texture height as their side, so a 128-pixel-tall strip that
        // is 1024 pixels wide yields 8 frames.
        int frameSize = texture.getHeight();
        if(smallFrames) {
            frameSize = 256;
        }

        TextureRegion[][] regions = TextureRegion.split(texture, frameSize, frameSize);
        // Only the first row of regions becomes frames.
        Array frames = new Array(regions[0]);
        if(maxFrame > 0) {
            // Lowering size keeps only the first maxFrame regions as the frame list.
            frames.size = maxFrame;
        }

        // Frames advance every 0.1 s, using Animation's default play mode.
        Animation animation = new Animation(0.1F, frames);
        skins.animSkins.put(fileName, animation);
        pixmap.dispose();
        skins.processingAnimSkins.remove(fileName);
    }

}
