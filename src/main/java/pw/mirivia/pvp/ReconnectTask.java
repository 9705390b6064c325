package pw.mirivia.pvp;

import pw.mirivia.core.AppContext;

final class ReconnectTask implements Runnable {
    private RealtimeInfoClient client;

    ReconnectTask(RealtimeInfoClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        AppContext.getConnectionManager().startRealtime();
    }
}
