/*
 * When an extended sticker-sets request fails, marks the URL failed with ProxyManager, blocks the
 * calling thread for one second, then calls updater.updateStickerSetsExtended to request again.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import pw.mirivia.pvp.ErrorListener;
import pw.mirivia.pvp.ProxyManager;

final class StickerSetsExtendedErrorHandler implements ErrorListener {

    private String url;
    private ServerRepository updater;

    StickerSetsExtendedErrorHandler(ServerRepository updater, String url) {
        this.updater = updater;
        this.url = url;
    }

    @Override
    public final void onError(Throwable error) {
        Gdx.app.b("updateStickerSetsExtended", "failed via "
                + url.replace("https://", "")
                    .replace(".gameserver.example/", ""));
        ProxyManager.recordFailure(url);
        // The sleep paces retries to one per second. If it is interrupted, the exception is
        // reported and the retry still runs. No attempt count is kept, so failures can repeat
        // without end.
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            Gdx.app.b("Thread", "sleep", e);
        }
        updater.updateStickerSetsExtended();
    }

}
