/*
 * Handles a failed sticker tags and categories request by recording the url as failed, waiting one
 * second on the calling thread and then calling repository.updateStickerSetsCategories() to
 * request them again.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import pw.mirivia.pvp.ErrorListener;
import pw.mirivia.pvp.ProxyManager;

final class StickerSetsCategoriesRetry implements ErrorListener {
    private ServerRepository repository;
    private String url;

    StickerSetsCategoriesRetry(ServerRepository repository, String url) {
        this.repository = repository;
        this.url = url;
    }

    @Override
    public final void onFailure(Throwable t) {
        Gdx.app.b("updateStickerSetsCategories", "failed via " + url.replace("https://", "").replace(".mirivia.info/", ""));
        ProxyManager.recordFailure(url);

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Gdx.app.b("Thread", "sleep", e);
        }

        this.repository.updateStickerSetsCategories();
    }
}
