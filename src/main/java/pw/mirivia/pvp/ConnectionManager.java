/*
 * Holds the main game WebSocket, the arena client and the realtime info client, and routes each to
 * a direct or proxied host. The host comes from the settings' proxy mode or from ProxyManager's
 * current choice. connect rewrites the host, skips the call when the same target is already
 * connected, resets the per-connection maps and session flags, then opens the socket on a
 * background thread. Labels, ranks, int values and string properties are cached per key until the
 * next connect replaces the maps. The realtime client is told "1" or "0" to switch its updates on
 * or off. A one-second-throttled random token is pushed to ArenaSupport.
 */
package pw.mirivia.pvp;

import com.badlogic.gdx.Gdx;
import pw.mirivia.engine.Game;
import pw.mirivia.engine.Threads;
import pw.mirivia.engine.Utils;
import pw.mirivia.network.Packages;
import pw.mirivia.core.StringDecoder;
import pw.mirivia.domains.PlayerState;
import pw.mirivia.domains.Session;
import pw.mirivia.resources.I18n;
import pw.mirivia.ui.hud.Hud;
import pw.mirivia.screens.PvpArenaScreen;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manages the WebSocket connections to the game server, the arena server and
 * the realtime info server, picks proxied hosts and keeps per-connection state.
 */
public final class ConnectionManager {
    /**
     * Replaced with a fresh Session on each disconnect and set by the connection callback through
     * setSession.
     */
    private Session session;
    private WebSocketClient socket;
    private RealtimeInfoClient realtimeClient;
    /**
     * Package-visible so other classes in this package can use the arena client without the
     * synchronized getter.
     */
    ArenaClient arenaClient;
    private long connectTime;
    /**
     * Starts at construction time, so refreshToken called within the first second does nothing.
     */
    private long tokenTime;
    private int token;
    /**
     * intMap, rankMap and properties stay null until connect runs, so their put and get methods
     * need a prior connect.
     */
    private Map<Integer, Integer> intMap;
    /**
     * Created eagerly, unlike the other maps, and replaced again on every connect.
     */
    private Map<Integer, String> labelMap = new HashMap<>();
    private Map<Integer, Integer> rankMap;
    Map<String, String> properties;
    private int totalPlayers;
    private int clientMode;
    /**
     * Reused builder that setTotalPlayers rewrites in place; getOnlineText hands out this same
     * instance.
     */
    private StringBuilder onlineText;
    /**
     * Tracks whether ArenaSupport was started by toggleListener; connect and disconnect clear it
     * without calling ArenaSupport.stop.
     */
    private boolean listening;
    boolean authenticated;
    private boolean pending;
    private boolean ready;

    public ConnectionManager() {
        this.socket = new WebSocketClient();
        // Only builds the arena client here; reconnectArena is what opens it.
        this.arenaClient = new ArenaClient(selectArenaUrl());
        this.session = new Session();
        this.onlineText = new StringBuilder();
        this.tokenTime = System.currentTimeMillis();
        this.token = 0;
        this.clientMode = 0;
    }

    private static String removeQueryParam(String url, String param) {
        Pattern pattern = Pattern.compile("([?&])" + param + "=[^&]*(&)?");
        Matcher matcher = pattern.matcher(url);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, matcher.group(2) == null ? matcher.group(1) : "");
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public final boolean connect(String host, boolean reconnect, PlayerState playerState) {
        String originalHost = host;
        // Platform code in the URI is "d" by default, "a" on Android and "i" on iOS; the iOS check
        // runs last and wins.
        String cv = "d";
        if (Utils.isAndroid()) cv = "a";
        if (Utils.isIos()) cv = "i";

        // The protocol label is used only in the log line below.
        String protocol = " (No Proxy)";
        if (Objects.equals(Game.settings().getProxyMode(), "cf")) {
            protocol = " (Global Proxy)";
        }
        if (Objects.equals(Game.settings().getProxyMode(), "rus")) {
            protocol = " (RUS Proxy)";
        }

        if (Objects.equals(Game.settings().getProxyMode(), "cf")) {
            host = host.replace(".gamehost.example", "-cf.gamemirror.example");
        }
        if (Objects.equals(Game.settings().getProxyMode(), "rus")) {
            host = host.replace(".gamehost.example", "-cf-ru.gamerelay.example");
        }

        // When the proxy manager is on, it overrides the settings-based rewrite: the host starts
        // again from the caller's value and follows ProxyManager's current proxy.
        if (Game.settings().isProxyManagerEnabled()) {
            host = originalHost;
            protocol = " (No Proxy + PM)";
            if (Objects.equals(ProxyManager.getCurrentProxy(), "cf")) {
                host = host.replace(".gamehost.example", "-cf.gamemirror.example");
                protocol = " (Global Proxy + PM)";
            }
            if (Objects.equals(ProxyManager.getCurrentProxy(), "rus")) {
                host = host.replace(".gamehost.example", "-cf-ru.gamerelay.example");
                protocol = " (RUS Proxy + PM)";
            }
        }

        // The number is appended straight after the platform code, so the parameter reads
        // "cv=d48010" on desktop.
        URI uri = URI.create("ws://" + host + "/connect?" + "tynda=" + Game.userAccount().getAuthToken()
                + "&serverpass=" + Game.settings().getServerPass() + "&" + "cv=" + cv + 48010);
        // The auth-token parameter is ignored in the comparison, so a changed token alone does not
        // reconnect an already connected socket to the same host and password. In that case the
        // method returns false and does nothing.
        String param = "tynda";
        if (removeQueryParam(this.socket.getUri().toString(), param).equals(removeQueryParam(uri.toString(), param))
                && this.socket.isConnected()) {
            return false;
        }
        // The old socket is closed before it is replaced, so only one main socket stays live.
        if (!this.socket.isClosed()) {
            this.disconnect();
        }
        Gdx.app.log("Connection", "startListener2: " + host + protocol);
        // Per-connection state starts over: the flags are cleared and all four maps are new, empty
        // instances.
        this.listening = false;
        this.authenticated = false;
        this.intMap = new HashMap<>();
        this.labelMap = new HashMap<>();
        this.rankMap = new HashMap<>();
        this.properties = new HashMap<>();
        this.socket = new WebSocketClient(uri);
        ConnectionCallback callback = new ConnectionCallback(this, reconnect, playerState);
        // Connecting happens on a worker thread, so a true result means the attempt started, not
        // that it succeeded.
        Threads.run(new ConnectRunnable(this.socket, callback));
        return true;
    }

    public final void disconnect() {
        Gdx.app.log("Connection", "stopListener");
        this.listening = false;
        this.socket.close();
        // Resets the session but keeps the cached maps until the next connect.
        this.session = new Session();
    }

    public final void toggleListener() {
        if (!this.listening) {
            // Each call flips between starting ArenaSupport with the listener host, port and mode
            // from settings, and stopping it.
            ArenaSupport.start(Game.settings().getListenerHost(), Game.settings().getListenerPort(),
                    Game.settings().getListenerMode().getValue());
            this.listening = true;
        } else {
            ArenaSupport.stop();
            this.listening = false;
        }
    }

    public static void clearSession() {
        // Clears ArenaSupport state, then forces a HUD update if a HUD screen exists.
        ArenaSupport.clear();
        Hud hud = Game.screens().getHud();
        if (hud != null) {
            hud.update(true);
        }
    }

    public final boolean isConnected() {
        return this.socket.isConnected();
    }

    public final boolean isSocketOpen() {
        return this.socket.isOpen();
    }

    public final void setSocketEnabled(boolean enabled) {
        this.socket.setEnabled(enabled);
    }

    public final long getConnectTime() {
        return this.connectTime;
    }

    final void markConnectTime() {
        // Stores the wall-clock time in milliseconds for getConnectTime.
        this.connectTime = System.currentTimeMillis();
    }

    public final Session getSession() {
        return this.session;
    }

    public final boolean isPending() {
        return this.pending;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final void setPending(boolean pending) {
        this.pending = pending;
    }

    public final void putProperty(String key, String value) {
        this.properties.put(key, value);
    }

    public final String getProperty(String key) {
        String result = null;
        // Returns null for a missing key.
        if (this.properties.get(key) != null) {
            result = this.properties.get(key);
        }
        return result;
    }

    public final void putRank(int key, int value) {
        this.rankMap.put(key, value);
    }

    public final int getRank(int key) {
        int result = 0;
        // A missing key yields 0, so a stored 0 and an absent key look the same.
        if (this.rankMap.get(key) != null) {
            result = this.rankMap.get(key);
        }
        return result;
    }

    public final void putIntValue(int key, int value) {
        this.intMap.put(key, value);
    }

    public final int getIntValue(int key) {
        int result = 0;
        // A missing key yields 0, the same as a stored 0.
        if (this.intMap.get(key) != null) {
            result = this.intMap.get(key);
        }
        return result;
    }

    public final void putLabel(int key, String value) {
        this.labelMap.put(key, value);
    }

    public final String getLabel(int key) {
        String res = "";
        // A missing key yields an empty string, not null.
        if (this.labelMap.get(key) != null) {
            res = this.labelMap.get(key);
        }
        return res;
    }

    final void setSession(Session session) {
        this.session = session;
        // Refreshes the PvP arena screen only if it has been created.
        PvpArenaScreen screen = Game.screens().getPvpArenaScreen();
        if (screen != null)
            screen.refresh();
    }

    /**
     * Removes one key from the label, rank and int maps, locking each map object in turn; empty
     * maps and missing keys are skipped. Before the first connect, intMap and rankMap are null.
     */
    public final void removeKey(int key) {
        synchronized (this.labelMap) {
            if (this.labelMap.size() > 0 && this.labelMap.get(key) != null) {
                this.labelMap.remove(key);
            }
        }
        synchronized (this.rankMap) {
            if (this.rankMap.size() > 0 && this.rankMap.get(key) != null) {
                this.rankMap.remove(key);
            }
        }
        synchronized (this.intMap) {
            if (this.intMap.size() > 0 && this.intMap.get(key) != null) {
                this.intMap.remove(key);
            }
        }
    }

    public final void setClientMode(int mode) {
        this.clientMode = mode;
    }

    public final int getClientMode() {
        return this.clientMode;
    }

    public final void refreshToken() {
        long now = System.currentTimeMillis();
        // Throttles to once per second; for example, with tokenTime 10000, a call at 10500 returns
        // and a call at 11000 makes a new token.
        if (now - this.tokenTime < 1000L)
            return;
        // The token lies in the range 0 to 10999999; it is sent to ArenaSupport before being
        // stored locally.
        int newToken = new Random().nextInt(11000000);
        ArenaSupport.sendCode(newToken);
        this.tokenTime = now;
        this.token = newToken;
    }

    public final int getToken() {
        return this.token;
    }

    public final long getTokenTime() {
        return this.tokenTime;
    }

    public final void setTotalPlayers(int total) {
        this.totalPlayers = total;
        // Rebuilds the text as "<localized label>: <count>".
        this.onlineText.setLength(0);
        this.onlineText.append(I18n.TOTAL_PLAYERS_ONLINE.get());
        this.onlineText.append(": ");
        this.onlineText.append(this.totalPlayers);
    }

    public final StringBuilder getOnlineText() {
        // Before any total has arrived, the text is filled with the label and ": " but no number.
        if (this.onlineText.length() == 0) {
            this.onlineText.append(I18n.TOTAL_PLAYERS_ONLINE.get());
            this.onlineText.append(": ");
        }
        return this.onlineText;
    }

    public final synchronized void startRealtime() {
        // Makes a new client only when there is none or the current one is not open; a closed old
        // client is dropped.
        if (this.realtimeClient == null || !this.realtimeClient.isOpen()) {
            this.realtimeClient = new RealtimeInfoClient();
            this.realtimeClient.connect();
        }
    }

    public final synchronized void connectRealtime() {
        // An open client is told "1"; otherwise a new client is made, and its onOpen sends "1"
        // itself.
        if (this.realtimeClient != null && this.realtimeClient.isOpen()) {
            if (this.realtimeClient != null && this.realtimeClient.isOpen()) {
                this.realtimeClient.send("1");
            }
        } else {
            this.realtimeClient = new RealtimeInfoClient();
            this.realtimeClient.connect();
        }
    }

    public final synchronized void setRealtimeIdle() {
        if (this.realtimeClient != null && this.realtimeClient.isOpen()) {
            // "0" is the message that pauses realtime updates; nothing is sent when the client is
            // not open.
            this.realtimeClient.send("0");
        }
    }

    public final synchronized void stopRealtime() {
        if (this.realtimeClient != null && this.realtimeClient.isOpen()) {
            // Closing fires RealtimeInfoClient.onClose, which schedules ReconnectTask, so
            // startRealtime builds a new client about five seconds later.
            this.realtimeClient.send("0");
            this.realtimeClient.close();
            this.realtimeClient = null;
        }
    }

    private static String selectArenaUrl() {
        // Later checks override earlier ones. A "rus" setting or a "rus" current proxy selects the
        // relay URL, but a current proxy of "none" restores the direct address. For example, with
        // setting "rus" and current proxy "none", the direct address is used. A "cf" setting
        // leaves the direct address.
        String url = "ws://" + Game.settings().getArenaAddress();
        if (Objects.equals(Game.settings().getProxyMode(), "rus")) {
            url = "ws://pvparena-cf-ru.gamerelay.example:80";
        }
        if (Objects.equals(ProxyManager.getCurrentProxy(), "rus")) {
            url = "ws://pvparena-cf-ru.gamerelay.example:80";
        }
        if (Objects.equals(ProxyManager.getCurrentProxy(), "none")) {
            url = "ws://" + Game.settings().getArenaAddress();
        }
        return url;
    }

    public final synchronized void reconnectArena() {
        // A closed arena client is replaced and connected, since a closed client is not
        // reconnected in place. When the arena client is already open, the realtime client is
        // nudged with "1" instead.
        if (!this.arenaClient.isOpen()) {
            this.arenaClient = new ArenaClient(selectArenaUrl());
            this.arenaClient.connect();
            return;
        }
        if (this.realtimeClient != null && this.realtimeClient.isOpen()) {
            this.realtimeClient.send("1");
        }
    }

    public final synchronized void closeArena() {
        // Only an open arena client is closed; the reference stays in place for reconnectArena.
        if (this.arenaClient != null && this.arenaClient.isOpen()) {
            this.arenaClient.close();
        }
    }

    /**
     * Base URL of the skin files for the current proxy, like selectArenaUrl.
     */
    public static String getBaseForSkins(String kind, int id) {
        // Only ProxyManager's current proxy decides the host, not the settings' proxy mode; kind
        // and id appear only in the debug log.
        String host = Game.settings().getSkinsAddress();
        if (Objects.equals(ProxyManager.getCurrentProxy(), "cf")) {
            host = host.replace(".gamehost.example", "-cf.gamemirror.example");
        }
        if (Objects.equals(ProxyManager.getCurrentProxy(), "rus")) {
            host = host.replace(".gamehost.example", "-cf-ru.gamerelay.example");
        }
        Gdx.app.debug("Connection", kind + " " + id + " via " + host);
        return "http://" + host + "/";
    }

    /**
     * Asks the game server to let this client watch the game.
     */
    public final void spectate() {
        sendBytes(new byte[] { Packages.SPECTATE });
    }

    /**
     * Asks the game server to reset this client's game.
     */
    public final void reset() {
        sendBytes(new byte[] { Packages.RESET });
    }

    public final synchronized ArenaClient getArenaClient() {
        return this.arenaClient;
    }

    public static String buildServerHost() {
        Random random = new Random();
        // The server number is 1 to 9, with "ru" or "cf" added for those proxies; for example, 3
        // becomes "3ru".
        int rand = random.nextInt(9) + 1;
        String prefix = StringDecoder.decode("shak{wlvA26g]whahh");
        String suffix = StringDecoder.decode("pii1whpupgpvd1pqmr+p+i");
        String randStr = String.valueOf(rand);
        String proxy = ProxyManager.getCurrentProxy();
        if (Objects.equals(proxy, "rus")) {
            randStr += "ru";
        } else if (Objects.equals(proxy, "cf")) {
            randStr += "cf";
        }
        return prefix + randStr + suffix;
    }

    public static String buildRealtimePath() {
        StringDecoder.decode("tt/k{wl=62ww=");
        String host = StringDecoder.decode("h::k{wlvA26{ww");
        String middle = StringDecoder.decode("nnnvrljvvvj");
        String tail = StringDecoder.decode("hccfhfdhkdhk");
        String ext = StringDecoder.decode("i.s1whpupgpvd1pqmr++sm");
        if (Objects.equals(Game.settings().getProxyMode(), "rus")) {
            // Either a "rus" setting or a "rus" current proxy replaces the tail with "ru".
            tail = "ru";
        }
        String proxy = ProxyManager.getCurrentProxy();
        if (Objects.equals(proxy, "rus")) {
            tail = "ru";
        }
        Random random = new Random();
        // The number placed between the middle part and the tail is 1 to 8.
        int hash = random.nextInt(8) + 1;
        random.nextBoolean();
        return host + middle + hash + tail + ext;
    }

    public final void sendBytes(byte[] data) {
        // Sends on the current main socket, which connect may have replaced.
        this.socket.send(data);
    }
}
