/*
 * Assembles an animated skin from up to four spritesheet Pixmaps. Each sheet becomes a Texture
 * split into 512×512 tiles, the tiles are gathered into one frame list, and the list becomes a
 * looping Animation stored in animSkins under the file name. The total frame count and speed come
 * from the user-database Skin for the nick. Earlier sheets contribute 64 frames each, and the last
 * sheet holds the remainder in a smaller grid. Finally the Pixmaps are disposed and the name is
 * removed from processingAnimSkins.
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

class Skins$20
implements Runnable {
    final /* synthetic */ Pixmap[] val$allSheets;
    final /* synthetic */ String val$fileName;
    final /* synthetic */ String val$skinNick;
    final /* synthetic */ Skins this$0;

    Skins$20(Skins skins, String skinNick, Pixmap[] allSheets, String fileName) {
        this.this$0 = skins;
        this.val$skinNick = skinNick;
        this.val$allSheets = allSheets;
        this.val$fileName = fileName;
    }

    @Override
    public void run() {
        int column;
        int totalFrames = 0;
        // When no Skin exists for the nick, totalFrames stays 0 and gifSpeed stays 4, which later
        // gives 0.04 s per frame.
        int gifSpeed = 4;
        Skin skin = Game.userDatabase().getSkin(this.val$skinNick);
        if (skin != null) {
            totalFrames = skin.getFullGif();
            gifSpeed = skin.getGifSpeed();
        }
        Texture texture = new Texture(this.val$allSheets[0], Game.settings().isMipmapFilter());
        if (Game.settings().isMipmapFilter()) {
            if (!Utils.isIos()) {
                texture.setFilter(Texture$TextureFilter.MipMapLinearLinear, Texture$TextureFilter.Linear);
            } else {
                texture.setFilter(Texture$TextureFilter.MipMapLinearLinear, Texture$TextureFilter.Linear);
            }
        } else {
            texture.setFilter(Texture$TextureFilter.Linear, Texture$TextureFilter.Linear);
        }
        // The loops index up to [7][7], so each full sheet must split into at least 8×8 tiles,
        // which is 4096 px each way. The row loop is innermost, so frames run down the first
        // column, then down the next.
        TextureRegion[][] regions = TextureRegion.split(texture, 512, 512);
        Array array = new Array();
        int frames = 0;
        for (column = 0; column < 8; ++column) {
            for (int row = 0; row < 8; ++row) {
                // Caps this sheet at 64 frames. Since an 8×8 grid holds exactly 64 tiles, every
                // tile of the first sheet is taken.
                if (frames >= 64) continue;
                ++frames;
                array.add(regions[row][column]);
            }
        }
        Gdx.a.a("Animation", this.val$skinNick + ": texture1 created, frames: " + frames);
        // A middle sheet is read only when another sheet follows it. With length 3 the second
        // sheet is read in full (frames reach 128), and with length 4 the third sheet is also read
        // (192). The last Pixmap is handled separately below.
        if (this.val$allSheets.length > 2) {
            Texture texture2 = new Texture(this.val$allSheets[1], Game.settings().isMipmapFilter());
            if (Game.settings().isMipmapFilter()) {
                if (!Utils.isIos()) {
                    texture2.setFilter(Texture$TextureFilter.MipMapLinearLinear, Texture$TextureFilter.Linear);
                } else {
                    texture2.setFilter(Texture$TextureFilter.MipMapLinearLinear, Texture$TextureFilter.Linear);
                }
            } else {
                texture2.setFilter(Texture$TextureFilter.Linear, Texture$TextureFilter.Linear);
            }
            TextureRegion[][] regions2 = TextureRegion.split(texture2, 512, 512);
            for (column = 0; column < 8; ++column) {
                for (int row = 0; row < 8; ++row) {
                    if (frames >= 128) continue;
                    ++frames;
                    array.add(regions2[row][column]);
                }
            }
            Gdx.a.a("Animation", this.val$skinNick + ": texture2 created, frames: " + frames);
        }
        if (this.val$allSheets.length > 3) {
            Texture texture3 = new Texture(this.val$allSheets[2], Game.settings().isMipmapFilter());
            if (Game.settings().isMipmapFilter()) {
                if (!Utils.isIos()) {
                    texture3.setFilter(Texture$TextureFilter.MipMapLinearLinear, Texture$TextureFilter.Linear);
                } else {
                    texture3.setFilter(Texture$TextureFilter.MipMapLinearLinear, Texture$TextureFilter.Linear);
                }
            } else {
                texture3.setFilter(Texture$TextureFilter.Linear, Texture$TextureFilter.Linear);
            }
            TextureRegion[][] regions3 = TextureRegion.split(texture3, 512, 512);
            for (column = 0; column < 8; ++column) {
                for (int row = 0; row < 8; ++row) {
                    if (frames >= 192) continue;
                    ++frames;
                    array.add(regions3[row][column]);
                }
            }
            Gdx.a.a("Animation", this.val$skinNick + ": texture3 created, frames: " + frames);
        }
        // The frames left for the last sheet are totalFrames minus 64 for each earlier sheet. The
        // expression (length - 1 << 6) parses as (length - 1) * 64 because shift binds looser than
        // minus. For example, 2 sheets with 100 frames leave 36, so the grid starts at 6×6.
        int rows = (int)Math.sqrt(totalFrames - (this.val$allSheets.length - 1 << 6));
        // More than 56 remaining frames will not fit in the grid sqrt produces (at most 7×8 = 56
        // cells after growing), so the grid is set to 8×8 directly.
        if (totalFrames - (this.val$allSheets.length - 1 << 6) > 56) {
            rows = 8;
        }
        int columns = rows;
        // grow the grid until it holds the frames left for the last sheet
        for (; rows * columns < totalFrames - (this.val$allSheets.length - 1 << 6); ++rows) {
        }
        Texture texture4 = new Texture(this.val$allSheets[this.val$allSheets.length - 1], Game.settings().isMipmapFilter());
        if (Game.settings().isMipmapFilter()) {
            if (!Utils.isIos()) {
                texture4.setFilter(Texture$TextureFilter.MipMapLinearLinear, Texture$TextureFilter.Linear);
            } else {
                texture4.setFilter(Texture$TextureFilter.MipMapLinearLinear, Texture$TextureFilter.Linear);
            }
        } else {
            texture4.setFilter(Texture$TextureFilter.Linear, Texture$TextureFilter.Linear);
        }
        TextureRegion[][] regions4 = TextureRegion.split(texture4, 512, 512);
        // For example, 50 remaining frames give sqrt 7, and a 7×7 grid of 49 cells is too few.
        // Rows therefore grows to 8, giving a 7-column grid of 56 cells, and the loop stops adding
        // once frames reaches totalFrames.
        for (column = 0; column < columns; ++column) {
            for (int row = 0; row < rows; ++row) {
                if (frames >= totalFrames) continue;
                ++frames;
                array.add(regions4[row][column]);
            }
        }
        Gdx.a.a("Animation", this.val$skinNick + ": last texture created, frames: " + frames);
        // Each frame lasts gifSpeed hundredths of a second, so gifSpeed 4 gives 0.04 s, and the
        // animation loops.
        Animation animation = new Animation((float)gifSpeed / 100.0f, (Array<? extends TextureRegion>)array, Animation$PlayMode.LOOP);
        this.this$0.animSkins.put(this.val$fileName, animation);
        Gdx.a.a("Animation", this.val$skinNick + ": multi animation done!");
        // Disposes at most four Pixmaps, matching the four sheets this method can read.
        this.val$allSheets[0].dispose();
        if (this.val$allSheets.length > 1) {
            this.val$allSheets[1].dispose();
        }
        if (this.val$allSheets.length > 2) {
            this.val$allSheets[2].dispose();
        }
        if (this.val$allSheets.length > 3) {
            this.val$allSheets[3].dispose();
        }
        // The name leaves processingAnimSkins only after the Animation is already in animSkins.
        this.this$0.processingAnimSkins.remove(this.val$fileName);
    }
}
