/*
 * Handles the joint config response. An empty body counts as a url failure and queues a retry task
 * one second later. Any other body is parsed as JSON, and its "br", "a" and "m" strings become the
 * battle rating servers, admins and moderators placed in the repository's store. Only a non-empty
 * server list gets the whole body cached on disk through a scheduled BattleRatingServersWriter.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import pw.mirivia.core.TaskScheduler;
import pw.mirivia.pvp.HttpSuccessListener;
import pw.mirivia.pvp.ProxyManager;

final class BattleRatingServersCallback implements HttpSuccessListener {
    private String url;
    final ServerRepository repository;

    BattleRatingServersCallback(ServerRepository repository, String url) {
        this.repository = repository;
        this.url = url;
    }

    @Override
    public final boolean onResponse(String response) {
        // An empty body returns false without touching the store, so the lists it already holds
        // stay as they are until the retry task runs.
        if (response.length() == 0) {
            Gdx.app.b("updateJointConfigFile", "empty response via " + url.replace("https://", "").replace(".mirivia.info/", ""));
            ProxyManager.recordFailure(url);
            TaskScheduler.schedule(1000L, new BattleRatingServersRetryTask(this));
            return false;
        } else {
            // Success is recorded before any parsing, so a body whose lists all come out empty
            // still counts in this url's favour.
            ProxyManager.recordSuccess(url);
            String[] squareServersArray = (String[]) ServerRepository.parseSquareServers(response).toArray(String.class);
            JsonValue config = new JsonReader().parse(response);
            // JsonValue.getString throws when the named child is missing, so the config must carry
            // each of "br", "a" and "m" for the method to reach its end.
            String brRaw = config.getString("br");
            String[] battleRatingServersArray = (String[]) ServerRepository.parseSquareServers(brRaw).toArray(String.class);
            // The server list is stored even when it is empty; its length decides only the file
            // write and the log call below.
            this.repository.store.setBattleRatingServers(battleRatingServersArray);
            if (battleRatingServersArray.length > 0) {
                Gdx.app.a("updateBattleRatingServersList", "done (" + battleRatingServersArray.length + " servers) via " + url.replace("https://", "").replace(".mirivia.info/", ""));
                // The writer receives the full response rather than the "br" part alone, so the
                // cached file holds the whole config.
                TaskScheduler.schedule(new BattleRatingServersWriter(this, response));
            } else {
                Gdx.app.b("updateBattleRatingServersList", "done (" + battleRatingServersArray.length + " skins) via " + url.replace("https://", "").replace(".mirivia.info/", ""));
            }

            String adminsRaw = config.getString("a");
            String[] adminsArray = (String[]) ServerRepository.parseNicknames(adminsRaw).toArray(String.class);
            String[] hardcodedAdmins = new String[]{"anus", "root"};
            // When "a" parses to no names, the two fixed names replace it, so this path never
            // hands the store an empty admin array.
            if (adminsArray.length > 0) {
                this.repository.store.setAdmins(adminsArray);
                Gdx.app.a("updateAdminsList", "done (" + adminsArray.length + " skins) via " + url.replace("https://", "").replace(".mirivia.info/", ""));
            } else {
                this.repository.store.setAdmins(hardcodedAdmins);
                Gdx.app.a("updateAdminsList with hardcoded", "done (" + hardcodedAdmins.length + " skins) via " + url.replace("https://", "").replace(".mirivia.info/", ""));
            }

            String modsRaw = config.getString("m");
            String[] modsArray = (String[]) ServerRepository.parseNicknames(modsRaw).toArray(String.class);
            // An empty moderator list leaves the store's moderators untouched; only the log call
            // differs.
            if (modsArray.length > 0) {
                this.repository.store.setMods(modsArray);
                Gdx.app.a("updateModsList", "done (" + modsArray.length + " skins) via " + url.replace("https://", "").replace(".mirivia.info/", ""));
            } else {
                Gdx.app.a("updateModsList", "error (" + modsArray.length + " skins) via " + url.replace("https://", "").replace(".mirivia.info/", ""));
            }

            this.repository.updateBattleRatingServers();
            return true;
        }
    }
}
