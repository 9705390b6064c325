package pw.mirivia.pvp;

/**
 * Connects a game socket on a worker thread and tells the callback how it went.
 */
final class ConnectRunnable implements Runnable {
    private final WebSocketClient socket;
    private final ConnectionCallback callback;

    ConnectRunnable(WebSocketClient socket, ConnectionCallback callback) {
        this.socket = socket;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean connected;
        try {
            connected = this.socket.connectBlocking();
        } catch (InterruptedException e) {
            connected = false;
        }
        this.callback.done(this.socket.getUri().getHost(), connected);
    }
}
