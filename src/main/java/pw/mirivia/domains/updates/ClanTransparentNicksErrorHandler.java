/*
 * After a failed clan-transparent-nicks request, marks the URL failed, blocks the calling thread
 * for one second, then calls updater.updateClanTransparentNicks to try again.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import pw.mirivia.pvp.ErrorListener;
import pw.mirivia.pvp.ProxyManager;

final class ClanTransparentNicksErrorHandler implements ErrorListener {

    private String url;
    private ServerRepository updater;

    ClanTransparentNicksErrorHandler(ServerRepository updater, String url) {
        this.updater = updater;
        this.url = url;
    }

    @Override
    public final void onError(Throwable error) {
        ProxyManager.recordFailure(url);
        Gdx.app.b("updateClanTransparentNicks", "failed via "
                + url.replace("https://", "")
                    .replace(".gameserver.example/", ""));
        // An interrupt ends the wait early, but the retry below still runs. No attempt count is
        // kept, so every failure leads to one more request.
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            Gdx.app.b("Thread", "sleep", e);
        }
        updater.updateClanTransparentNicks();
    }

}
