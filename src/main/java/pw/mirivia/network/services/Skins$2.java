/*
 * Handles the reply for a still image that is keyed by numeric id. On a 200 reply the body is
 * decoded by dataToTexture, with the second argument true for non-square images. The result may be
 * cached as a PNG and is then passed to createSkin. Non-200 codes, exceptions, failures and
 * cancellations all call removeProcessingSkin.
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

class Skins$2
implements w {
    final /* synthetic */ u val$httpRequest;
    final /* synthetic */ boolean val$playerSkin;
    final /* synthetic */ int val$skinId;
    final /* synthetic */ boolean val$square;
    final /* synthetic */ Skins this$0;

    Skins$2(Skins skins, int skinId, u httpRequest, boolean square, boolean playerSkin) {
        this.this$0 = skins;
        this.val$skinId = skinId;
        this.val$httpRequest = httpRequest;
        this.val$square = square;
        this.val$playerSkin = playerSkin;
    }

    @Override
    public void handleHttpResponse(v response) {
        try {
            Gdx.a.c("downloadSkin", String.valueOf(this.val$skinId) + " (" + response.c().a() + ")");
            if (response.c().a() == 200) {
                String[] urlParts = this.val$httpRequest.c().toString().split("\\.");
                // result is not used
                urlParts[0].replace("https://", "").replace("http://", "");
                byte[] bytes = response.a();
                Pixmap pixmap = this.this$0.dataToTexture(bytes, !this.val$square);
                // With the ALL setting every image is written. With PLAYERS_ONLY an image is
                // written only when playerSkin is true. In either case it is written only if
                // skinsCacheDir is not null. For example, id 42 under PLAYERS_ONLY with playerSkin
                // false skips the write but is still created.
                if ((Game.settings().getTextureCaching() == Settings$TextureCachingSetting.PLAYERS_ONLY && this.val$playerSkin || Game.settings().getTextureCaching() == Settings$TextureCachingSetting.ALL) && this.this$0.skinsCacheDir != null) {
                    // Square and non-square versions of one id get separate files, such as
                    // sq42.png and 42.png, so one never overwrites the other.
                    if (this.val$square) {
                        PixmapIO.writePNG(this.this$0.skinsCacheDir.a("sq" + this.val$skinId + ".png"), pixmap);
                    } else {
                        PixmapIO.writePNG(this.this$0.skinsCacheDir.a(String.valueOf(this.val$skinId) + ".png"), pixmap);
                    }
                }
                this.this$0.createSkin(this.val$skinId, pixmap);
            } else {
                this.this$0.removeProcessingSkin(this.val$skinId);
            }
        }
        catch (Exception exception) {
            // A decoder failure with exactly this message, compared ignoring case, gets its own
            // short entry. Any other exception is passed on together with the exception object.
            // Both cases then release the id.
            if ("Couldn't load pixmap from image data".equalsIgnoreCase(exception.getMessage())) {
                Gdx.a.b("PNG decoding failed", this.val$skinId + " is a 16bit PNG");
            } else {
                Gdx.a.b("SkinService", "sticker " + this.val$skinId + " handleHttpResponse", exception);
            }
            this.this$0.removeProcessingSkin(this.val$skinId);
        }
    }

    @Override
    public void failed(Throwable throwable) {
        this.this$0.removeProcessingSkin(this.val$skinId);
    }

    public void cancelled() {
        this.this$0.removeProcessingSkin(this.val$skinId);
    }
}
