/*
 * Stores the unparsed server-skins-clan response at engine/formobile/serverskins_clan_nocode.txt
 * through app storage. ServerSkinsClanHandler runs it only for a non-empty parsed map.
 */
package pw.mirivia.domains.updates;

import pw.mirivia.core.AppContext;

final class ServerSkinsClanWriter implements Runnable {

    private String body;
    private ServerSkinsClanHandler handler;

    ServerSkinsClanWriter(ServerSkinsClanHandler handler, String body) {
        this.handler = handler;
        this.body = body;
    }

    @Override
    public final void run() {
        AppContext.get().getStorage().file("engine/formobile/serverskins_clan_nocode.txt").write(body);
    }
}
