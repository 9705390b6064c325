/*
 * When the scheduler runs it, writes the sticker sets response body, passed in as url, to
 * engine/formobile/sticker_sets.txt.
 */
package pw.mirivia.domains.updates;

import pw.mirivia.core.AppContext;

final class StickerSetsWriter implements Runnable {
    private StickerSetsCallback callback;
    private String url;

    StickerSetsWriter(StickerSetsCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void run() {
        AppContext.getContext().getFiles().file("engine/formobile/sticker_sets.txt").write(url);
    }
}
