/*
 * Handles the reply for an animated skin that is identified by file name and nick. A 200 reply is
 * turned into a Pixmap by dataToTextureAnim. It may be written as <name>.png into
 * animSkinsCacheDir, and it is then passed to createAnimSkin. Every other outcome calls
 * removeProcessingAnimSkin.
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.v;
import com.badlogic.gdx.w;

import pw.mirivia.engine.Game;
import pw.mirivia.engine.Settings$TextureCachingSetting;

class Skins$14
implements w {
    final /* synthetic */ String val$fileName;
    final /* synthetic */ String val$nick;
    final /* synthetic */ Skins this$0;

    Skins$14(Skins skins, String fileName, String nick) {
        this.this$0 = skins;
        this.val$fileName = fileName;
        this.val$nick = nick;
    }

    @Override
    public void handleHttpResponse(v response) {
        try {
            Gdx.a.c("downloadAnimatedSkin", this.val$fileName + " (" + response.c().a() + ")");
            if (response.c().a() == 200) {
                Pixmap pixmap = this.this$0.dataToTextureAnim(response.a());
                // The write happens for any caching setting except NOT_CACHE, and only when the
                // cache directory is not null. If the directory is null the write is skipped, but
                // the skin is still created.
                if (Game.settings().getTextureCaching() != Settings$TextureCachingSetting.NOT_CACHE && this.this$0.animSkinsCacheDir != null) {
                    PixmapIO.writePNG(this.this$0.animSkinsCacheDir.a(this.val$fileName + ".png"), pixmap);
                }
                // Unlike the other branches, the success path does not call
                // removeProcessingAnimSkin here, so the name stays marked at least until
                // createAnimSkin is reached. A throwing writePNG skips creation and releases the
                // name in the catch block.
                this.this$0.createAnimSkin(this.val$fileName, this.val$nick, pixmap);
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
