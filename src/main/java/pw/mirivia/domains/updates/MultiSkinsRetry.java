package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import pw.mirivia.pvp.ErrorListener;
import pw.mirivia.pvp.ProxyManager;

final class MultiSkinsRetry implements ErrorListener {
    private ServerRepository repository;
    private String url;

    MultiSkinsRetry(ServerRepository repository, String url) {
        this.repository = repository;
        this.url = url;
    }

    /**
     * Marks the url as failed and blocks the calling thread for one second before requesting the
     * multi skins again.
     */
    @Override
    public final void onFailure(Throwable t) {
        Gdx.app.b("updateMultiSkins", "failed via " + url.replace("https://", "").replace(".mirivia.info/", ""));
        ProxyManager.recordFailure(url);

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Gdx.app.b("Thread", "sleep", e);
        }

        this.repository.updateMultiSkins();
    }
}
