/*
 * Stores the unparsed clans-ids response at engine/formobile/clansidsmobile.txt through app
 * storage. ClansIdsHandler runs it only when at least one clan was parsed.
 */
package pw.mirivia.domains.updates;

import pw.mirivia.core.AppContext;

final class ClansIdsWriter implements Runnable {

    private String body;
    private ClansIdsHandler handler;

    ClansIdsWriter(ClansIdsHandler handler, String body) {
        this.handler = handler;
        this.body = body;
    }

    @Override
    public final void run() {
        AppContext.get().getStorage().file("engine/formobile/clansidsmobile.txt").write(body);
    }
}
