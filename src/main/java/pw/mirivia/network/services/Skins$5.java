/*
 * Handles the outcome of a sticker request for stickerId. When response.c().a() is 200, it passes
 * response.a() to skins.dataToTexture, may write the pixmap as a cached PNG, and hands it to
 * skins.createSticker. Every other outcome, whether another status, an exception, failed or
 * cancelled, ends in skins.removeProcessingSticker(stickerId).
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.u;
import com.badlogic.gdx.v;
import com.badlogic.gdx.w;

import pw.mirivia.engine.Game;
import pw.mirivia.engine.Settings$TextureCachingSetting;

class Skins$5 implements w {

    final int stickerId;
    final u httpRequest;
    final boolean playerSticker;
    final Skins skins;
    
    Skins$5(Skins skins_, int stickerId_, u httpRequest_, boolean playerSticker_) {
        this.skins = skins_;
        this.stickerId = stickerId_;
        this.httpRequest = httpRequest_;
        this.playerSticker = playerSticker_;
    }

    @Override
    public void handleHttpResponse(v response) {
        try {
            Gdx.a.c("downloadSticker", String.valueOf(stickerId) + " (" + response.c().a() + ")");
            if(response.c().a() != 200) {
                skins.removeProcessingSticker(stickerId);
                return;
            }

            String url = this.httpRequest.c().toString();
            String[] parts = url.split("\\.");
            parts[0].replace("https://", "").replace("http://", "");
            byte[] data = response.a();
            Pixmap pixmap = skins.dataToTexture(data, true);
            // Since && binds before ||, this reads as (PLAYERS_ONLY and a player sticker) or ALL;
            // any other caching setting skips the write.
            if(Game.settings().getTextureCaching() == Settings$TextureCachingSetting.PLAYERS_ONLY && playerSticker || Game.settings().getTextureCaching() == Settings$TextureCachingSetting.ALL) {
                if(skins.stickersCacheDir != null) {
                    // The cache file is named <stickerId>.png inside stickersCacheDir; with no
                    // cache directory, the sticker is still created but not written.
                    PixmapIO.writePNG(skins.stickersCacheDir.a(stickerId + ".png"), pixmap);
                }
            }

            skins.createSticker(stickerId, pixmap);
        } catch (Exception e) {
            // This exact message, compared ignoring case, gets its own short report naming the
            // sticker as a 16-bit PNG; any other exception is reported together with its
            // throwable.
            if("Couldn\'t load pixmap from image data".equalsIgnoreCase(e.getMessage())) {
                Gdx.a.b("PNG decoding failed", stickerId + " is a 16bit PNG");
            } else {
                Gdx.a.b("SkinService", "sticker " + stickerId + " handleHttpResponse", e);
            }

            skins.removeProcessingSticker(stickerId);
        }

    }

    @Override
    public void failed(Throwable t) {
        skins.removeProcessingSticker(stickerId);
    }

    public void cancelled() {
        skins.removeProcessingSticker(stickerId);
    }
}
