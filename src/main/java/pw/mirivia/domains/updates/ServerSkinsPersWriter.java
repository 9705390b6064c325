/*
 * Stores the unparsed server-skins-pers response at
 * engine/formobile/serverskins_pers_nocode_case.txt through app storage. ServerSkinsPersHandler
 * runs it only for a non-empty parsed map.
 */
package pw.mirivia.domains.updates;

import pw.mirivia.core.AppContext;

final class ServerSkinsPersWriter implements Runnable {

    private String body;
    private ServerSkinsPersHandler handler;

    ServerSkinsPersWriter(ServerSkinsPersHandler handler, String body) {
        this.handler = handler;
        this.body = body;
    }

    @Override
    public final void run() {
        AppContext.get().getStorage().file("engine/formobile/serverskins_pers_nocode_case.txt").write(body);
    }
}
