/*
 * Handles the sticker sets response. An empty body marks the url failed and queues a retry task
 * after one second. Otherwise ServerRepository.parseStickerSets yields a flat int list, which is
 * regrouped into a map from set id to nine values and placed in the store. Only a non-empty map
 * credits the url and caches the body, and every non-empty body moves on to the multi skins
 * update.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectMap;
import pw.mirivia.core.TaskScheduler;
import pw.mirivia.pvp.HttpSuccessListener;
import pw.mirivia.pvp.ProxyManager;

final class StickerSetsCallback implements HttpSuccessListener {
    private String url;
    final ServerRepository repository;

    StickerSetsCallback(ServerRepository repository, String url) {
        this.repository = repository;
        this.url = url;
    }

    @Override
    public final boolean onResponse(String response) {
        if (response.length() == 0) {
            Gdx.app.b("updateStickerSets", "empty response via " + url.replace("https://", "").replace(".mirivia.info/", ""));
            ProxyManager.recordFailure(url);
            TaskScheduler.schedule(1000L, new StickerSetsRetryTask(this));
            return false;
        } else {
            IntArray values = ServerRepository.parseStickerSets(response);
            ObjectMap<Integer, Integer[]> stickerSets = new ObjectMap();

            // each entry is a set id followed by nine values
            for (int i = 0; i < values.size; i += 9) {
                int key = values.get(i);
                i++;
                Integer[] set = new Integer[9];

                for (int j = i; j < i + 9; j++) {
                    set[j - i] = values.get(j);
                }

                // A repeated id replaces the earlier set, since ObjectMap.put overwrites the value
                // stored for an existing key.
                stickerSets.put(key, set);
            }

            this.repository.store.setStickerSets(stickerSets);
            if (stickerSets.size > 0) {
                Gdx.app.a("updateStickerSets", "done (" + stickerSets.size + " sets) via " + url.replace("https://", "").replace(".mirivia.info/", ""));
                ProxyManager.recordSuccess(url);
                TaskScheduler.schedule(new StickerSetsWriter(this, response));
            } else {
                ProxyManager.recordFailure(url);
                Gdx.app.b("updateStickerSets", "done (" + stickerSets.size + " sets) via " + url.replace("https://", "").replace(".mirivia.info/", ""));
            }

            this.repository.updateMultiSkins();
            return true;
        }
    }
}
