/*
 * Handles a failed nicks-ids request by recording the url as a failure, waiting one second on the
 * calling thread and calling repository.updateNicksIds() to ask again. This class keeps no attempt
 * count, so every failure repeats the same steps.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import pw.mirivia.pvp.ErrorListener;
import pw.mirivia.pvp.ProxyManager;

final class NicksIdsRetry implements ErrorListener {
    private ServerRepository repository;
    private String url;

    NicksIdsRetry(ServerRepository repository, String url) {
        this.repository = repository;
        this.url = url;
    }

    @Override
    public final void onFailure(Throwable t) {
        ProxyManager.recordFailure(url);
        Gdx.app.b("updateNicksIds", "failed via " + url.replace("https://", "").replace(".mirivia.info/", ""));
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Gdx.app.b("Thread", "sleep", e);
        }

        this.repository.updateNicksIds();
    }
}
