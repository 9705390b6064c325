/*
 * When the scheduler runs it, writes the tags and categories response body, held in the url field,
 * to engine/formobile/sticker_sets_tags.txt. It is scheduled only when both lists were non-empty.
 */
package pw.mirivia.domains.updates;

import pw.mirivia.core.AppContext;

final class StickerSetsTagsWriter implements Runnable {
    private StickerSetsCategoriesCallback callback;
    private String url;

    StickerSetsTagsWriter(StickerSetsCategoriesCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void run() {
        AppContext.getContext().getFiles().file("engine/formobile/sticker_sets_tags.txt").write(url);
    }
}
