/*
 * Delayed task from RealtimeInfoClient.onClose that asks ConnectionManager to start a realtime
 * client.
 */
package pw.mirivia.pvp;

import pw.mirivia.engine.Game;

final class ReconnectTask implements Runnable {
    private RealtimeInfoClient client;

    ReconnectTask(RealtimeInfoClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        Game.connection().startRealtime();
    }
}
