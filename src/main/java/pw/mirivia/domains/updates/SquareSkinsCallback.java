/*
 * Handles the square skins response. An empty body marks the url failed and queues a retry task
 * one second later. Otherwise the skins parsed by ServerRepository.parseSkins go to the store, and
 * only a non-empty list credits the url and schedules SquareSkinsWriter to cache the body. Any
 * non-empty body then starts the battle rating servers update.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import pw.mirivia.core.TaskScheduler;
import pw.mirivia.pvp.HttpSuccessListener;
import pw.mirivia.pvp.ProxyManager;

final class SquareSkinsCallback implements HttpSuccessListener {
    private String url;
    final ServerRepository repository;

    SquareSkinsCallback(ServerRepository repository, String url) {
        this.repository = repository;
        this.url = url;
    }

    @Override
    public final boolean onResponse(String response) {
        if (response.length() == 0) {
            Gdx.app.b("updateSquareSkins", "empty response via " + url.replace("https://", "").replace(".mirivia.info/", ""));
            ProxyManager.recordFailure(url);
            TaskScheduler.schedule(1000L, new SquareSkinsRetryTask(this));
            return false;
        } else {
            Array squareSkins = ServerRepository.parseSkins(response);
            // Set before the size check, so a body that parses to nothing still reaches the store
            // as an empty array.
            this.repository.store.setSquareSkins(squareSkins);
            if (squareSkins.size > 0) {
                Gdx.app.a("updateSquareSkins", "done (" + squareSkins.size + " skins) via " + url.replace("https://", "").replace(".mirivia.info/", ""));
                ProxyManager.recordSuccess(url);
                TaskScheduler.schedule(new SquareSkinsWriter(this, response));
            } else {
                // A body that arrived but held no skins counts against the url just like an empty
                // one, yet the step below still runs.
                ProxyManager.recordFailure(url);
                Gdx.app.b("updateSquareSkins", "done (" + squareSkins.size + " skins) via " + url.replace("https://", "").replace(".mirivia.info/", ""));
            }

            this.repository.updateBattleRatingServers();
            return true;
        }
    }
}
