/*
 * Handles the download of an animated skin's second sprite sheet. On a 200 value from
 * response.c().a(), it passes response.a() to file.a for
 * engine/formobile/animated/<fileName>-spritesheet2.png in the data folder. Whether the status is
 * another value, the write succeeds or throws, or failed or cancelled fires, the call ends in
 * skins.removeProcessingAnimSkin(fileName).
 */
package pw.mirivia.network.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.d.a_2;
import com.badlogic.gdx.v;
import com.badlogic.gdx.w;

import pw.mirivia.engine.Game;

class Skins$7 implements w {

    final String fileName;
    final Skins skins;
    
    Skins$7(Skins skins_, String fileName_) {
        this.skins = skins_;
        this.fileName = fileName_;
    }

    @Override
    public void handleHttpResponse(v response) {
        try {
            Gdx.a.c("downloadAnimatedSkin", fileName + " (" + response.c().a() + ")");
            if(response.c().a() != 200) {
                skins.removeProcessingAnimSkin(fileName);
                return;
            }

            // The suffix 2 sets this sheet apart from its siblings, which write to the same
            // folder.
            a_2 file = Game.settings().getDataFolder().a("engine/formobile/animated/" + fileName + "-spritesheet2.png");
            file.a(response.a(), false);
            // The catch below repeats this removal, so a failing write still clears the mark.
            skins.removeProcessingAnimSkin(fileName);
            Gdx.a.a("SkinService", "animatedSkin " + fileName + "-spritesheet2.png downloaded ok");
        } catch (Exception e) {
            Gdx.a.b("SkinService2", "animatedSkin " + fileName + " handleHttpResponse", e);
            skins.removeProcessingAnimSkin(fileName);
        }

    }

    @Override
    public void failed(Throwable t) {
        skins.removeProcessingAnimSkin(fileName);
    }

    public void cancelled() {
        skins.removeProcessingAnimSkin(fileName);
    }
}
