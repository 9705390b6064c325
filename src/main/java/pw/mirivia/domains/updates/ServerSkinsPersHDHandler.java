/*
 * Parses the HD server-skins-pers response into a map of names to string lists and stores it with
 * owner.data.setServerSkinsPersHD. A non-empty map saves the raw body through
 * ServerSkinsPersHDWriter. Every non-empty body then calls owner.onServerskinsPersHDUpdated, the
 * last step after sticker management and server-skins-pers. An empty body schedules a
 * ServerSkinsPersHDRetryTask with 1000L and skips that call.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import pw.mirivia.pvp.HttpSuccessListener;
import pw.mirivia.pvp.ProxyManager;
import pw.mirivia.core.TaskScheduler;

final class ServerSkinsPersHDHandler implements HttpSuccessListener {

    private String url;
    final ServerRepository owner;

    ServerSkinsPersHDHandler(ServerRepository owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final boolean onResponse(String response) {
        if (response.length() == 0) {
            Gdx.app.b("updateServerskinsPersHD", "empty response via "
                    + url.replace("https://", "")
                        .replace(".gameserver.example/", ""));
            ProxyManager.recordFailure(url);
            TaskScheduler.schedule(1000L, new ServerSkinsPersHDRetryTask(this));
            return false;
        } else {
            // Each key maps to its own list, so skins.size counts keys rather than list entries.
            // For example, two keys with three names each report 2 HD skins.
            ObjectMap<String, Array<String>> skins = ServerRepository.parseListMap(response);

            owner.data.setServerSkinsPersHD(skins);
            // The map is stored before this check, so an empty result still replaces earlier HD
            // data. It then only marks the URL failed and writes no file.
            if (skins.size > 0) {
                Gdx.app.a("updateServerskinsPersHD", "done (" + skins.size + " HD skins) via "
                        + url.replace("https://", "")
                            .replace(".gameserver.example/", ""));
                ProxyManager.recordSuccess(url);
                TaskScheduler.execute(new ServerSkinsPersHDWriter(this, response));
            } else {
                ProxyManager.recordFailure(url);
                Gdx.app.b("updateServerskinsPersHD", "done (" + skins.size + " HD skins) via "
                        + url.replace("https://", "")
                            .replace(".gameserver.example/", ""));
            }
            // This runs for both outcomes above, so listeners are told even when no HD skins were
            // parsed.
            owner.onServerskinsPersHDUpdated();
            return true;
        }
    }
}
