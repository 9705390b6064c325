/*
 * When the scheduler runs it, writes the extended sticker sets response body, held in the url
 * field, to engine/formobile/sticker_sets_extended.txt.
 */
package pw.mirivia.domains.updates;

import pw.mirivia.core.AppContext;

final class StickerSetsExtendedWriter implements Runnable {
    private StickerSetsExtendedCallback callback;
    private String url;

    StickerSetsExtendedWriter(StickerSetsExtendedCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void run() {
        AppContext.getContext().getFiles().file("engine/formobile/sticker_sets_extended.txt").write(url);
    }
}
