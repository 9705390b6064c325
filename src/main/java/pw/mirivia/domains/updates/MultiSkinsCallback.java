/*
 * Handles the multi skins response. An empty body marks the url failed and schedules a retry task
 * after one second. Any other body is read twice: once by ServerRepository.parseSkins to count
 * skins, and once by libgdx Json into the value kept in the store. The parsed count alone decides
 * whether the url is credited, whether the body is cached, and which log call runs.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import pw.mirivia.core.TaskScheduler;
import pw.mirivia.pvp.HttpSuccessListener;
import pw.mirivia.pvp.ProxyManager;

final class MultiSkinsCallback implements HttpSuccessListener {
    private String url;
    final ServerRepository repository;

    MultiSkinsCallback(ServerRepository repository, String url) {
        this.repository = repository;
        this.url = url;
    }

    @Override
    public final boolean onResponse(String response) {
        // Returning false here leaves the store untouched and does not advance to the square
        // skins.
        if (response.length() == 0) {
            Gdx.app.b("updateMultiSkins", "empty response via " + url.replace("https://", "").replace(".mirivia.info/", ""));
            ProxyManager.recordFailure(url);
            TaskScheduler.schedule(1000L, new MultiSkinsRetryTask(this));
            return false;
        } else {
            Array skins = ServerRepository.parseSkins(response);
            Json json = new Json();
            JsonValue multiSkins = (JsonValue) json.fromJson(null, response);
            // The JSON value reaches the store before the count is checked, so it is set even when
            // parseSkins found no skins.
            this.repository.store.setMultiSkins(multiSkins);
            if (skins.size > 0) {
                Gdx.app.a("updateMultiSkins", "done (" + multiSkins.size + " skins) via " + url.replace("https://", "").replace(".mirivia.info/", ""));
                // Unlike the joint config handler, the url is credited only after at least one
                // skin was parsed; a body with none counts as a failure below.
                ProxyManager.recordSuccess(url);
                TaskScheduler.schedule(new MultiSkinsWriter(this, response));
            } else {
                ProxyManager.recordFailure(url);
                Gdx.app.b("updateMultiSkins", "done (" + skins.size + " skins) via " + url.replace("https://", "").replace(".mirivia.info/", ""));
            }

            // Any non-empty body, whether or not it held skins, moves on to the square skins.
            this.repository.updateSquareSkins();
            return true;
        }
    }
}
