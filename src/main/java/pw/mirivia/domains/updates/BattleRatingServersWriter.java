/*
 * When the task scheduler runs it, writes the string held in url to
 * engine/formobile/battleratingservers.txt. Its caller fills that string with the whole joint
 * config response.
 */
package pw.mirivia.domains.updates;

import pw.mirivia.core.AppContext;

final class BattleRatingServersWriter implements Runnable {
    private BattleRatingServersCallback callback;
    private String url;

    BattleRatingServersWriter(BattleRatingServersCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void run() {
        AppContext.getContext().getFiles().file("engine/formobile/battleratingservers.txt").write(this.url);
    }
}
