/*
 * Builds a looping animation from one sprite-sheet pixmap for skinNick and stores it in
 * skins.multiSkins under fileName. run uploads the pixmap as a texture, picks the frame size and
 * grid shape from the Skin record, cuts the sheet into regions and takes frames row by row up to
 * the record's frame limit. Both the normal path and the missing-record path remove fileName from
 * skins.processingMultiSkins.
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture$TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation$PlayMode;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import pw.mirivia.data.useritems.Skin;
import pw.mirivia.engine.Game;
import pw.mirivia.engine.Utils;

class Skins$21 implements Runnable {

    final String skinNick;
    final Pixmap pixmap;
    final String fileName;
    final Skins skins;
    
    Skins$21(Skins skins_, String skinNick_, Pixmap pixmap_, String fileName_) {
        this.skins = skins_;
        this.skinNick = skinNick_;
        this.pixmap = pixmap_;
        this.fileName = fileName_;
    }

    @Override
    public void run() {
        Skin skin = Game.userDatabase().getSkin(skinNick);
        // The same setting decides both whether mipmaps are built and which min filter is set
        // below, so the two stay in step.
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

        // Standard sheets use 512-pixel square frames; HD skins switch to 1024 below, once the
        // record is known to exist.
        int frameSize = 512;
        // A nick with no record in the user database frees the sheet and its mark, and builds
        // nothing.
        if (skin == null) {
            texture.dispose();
            pixmap.dispose();
            skins.processingMultiSkins.remove(fileName);
            return;
        }

        if(skin.isHdSkin()) {
            frameSize = 1024;
        }

        int maxFrames = skin.getMultiSkinMaxFrames();
        int columns = 8;
        // number of sheet rows needed to hold all frames
        int rows = 1;
        // Each threshold adds one row of 8 frames: maxFrames 20 passes the >8 and >16 checks,
        // giving 3 rows (24 cells); the chain stops at 8 rows, or 64 cells.
        if(maxFrames > 8) {
            rows = 2;
        }

        if(maxFrames > 16) {
            rows = 3;
        }

        if(maxFrames > 24) {
            rows = 4;
        }

        if(maxFrames > 32) {
            rows = 5;
        }

        if(maxFrames > 40) {
            rows = 6;
        }

        if(maxFrames > 48) {
            rows = 7;
        }

        if(maxFrames > 56) {
            rows = 8;
        }

        // HD frames are twice as large, so the grid becomes 4 columns and up to 4 rows, replacing
        // the row count above; for example, maxFrames 10 gives 3 rows of 4.
        if(skin.isHdSkin()) {
            columns = 4;
            rows = 1;
            if(maxFrames > 4) {
                rows = 2;
            }

            if(maxFrames > 8) {
                rows = 3;
            }

            if(maxFrames > 12) {
                rows = 4;
            }
        }

        // split returns regions indexed [row][column]; the loops below expect the sheet to hold at
        // least rows × columns whole frames.
        TextureRegion[][] regions = TextureRegion.split(texture, frameSize, frameSize);
        Array frames = new Array();
        int frameCount = 0;

        for(int row = 0; row < rows; ++row) {
            for(int column = 0; column < columns; ++column) {
                // Cells past maxFrames in the last row are skipped, so frameCount ends at the
                // smaller of maxFrames and rows × columns.
                if(frameCount < maxFrames) {
                    ++frameCount;
                    frames.add(regions[row][column]);
                }
            }
        }

        Gdx.a.a("Multiskin", skinNick + ": texture created, frames: " + frameCount);
        // Each frame lasts 1.0 second, and the animation loops.
        Animation animation = new Animation(1.0F, frames, Animation$PlayMode.LOOP);
        skins.multiSkins.put(fileName, animation);
        // Only the pixmap is freed once the texture holds its data; the texture stays alive inside
        // the stored animation.
        pixmap.dispose();
        skins.processingMultiSkins.remove(fileName);
    }

}
