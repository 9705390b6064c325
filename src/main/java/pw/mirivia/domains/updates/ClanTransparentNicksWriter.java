/*
 * Stores the unparsed clan-transparent-nicks response at engine/formobile/clantransparentnicks.js
 * through app storage. ClanTransparentNicksHandler runs it only when the response held at least
 * one id.
 */
package pw.mirivia.domains.updates;

import pw.mirivia.core.AppContext;

final class ClanTransparentNicksWriter implements Runnable {

    private String body;
    private ClanTransparentNicksHandler handler;

    ClanTransparentNicksWriter(ClanTransparentNicksHandler handler, String body) {
        this.handler = handler;
        this.body = body;
    }

    @Override
    public final void run() {
        AppContext.get().getStorage().file("engine/formobile/clantransparentnicks.js").write(body);
    }
}
