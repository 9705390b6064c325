/*
 * Handles the sticker tags and categories response. An empty body marks the url failed and queues
 * a retry after one second. Otherwise the body is read as a JSON map, and the entries under "1"
 * and "2" become StickerTag lists of tags and categories. Both lists go to the store, and the body
 * is cached only when both are non-empty. Any non-empty body then moves on to the multi skins
 * update.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import java.util.HashMap;
import pw.mirivia.core.TaskScheduler;
import pw.mirivia.pvp.HttpSuccessListener;
import pw.mirivia.pvp.ProxyManager;

final class StickerSetsCategoriesCallback implements HttpSuccessListener {
    private String url;
    final ServerRepository repository;

    StickerSetsCategoriesCallback(ServerRepository repository, String url) {
        this.repository = repository;
        this.url = url;
    }

    @Override
    public final boolean onResponse(String response) {
        if (response.length() == 0) {
            Gdx.app.b("updateStickerSetsCategories", "empty response via " + url.replace("https://", "").replace(".mirivia.info/", ""));
            ProxyManager.recordFailure(url);
            TaskScheduler.schedule(1000L, new StickerSetsCategoriesRetryTask(this));
            return false;
        } else {
            // The url is credited before parsing, so a body that has neither key still counts as a
            // success here. The skins handlers, by contrast, credit only a non-empty result.
            ProxyManager.recordSuccess(url);
            Array tags = null;
            Array categories = null;
            HashMap map = new Json().fromJson(HashMap.class, response);

            // "1" holds the tags and "2" the categories, each keyed by id
            JsonValue tagsJson = (JsonValue) map.get("1");
            // A missing key leaves the list null rather than empty, and that null is what the
            // store receives below.
            if (tagsJson != null) {
                tags = new Array(tagsJson.size);
                for (JsonValue entry : tagsJson) {
                    // Each entry's key is its numeric id, so a key "12" with the value "Cats"
                    // gives StickerTag(12, "Cats"). A key that is not an integer makes
                    // Integer.valueOf throw NumberFormatException.
                    int id = Integer.valueOf(entry.name);
                    String title = entry.asString();
                    tags.add(new StickerTag(id, title));
                }
            }

            JsonValue categoriesJson = (JsonValue) map.get("2");
            if (categoriesJson != null) {
                categories = new Array(categoriesJson.size);
                // Categories are built the same way as tags and with the same StickerTag type.
                for (JsonValue entry : categoriesJson) {
                    int id = Integer.valueOf(entry.name);
                    String title = entry.asString();
                    categories.add(new StickerTag(id, title));
                }
            }

            this.repository.store.setStickerTags(tags);
            if (tags != null && tags.size > 0) {
                Gdx.app.a("updateStickerSetsTags" , "done (" + tags.size + " tags) via " + url.replace("https://", "").replace(".mirivia.info/", "") );
            } else {
                Gdx.app.b("updateStickerSetsTags", "done (0 tags) via " + url.replace("https://", "").replace(".mirivia.info/", "") );
            }

            this.repository.store.setStickerCategories(categories);
            if (categories != null && categories.size > 0) {
                Gdx.app.a("updateStickerSetsCategories", "done (" + categories.size + " categories) via " + url.replace("https://", "").replace(".mirivia.info/", "") );
            } else {
                Gdx.app.b("updateStickerSetsCategories", "done (0 categories) via " + url.replace("https://", "").replace(".mirivia.info/", "") );
            }

            // Caching needs both lists, so a body with tags but no categories is kept in the store
            // but never written to sticker_sets_tags.txt.
            if (tags != null && tags.size > 0 && categories != null && categories.size > 0) {
                TaskScheduler.schedule(new StickerSetsTagsWriter(this, response));
            }

            // Any non-empty body, whatever the lists held, moves on to the multi skins.
            this.repository.updateMultiSkins();
            return true;
        }
    }
}
