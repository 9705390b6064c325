/*
 * Parses the server-skins-pers response into a map of names to string lists and stores it with
 * owner.data.setServerSkinsPers. A non-empty map saves the raw body through ServerSkinsPersWriter.
 * Each non-empty body then starts the HD update via owner.updateServerskinsPersHD. An empty body
 * schedules a ServerSkinsPersRetryTask with 1000L instead and does not move on to the HD step.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import pw.mirivia.pvp.HttpSuccessListener;
import pw.mirivia.pvp.ProxyManager;
import pw.mirivia.core.TaskScheduler;

final class ServerSkinsPersHandler implements HttpSuccessListener {

    private String url;
    final ServerRepository owner;

    ServerSkinsPersHandler(ServerRepository owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final boolean onResponse(String response) {
        if (response.length() == 0) {
            Gdx.app.b("updateServerskinsPers", "empty response via "
                    + url.replace("https://", "")
                        .replace(".gameserver.example/", ""));
            ProxyManager.recordFailure(url);
            TaskScheduler.schedule(1000L, new ServerSkinsPersRetryTask(this));
            return false;
        } else {
            // skins.size is the number of keys, not the number of list entries. For example, one
            // key with four names gives 1.
            ObjectMap<String, Array<String>> skins = ServerRepository.parseListMap(response);

            owner.data.setServerSkinsPers(skins);
            // An empty map has already replaced the stored data by this point. It counts as a
            // failure for the URL and leaves the saved file untouched.
            if (skins.size > 0) {
                Gdx.app.a("updateServerskinsPers", "done (" + skins.size + " skins) via "
                        + url.replace("https://", "")
                            .replace(".gameserver.example/", ""));
                ProxyManager.recordSuccess(url);
                TaskScheduler.execute(new ServerSkinsPersWriter(this, response));
            } else {
                ProxyManager.recordFailure(url);
                Gdx.app.b("updateServerskinsPers", "done (" + skins.size + " skins) via "
                        + url.replace("https://", "")
                            .replace(".gameserver.example/", ""));
            }
            // Called after both branches, so the HD update starts whether or not any skins were
            // parsed.
            owner.updateServerskinsPersHD();
            return true;
        }
    }
}
