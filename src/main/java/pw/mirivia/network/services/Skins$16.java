/*
 * Handles the reply for an animated skin that is known only by file name. On a 200 reply the body
 * becomes a Pixmap via dataToTextureAnim. It is written as <name>.png into animSkinsCacheDir
 * unless caching is NOT_CACHE or the directory is null, and it then goes to the two-argument
 * createAnimSkin.
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.v;
import com.badlogic.gdx.w;

import pw.mirivia.engine.Game;
import pw.mirivia.engine.Settings$TextureCachingSetting;

class Skins$16
implements w {
    final /* synthetic */ String val$fileName;
    final /* synthetic */ Skins this$0;

    Skins$16(Skins skins, String fileName) {
        this.this$0 = skins;
        this.val$fileName = fileName;
    }

    @Override
    public void handleHttpResponse(v response) {
        try {
            Gdx.a.c("downloadAnimatedSkin", this.val$fileName + " (" + response.c().a() + ")");
            if (response.c().a() == 200) {
                Pixmap pixmap = this.this$0.dataToTextureAnim(response.a());
                if (Game.settings().getTextureCaching() != Settings$TextureCachingSetting.NOT_CACHE && this.this$0.animSkinsCacheDir != null) {
                    PixmapIO.writePNG(this.this$0.animSkinsCacheDir.a(this.val$fileName + ".png"), pixmap);
                }
                // The cache write comes before creation, so a throwing writePNG lands in the catch
                // block and the skin is not created. The name is still released there.
                this.this$0.createAnimSkin(this.val$fileName, pixmap);
            } else {
                // Non-200 codes, exceptions, failures and cancellations all call
                // removeProcessingAnimSkin. Only the success path leaves the release to later
                // code.
                this.this$0.removeProcessingAnimSkin(this.val$fileName);
            }
        }
        catch (Exception exception) {
            Gdx.a.b("SkinService", "animatedSkin " + this.val$fileName + " handleHttpResponse", exception);
            this.this$0.removeProcessingAnimSkin(this.val$fileName);
        }
    }

    @Override
    public void failed(Throwable throwable) {
        this.this$0.removeProcessingAnimSkin(this.val$fileName);
    }

    public void cancelled() {
        this.this$0.removeProcessingAnimSkin(this.val$fileName);
    }
}
