/*
 * Handles the extended sticker sets response. An empty body marks the url failed and queues a
 * retry task after one second. Otherwise the sets parsed by the repository go to the store, and
 * their count decides whether the url is credited and whether StickerSetsExtendedWriter caches the
 * body. Unlike the other list handlers here, it starts no follow-up update.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import pw.mirivia.core.TaskScheduler;
import pw.mirivia.pvp.HttpSuccessListener;
import pw.mirivia.pvp.ProxyManager;

final class StickerSetsExtendedCallback implements HttpSuccessListener {
    private String url;
    final ServerRepository repository;

    StickerSetsExtendedCallback(ServerRepository repository, String url) {
        this.repository = repository;
        this.url = url;
    }

    @Override
    public final boolean onResponse(String response) {
        if (response.length() == 0) {
            Gdx.app.b("updateStickerSetsExtended", "empty response via " + url.replace("https://", "").replace(".mirivia.info/", ""));
            ProxyManager.recordFailure(url);
            TaskScheduler.schedule(1000L, new StickerSetsExtendedRetryTask(this));
            return false;
        } else {
            // Parsed through the repository instance rather than a static helper, and stored even
            // when the result is empty.
            Array stickerSets = repository.parseStickerSetsExtended(response);
            repository.store.setStickerSetsExtended(stickerSets);

            if (stickerSets.size > 0) {
                ProxyManager.recordSuccess(url);
                Gdx.app.a("updateStickerSetsExtended", "done (" + stickerSets.size + " sets) via " + url.replace("https://", "").replace(".mirivia.info/", ""));
                TaskScheduler.schedule(new StickerSetsExtendedWriter(this, response));
            } else {
                ProxyManager.recordFailure(url);
                Gdx.app.b("updateStickerSetsExtended", "done (" + stickerSets.size + " sets) via " + url.replace("https://", "").replace(".mirivia.info/", ""));
            }

            // Returns true for any non-empty body, even one that parsed to no sets and was counted
            // as a failure above.
            return true;
        }
    }
}
