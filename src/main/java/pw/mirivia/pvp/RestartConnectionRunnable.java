/*
 * Restarts ArenaSupport: stops it, then connects again using the server password from settings.
 */
package pw.mirivia.pvp;

import pw.mirivia.engine.Game;

final class RestartConnectionRunnable implements Runnable {
    @Override
    public final void run() {
        ArenaSupport.stop();
        String token = Game.settings().getServerPass();
        ArenaSupport.connect(token);
    }
}
