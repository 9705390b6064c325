/*
 * Listens on the realtime info WebSocket and copies each JSON message into the game. A message
 * updates the online player count, the six top-3 values in settings, and each known player's
 * value, level and last level. Sending "1" on open turns updates on. Every close schedules
 * ReconnectTask after five seconds, and that task asks ConnectionManager.startRealtime for a new
 * client. Messages are ignored until the user database has player states.
 */
package pw.mirivia.pvp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import pw.mirivia.engine.Game;
import pw.mirivia.engine.Threads;
import pw.mirivia.domains.PlayerState;

import java.net.URI;
import java.util.HashMap;

/**
 * WebSocket client for receiving realtime game information (player count,
 * top-3 lists, player states).
 * Auto-reconnects on connection loss with 5-second delay.
 */
public final class RealtimeInfoClient extends org.java_websocket.client.WebSocketClient {
    RealtimeInfoClient() {
        // The URL comes from settings at construction and passes no extra headers; nothing
        // connects until connect() is called.
        super(URI.create(Game.settings().getRealtimeUrl()), new Draft_6455(), null);
    }

    @Override
    public final void onOpen(ServerHandshake handshakedata) {
        Gdx.app.log("RealtimeInfoListener Connected", handshakedata.getHttpStatusMessage());
        stopConnectionLostTimer();
        // Sends the same "1" that ConnectionManager uses to turn updates on.
        send("1");
    }

    @Override
    public final void onClose(int code, String reason, boolean remote) {
        Gdx.app.log("RealtimeInfoListener Closed", "[" + code + "] " + reason + (remote ? " remote" : ""));
        Gdx.app.log("RealtimeInfoListener Closed", "Trying to reconnect in 5 seconds...");
        // Runs on every close, including one started by stopRealtime; startRealtime then makes a
        // new client only if the current one is not open.
        Threads.runAfter(5000, new ReconnectTask(this));
    }

    @Override
    public final void onMessage(String message) {
        // Without loaded player states the whole message is dropped, including total and top-3
        // values.
        if (Game.userDatabase().getPlayerStates() == null)
            return;
        Json json = new Json();
        HashMap hashMap = json.fromJson(HashMap.class, message);

        Object total = hashMap.get("total");
        if (total != null) {
            // Going through Float accepts both "123" and "123.0", then truncates to an int.
            Game.connection().setTotalPlayers(Float.valueOf(String.valueOf(total)).intValue());
        }

        // Each top-3 value defaults to its current setting. Only a present, non-empty value
        // replaces it, and Integer.parseInt accepts only plain integer text there.
        int top3A1 = Game.settings().getTop3A()[0];
        Object val = hashMap.get("top3-a-1");
        if (val != null) {
            String strval = String.valueOf(val);
            if (strval.length() > 0) {
                top3A1 = Integer.parseInt(strval);
            }
        }
        int top3A2 = Game.settings().getTop3A()[1];
        val = hashMap.get("top3-a-2");
        if (val != null) {
            String strval = String.valueOf(val);
            if (strval.length() > 0) {
                top3A2 = Integer.parseInt(strval);
            }
        }
        int top3A3 = Game.settings().getTop3A()[2];
        val = hashMap.get("top3-a-3");
        if (val != null) {
            String strval = String.valueOf(val);
            if (strval.length() > 0) {
                top3A3 = Integer.parseInt(strval);
            }
        }
        int top3M1 = Game.settings().getTop3M()[0];
        val = hashMap.get("top3-m-1");
        if (val != null) {
            String strval = String.valueOf(val);
            if (strval.length() > 0) {
                top3M1 = Integer.parseInt(strval);
            }
        }
        int top3M2 = Game.settings().getTop3M()[1];
        val = hashMap.get("top3-m-2");
        if (val != null) {
            String strval = String.valueOf(val);
            if (strval.length() > 0) {
                top3M2 = Integer.parseInt(strval);
            }
        }
        int top3M3 = Game.settings().getTop3M()[2];
        val = hashMap.get("top3-m-3");
        if (val != null) {
            String strval = String.valueOf(val);
            if (strval.length() > 0) {
                top3M3 = Integer.parseInt(strval);
            }
        }
        // Both lists are written back even when no key changed them.
        Game.settings().setTop3A(top3A1, top3A2, top3A3);
        Game.settings().setTop3M(top3M1, top3M2, top3M3);
        if (Game.userDatabase().getPlayerStates() == null)
            return;
        for (int i = 0; i < Game.userDatabase().getPlayerStates().size; ++i) {
            PlayerState playerState = Game.userDatabase().getPlayerStates().get(i);
            // A mismatch in either direction between a player's marked flag and the settings'
            // marked-names list sets settings dirty.
            if (playerState.isMarked() && !Game.settings().getMarkedNames().contains(playerState.getName())) {
                Game.settings().setDirty(true);
            }
            if (!playerState.isMarked() && Game.settings().getMarkedNames().contains(playerState.getName())) {
                Game.settings().setDirty(true);
            }
            // Per-player keys are built from the name; for "Rex" they are "Rex", "Rex-level" and
            // "Rex-lastlevel".
            val = hashMap.get(playerState.getName());
            if (val != null) {
                String strval = String.valueOf(val);
                if (strval.length() > 0) {
                    playerState.setValue(Integer.parseInt(strval));
                }
            }
            val = hashMap.get(playerState.getName() + "-level");
            if (val != null) {
                String strval = String.valueOf(val);
                if (strval.length() > 0) {
                    playerState.setLevel(Integer.parseInt(strval));
                }
            }
            val = hashMap.get(playerState.getName() + "-lastlevel");
            if (val == null)
                continue;
            String strval = String.valueOf(val);
            if (strval.length() <= 0)
                continue;
            playerState.setLastLevel(Integer.parseInt(strval));
        }
    }

    @Override
    public final void onError(Exception ex) {
        // Errors are only logged; reconnecting is left to onClose.
        Gdx.app.error("RealtimeInfoListener", "onError: " + ex.getMessage() + " /// " + ex.getLocalizedMessage());
    }
}
