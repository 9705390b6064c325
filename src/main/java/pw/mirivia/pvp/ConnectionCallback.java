package pw.mirivia.pvp;

import com.badlogic.gdx.Gdx;

import pw.mirivia.domains.PlayerState;
import pw.mirivia.domains.Session;
import pw.mirivia.engine.Game;
import pw.mirivia.engine.Threads;
import pw.mirivia.screens.GameScreen;

/**
 * What follows a connection attempt to a game server: the proxy manager learns whether the host
 * answered; a connection marks its time and, unless it is a reconnect, begins a new session, and
 * the game screen starts.
 */
final class ConnectionCallback {
    private final ConnectionManager manager;
    private final boolean reconnect;
    private final PlayerState playerState;

    ConnectionCallback(ConnectionManager manager, boolean reconnect, PlayerState playerState) {
        this.manager = manager;
        this.reconnect = reconnect;
        this.playerState = playerState;
    }

    final void done(String host, boolean connected) {
        if (!connected) {
            ProxyManager.recordFailure(host);
            return;
        }
        ProxyManager.recordSuccess(host);
        this.manager.markConnectTime();
        if (!this.reconnect) {
            this.manager.setSession(new Session());
        }
        if (this.playerState != null) {
            Gdx.app.log("Connection", "following " + this.playerState.getName());
        }
        Threads.postRun(new Runnable() {
            @Override
            public void run() {
                GameScreen screen = Game.screens().getGameScreen();
                if (screen != null) {
                    screen.start();
                }
            }
        });
    }
}
