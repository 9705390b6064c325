/*
 * Handles a failed domains request by recording its url as a failure with ProxyManager and passing
 * a short host label to Gdx.app.b; no retry is started.
 */
package pw.mirivia.domains;

import com.badlogic.gdx.Gdx;
import pw.mirivia.pvp.ErrorListener;
import pw.mirivia.pvp.ProxyManager;

final class DomainsFailureHandler implements ErrorListener {
    private DomainsRepository repository;
    private String url;

    DomainsFailureHandler(DomainsRepository repository, String url) {
        this.repository = repository;
        this.url = url;
    }

    @Override
    public final void onFailure(Throwable t) {
        ProxyManager.recordFailure(url);
        Gdx.app.b("domainsRequest", "failed via " + url.replace("https://", "").replace(".mirivia.info/", ""));
    }
}
