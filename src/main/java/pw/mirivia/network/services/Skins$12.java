/*
 * Handles the reply for a multi skin that is named by the captured file name. A 200 reply's body
 * is written to engine/formobile/multiskins/<name>.png in the data folder, and then the name is
 * released through removeProcessingMultiSkin. Any other code, an exception, a failure or a
 * cancellation also calls removeProcessingMultiSkin, so every outcome releases the name.
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.v;
import com.badlogic.gdx.w;

import pw.mirivia.engine.Game;

class Skins$12
implements w {
    final /* synthetic */ String val$fileName;
    final /* synthetic */ Skins this$0;

    Skins$12(Skins skins, String fileName) {
        this.this$0 = skins;
        this.val$fileName = fileName;
    }

    @Override
    public void handleHttpResponse(v response) {
        try {
            Gdx.a.c("downloadMultiSkin", this.val$fileName + " (" + response.c().a() + ")");
            if (response.c().a() == 200) {
                // The file is saved before the name is released, so the in-progress mark stays set
                // until the write has finished. No texture is built here.
                Game.settings().getDataFolder().a("engine/formobile/multiskins/" + this.val$fileName + ".png").a(response.a(), false);
                this.this$0.removeProcessingMultiSkin(this.val$fileName);
                Gdx.a.a("SkinService", "multiSkin " + this.val$fileName + ".png downloaded ok");
            } else {
                this.this$0.removeProcessingMultiSkin(this.val$fileName);
            }
        }
        catch (Exception exception) {
            Gdx.a.b("SkinService", "multiSkin " + this.val$fileName + " handleHttpResponse", exception);
            this.this$0.removeProcessingMultiSkin(this.val$fileName);
        }
    }

    @Override
    public void failed(Throwable throwable) {
        this.this$0.removeProcessingMultiSkin(this.val$fileName);
    }

    public void cancelled() {
        this.this$0.removeProcessingMultiSkin(this.val$fileName);
    }
}
