/*
 * Stores the unparsed HD server-skins-pers response at
 * engine/formobile/serverskinsHD_pers_nocode_case.txt through app storage.
 * ServerSkinsPersHDHandler runs it only for a non-empty parsed map.
 */
package pw.mirivia.domains.updates;

import pw.mirivia.core.AppContext;

final class ServerSkinsPersHDWriter implements Runnable {

    private String body;
    private ServerSkinsPersHDHandler handler;

    ServerSkinsPersHDWriter(ServerSkinsPersHDHandler handler, String body) {
        this.handler = handler;
        this.body = body;
    }

    @Override
    public final void run() {
        AppContext.get().getStorage().file("engine/formobile/serverskinsHD_pers_nocode_case.txt").write(body);
    }
}
