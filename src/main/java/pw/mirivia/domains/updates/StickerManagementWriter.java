/*
 * Stores the unparsed sticker-management response at engine/formobile/sticker_management.txt
 * through app storage. StickerManagementHandler runs it only when the parsed map has at least one
 * entry.
 */
package pw.mirivia.domains.updates;

import pw.mirivia.core.AppContext;

final class StickerManagementWriter implements Runnable {

    private String body;
    private StickerManagementHandler handler;

    StickerManagementWriter(StickerManagementHandler handler, String body) {
        this.handler = handler;
        this.body = body;
    }

    @Override
    public final void run() {
        AppContext.get().getStorage().file("engine/formobile/sticker_management.txt").write(body);
    }
}
