package pw.mirivia.pvp;

import com.badlogic.gdx.Gdx;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import pw.mirivia.engine.Game;
import pw.mirivia.engine.Threads;

/**
 * Socket to the PvP arena. Messages are text: "free", "chat:" and the line, and the answers to
 * invites and challenges with the player's id. Chat lines from the arena go to the arena
 * screen's chat panel. Invites ("invite:" stake:id:name:message) and challenges ("challenge:"
 * id:name:message) from the arena go to the arena screen's list; the message comes last, so it
 * may hold colons.
 */
public final class ArenaClient extends org.java_websocket.client.WebSocketClient {
    static final String CHAT = "chat:";
    static final String INVITE = "invite:";
    static final String CHALLENGE = "challenge:";

    ArenaClient(String url) {
        super(URI.create(url));
    }

    public final void sendFree() {
        send("free");
    }

    public final void sendChat(String line) {
        send(CHAT + line);
    }

    final void acceptInvite(int playerId, String displayName) {
        send("invite-accept:" + playerId + ":" + displayName);
    }

    final void declineInvite(int playerId, String displayName) {
        send("invite-decline:" + playerId + ":" + displayName);
    }

    final void acceptChallenge(int playerId) {
        send("challenge-accept:" + playerId);
    }

    @Override
    public final void onOpen(ServerHandshake handshake) {
        Gdx.app.log("Arena", "Connected");
    }

    @Override
    public final void onMessage(final String message) {
        if (message.startsWith(CHAT)) {
            Threads.postRun(new Runnable() {
                @Override
                public void run() {
                    Game.screens().getPvpArenaScreen().getChatPanel().addLine(message.substring(CHAT.length()));
                }
            });
        } else if (message.startsWith(INVITE)) {
            final String[] invite = message.substring(INVITE.length()).split(":", 4);
            Threads.postRun(new Runnable() {
                @Override
                public void run() {
                    Game.screens().getPvpArenaScreen().addInvite(Integer.parseInt(invite[0]), invite[1], invite[2], invite[3]);
                }
            });
        } else if (message.startsWith(CHALLENGE)) {
            final String[] challenge = message.substring(CHALLENGE.length()).split(":", 3);
            Threads.postRun(new Runnable() {
                @Override
                public void run() {
                    Game.screens().getPvpArenaScreen().addChallenge(challenge[0], challenge[1], challenge[2]);
                }
            });
        }
    }

    @Override
    public final void onClose(int code, String reason, boolean remote) {
        Gdx.app.log("Arena", "Closed [" + code + "] " + reason);
    }

    @Override
    public final void onError(Exception ex) {
        Gdx.app.error("Arena", "onError: " + ex.getMessage());
    }
}
