/*
 * Handles the reply for an animated spritesheet that is keyed by file name. On a 200 reply it
 * writes the body to engine/formobile/animated/<name>-spritesheet.png under the data folder. Each
 * outcome calls removeProcessingAnimSkin, so the name is released whether or not the file was
 * written: a 200 reply, any other code, an exception, a failure or a cancellation.
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.v;
import com.badlogic.gdx.w;

import pw.mirivia.engine.Game;

class Skins$10
implements w {
    final /* synthetic */ String val$fileName;
    final /* synthetic */ Skins this$0;

    Skins$10(Skins skins, String fileName) {
        this.this$0 = skins;
        this.val$fileName = fileName;
    }

    @Override
    public void handleHttpResponse(v response) {
        try {
            Gdx.a.c("downloadAnimatedSkin", this.val$fileName + " (" + response.c().a() + ")");
            if (response.c().a() == 200) {
                // On 200 the body goes straight to disk and no texture is built, unlike the
                // callbacks that end in createAnimSkin. The name is released only after the write
                // returns.
                Game.settings().getDataFolder().a("engine/formobile/animated/" + this.val$fileName + "-spritesheet.png").a(response.a(), false);
                this.this$0.removeProcessingAnimSkin(this.val$fileName);
                Gdx.a.a("SkinService", "animatedSkin " + this.val$fileName + "-spritesheet.png downloaded ok");
            } else {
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
