/*
 * On a failed server-skins-pers request, marks the URL failed with ProxyManager, blocks the
 * calling thread for one second, then calls updater.updateServerskinsPers to request again.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import pw.mirivia.pvp.ErrorListener;
import pw.mirivia.pvp.ProxyManager;

final class ServerSkinsPersErrorHandler implements ErrorListener {

    private String url;
    private ServerRepository updater;

    ServerSkinsPersErrorHandler(ServerRepository updater, String url) {
        this.updater = updater;
        this.url = url;
    }

    @Override
    public final void onError(Throwable error) {
        Gdx.app.b("updateServerskinsPers", "failed via "
                + url.replace("https://", "")
                    .replace(".gameserver.example/", ""));
        ProxyManager.recordFailure(url);
        // An interrupted sleep is reported and skipped, and the retry still runs. Because no
        // attempts are counted, failures repeat for as long as they keep happening.
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            Gdx.app.b("Thread", "sleep", e);
        }
        updater.updateServerskinsPers();
    }
}
