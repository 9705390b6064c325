/*
 * Wraps the Java-WebSocket client for game-server connections, logging open, close and error
 * events and dropping outgoing binary frames while disabled or closed.
 */
package pw.mirivia.pvp;

import com.badlogic.gdx.Gdx;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * The socket to a game server. A disabled socket sends nothing. The socket made without a URI is
 * the one that was never connected.
 */
final class WebSocketClient extends org.java_websocket.client.WebSocketClient {
    /**
     * Volatile so a change is seen at once by any thread that sends.
     */
    private volatile boolean enabled = true;

    /**
     * localhost is only a URI for a socket that is never connected.
     */
    WebSocketClient() {
        this(URI.create("ws://localhost/"));
    }

    WebSocketClient(URI uri) {
        super(uri);
    }

    final URI getUri() {
        return getURI();
    }

    final boolean isConnected() {
        return isOpen();
    }

    final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void send(byte[] data) {
        // Only binary sends are gated; a dropped frame raises no error.
        if (this.enabled && isOpen()) {
            super.send(data);
        }
    }

    @Override
    public final void onOpen(ServerHandshake handshake) {
        Gdx.app.log("Connection", "open " + getURI().getHost());
    }

    /**
     * Incoming text is ignored.
     */
    @Override
    public final void onMessage(String message) {
    }

    @Override
    public final void onClose(int code, String reason, boolean remote) {
        Gdx.app.log("Connection", "closed [" + code + "] " + reason);
    }

    @Override
    public final void onError(Exception ex) {
        Gdx.app.error("Connection", "error: " + ex.getMessage());
    }
}
