/*
 * Builds a looping animation for skinNick from a sheet of 512-pixel frames, stores it in
 * skins.animSkins under fileName, then clears fileName from skins.processingAnimSkins. The frame
 * count and the speed both come from the Skin record. The grid starts near-square from the frame
 * count, grows by rows until every frame fits, and frames are read column by column.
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

class Skins$22 implements Runnable {

    final String skinNick;
    final Pixmap pixmap;
    final String fileName;
    final Skins skins;
    
    Skins$22(Skins skins_, String skinNick_, Pixmap pixmap_, String fileName_) {
        this.skins = skins_;
        this.skinNick = skinNick_;
        this.pixmap = pixmap_;
        this.fileName = fileName_;
    }

    @Override
    public void run() {
        Skin skin = Game.userDatabase().getSkin(skinNick);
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

        TextureRegion[][] regions = TextureRegion.split(texture, 512, 512);
        // The record must exist; with assertions disabled, a missing record throws a
        // NullPointerException at getFullGif instead.
        assert skin != null;

        int fullGif = skin.getFullGif();
        int gifSpeed = skin.getGifSpeed();
        // Start from the floor of the square root, capped at 8. For example, fullGif 10 gives a 3
        // × 3 grid (9 cells), and the loop below raises the rows to 4 (12 cells).
        int rowCount = (int)Math.sqrt(fullGif);
        if(fullGif > 56) {
            rowCount = 8;
        }

        int columnCount = rowCount;
        int cells = rowCount * columnCount;

        while(true) {
            // grow the grid until every frame fits
            while(cells < fullGif) {
                ++rowCount;
                cells = rowCount * columnCount;
            }

            Array frames = new Array();
            int frameCount = 0;

            // Frames go down each column before moving right, so the order is regions[0][0],
            // regions[1][0], and so on, not row by row.
            for(int column = 0; column < columnCount; ++column) {
                for(int row = 0; row < rowCount; ++row) {
                    if(frameCount < fullGif) {
                        ++frameCount;
                        frames.add(regions[row][column]);
                    }
                }
            }

            Gdx.a.a("Animation", skinNick + ": texture created, frames: " + frameCount);
            // gifSpeed counts hundredths of a second per frame: a value of 10 gives 0.1 s per
            // frame.
            Animation animation = new Animation((float)gifSpeed / 100.0F, frames, Animation$PlayMode.LOOP);
            Gdx.a.a("Animation", skinNick + ": single animation done!");
            skins.animSkins.put(fileName, animation);
            pixmap.dispose();
            skins.processingAnimSkins.remove(fileName);
            return;
        }
    }

}
