package pw.mirivia.pvp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import org.a.a.a_2;
import org.a.b.b;
import org.a.g.h;
import pw.mirivia.core.AppContext;
import pw.mirivia.core.TaskScheduler;
import pw.mirivia.domains.PlayerState;

import java.net.URI;
import java.util.HashMap;

/**
 * WebSocket client for receiving realtime game information (player count,
 * top-3 lists, player states).
 * Auto-reconnects on connection loss with 5-second delay.
 */
public final class RealtimeInfoClient extends a_2 {
    RealtimeInfoClient() {
        super(URI.create(AppContext.getSettings().getRealtimeUrl()), new b(), null);
    }

    @Override
    public final void a(h handshakedata) {
        Gdx.a.a("RealtimeInfoListener Connected", handshakedata.a());
        a_();
        b("1");
    }

    @Override
    public final void b(int code, String reason, boolean remote) {
        Gdx.a.a("RealtimeInfoListener Closed", "[" + code + "] " + reason + (remote ? " remote" : ""));
        Gdx.a.a("RealtimeInfoListener Closed", "Trying to reconnect in 5 seconds...");
        TaskScheduler.schedule(5000L, new ReconnectTask(this));
    }

    @Override
    public final void c(String message) {
        if (AppContext.getGameState().getPlayerStates() == null)
            return;
        Json json = new Json();
        HashMap hashMap = json.fromJson(HashMap.class, message);

        Object total = hashMap.get("total");
        if (total != null) {
            AppContext.getConnectionManager().setTotalPlayers(Float.valueOf(String.valueOf(total)).intValue());
        }

        int top3A1 = AppContext.getSettings().getTop3A()[0];
        Object val = hashMap.get("top3-a-1");
        if (val != null) {
            String strval = String.valueOf(val);
            if (strval.length() > 0) {
                top3A1 = Integer.parseInt(strval);
            }
        }
        int top3A2 = AppContext.getSettings().getTop3A()[1];
        val = hashMap.get("top3-a-2");
        if (val != null) {
            String strval = String.valueOf(val);
            if (strval.length() > 0) {
                top3A2 = Integer.parseInt(strval);
            }
        }
        int top3A3 = AppContext.getSettings().getTop3A()[2];
        val = hashMap.get("top3-a-3");
        if (val != null) {
            String strval = String.valueOf(val);
            if (strval.length() > 0) {
                top3A3 = Integer.parseInt(strval);
            }
        }
        int top3M1 = AppContext.getSettings().getTop3M()[0];
        val = hashMap.get("top3-m-1");
        if (val != null) {
            String strval = String.valueOf(val);
            if (strval.length() > 0) {
                top3M1 = Integer.parseInt(strval);
            }
        }
        int top3M2 = AppContext.getSettings().getTop3M()[1];
        val = hashMap.get("top3-m-2");
        if (val != null) {
            String strval = String.valueOf(val);
            if (strval.length() > 0) {
                top3M2 = Integer.parseInt(strval);
            }
        }
        int top3M3 = AppContext.getSettings().getTop3M()[2];
        val = hashMap.get("top3-m-3");
        if (val != null) {
            String strval = String.valueOf(val);
            if (strval.length() > 0) {
                top3M3 = Integer.parseInt(strval);
            }
        }
        AppContext.getSettings().setTop3A(top3A1, top3A2, top3A3);
        AppContext.getSettings().setTop3M(top3M1, top3M2, top3M3);
        if (AppContext.getGameState().getPlayerStates() == null)
            return;
        for (int i = 0; i < AppContext.getGameState().getPlayerStates().size; ++i) {
            PlayerState playerState = (PlayerState) AppContext.getGameState().getPlayerStates().get(i);
            if (playerState.isMarked() && !AppContext.getSettings().getMarkedNames().contains(playerState.getName())) {
                AppContext.getSettings().setDirty(true);
            }
            if (!playerState.isMarked() && AppContext.getSettings().getMarkedNames().contains(playerState.getName())) {
                AppContext.getSettings().setDirty(true);
            }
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
    public final void b(Exception ex) {
        Gdx.a.b("RealtimeInfoListener", "onError: " + ex.getMessage() + " /// " + ex.getLocalizedMessage());
    }
}
