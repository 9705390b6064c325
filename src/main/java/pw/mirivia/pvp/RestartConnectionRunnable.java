package pw.mirivia.pvp;

import pw.mirivia.core.AppContext;

final class RestartConnectionRunnable implements Runnable {
    @Override
    public final void run() {
        ArenaSupport.stop();
        String token = AppContext.getSettings().getServerPass();
        ArenaSupport.connect(token);
    }
}
