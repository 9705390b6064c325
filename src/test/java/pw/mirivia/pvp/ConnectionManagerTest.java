/*
 * Drives the running game through the test harness, often against a StandInServer, to check how
 * the connection manager picks host names, how the proxy order rotates, how keyed values are
 * stored, how a refreshed token reaches the arena listener, how the realtime feed fills the menus
 * and how sockets close. Each test starts the game itself and the After method stops it.
 * Preferences are written with setting before the call whose result depends on them, so the order
 * of setting and connect in a test matters.
 */
package pw.mirivia.pvp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pw.mirivia.GameHarness.field;
import static pw.mirivia.GameHarness.run;
import static pw.mirivia.GameHarness.screen;
import static pw.mirivia.GameHarness.start;
import static pw.mirivia.GameHarness.startServer;
import static pw.mirivia.GameHarness.waitFor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Set;

import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Test;

import pw.mirivia.GameHarness;
import pw.mirivia.domains.PlayerState;
import pw.mirivia.engine.Game;
import pw.mirivia.screens.GameScreen;
import pw.mirivia.stub.StandInServer;

public class ConnectionManagerTest {

	/**
	 * JUnit runs this after every test, passed or failed, so a failing test still stops the game
	 * it started.
	 */
	@After
	public void stop() throws Exception {
		GameHarness.stop();
	}

	/**
	 * A Boolean value is stored with putBoolean and any other value is cast to String, so a value
	 * of another type would throw ClassCastException here rather than be stored.
	 */
	private static void setting(final String key, final Object value) {
		if (value instanceof Boolean) {
			Gdx.app.getPreferences("mirivia").putBoolean(key, (Boolean) value);
		} else {
			Gdx.app.getPreferences("mirivia").putString(key, (String) value);
		}
	}

	/**
	 * Connects without waiting and reads the socket field only for its URI host, so neither the
	 * port nor the scheme affects the comparison; with no proxy setting the given host comes back
	 * unchanged.
	 */
	private static String connectHost(final String address) {
		Game.connection().connect(address, false, null);
		return GameHarness.<WebSocketClient>field(Game.connection(), "socket").getUri().getHost();
	}

	@Test
	public void disposingTheGameClosesEverySocket() throws Exception {
		final StandInServer server = startServer();
		start();
		// The server list loads in the background and getServerByName returns null until it has,
		// so the navigation below waits for it.
		waitFor(() -> Game.serverInfo().getServerByName("EU FFA") != null);
		run(() -> Game.screens().toModeSelect(true));
		run(() -> Game.screens().toNewGame(Game.serverInfo().getServerByName("EU FFA"), false));
		final WebSocketServer sockets = field(server, "sockets");
		// the arena's, the realtime info's and the game server's
		waitFor(() -> sockets.getConnections().size() == 3);
		GameHarness.stop();
		// The server may see closes some time after stop returns, so it is polled every 20 ms for
		// up to three seconds, ending early once no connection is left.
		final long end = System.currentTimeMillis() + 3000;
		while (!sockets.getConnections().isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(sockets.getConnections().isEmpty());
	}

	@Test
	public void connectAddressFollowsTheProxyMode() throws Exception {
		start();
		assertEquals("eu.gamehost.example", connectHost("eu.gamehost.example:9083"));
		// With proxyMode "cf" the same address is rewritten to the mirror host, and with "rus" to
		// the relay host.
		setting("proxyMode", "cf");
		assertEquals("eu-cf.gamemirror.example", connectHost("eu.gamehost.example:9083"));
		setting("proxyMode", "rus");
		assertEquals("eu-cf-ru.gamerelay.example", connectHost("eu.gamehost.example:9083"));
		// Turning on proxyManager overrides proxyMode: the direct host comes back although
		// proxyMode is still "rus".
		setting("proxyManager", true);
		assertEquals("eu.gamehost.example", connectHost("eu.gamehost.example:9083"));
		setting("skinsAddress", "skins.gamehost.example:9080");
		// The skins base is built from skinsAddress with an http scheme and a trailing slash;
		// neither the skin name nor the number appears in it.
		assertEquals("http://skins.gamehost.example:9080/", ConnectionManager.getBaseForSkins("Skin", 1));
	}

	@Test
	public void proxyManagerRotatesAfterThreeFailures() throws Exception {
		start();
		ProxyManager.initProxyOrder();
		for (int i = 0; i < 2; i++) {
			ProxyManager.recordFailure("eu.gamehost.example");
		}
		// A success resets the failure count: two failures, a success and one more failure leave
		// the count at one, so the proxy is still "none".
		ProxyManager.recordSuccess("eu.gamehost.example");
		ProxyManager.recordFailure("eu.gamehost.example");
		assertEquals("none", ProxyManager.getCurrentProxy());
		// Two more failures make three in a row on the direct host, which moves the order on to
		// "rus".
		for (int i = 0; i < 2; i++) {
			ProxyManager.recordFailure("eu.gamehost.example");
		}
		assertEquals("rus", ProxyManager.getCurrentProxy());
		// Three failures on the relay host move it on again, to "cf".
		for (int i = 0; i < 3; i++) {
			ProxyManager.recordFailure("eu-cf-ru.gamerelay.example");
		}
		assertEquals("cf", ProxyManager.getCurrentProxy());
		setting("skinsAddress", "skins.gamehost.example:9080");
		// While "cf" is current, the skins host gets the same "-cf" mirror rewrite and keeps its
		// port.
		assertEquals("http://skins-cf.gamemirror.example:9080/", ConnectionManager.getBaseForSkins("Skin", 1));
		// Three failures on the mirror host, and later mixed failures on the direct and mirror
		// hosts, still leave "cf" as the current proxy.
		for (int i = 0; i < 3; i++) {
			ProxyManager.recordFailure("eu-cf.gamemirror.example");
		}
		assertEquals("cf", ProxyManager.getCurrentProxy());
		ProxyManager.recordFailure("eu.gamehost.example");
		ProxyManager.recordFailure("eu.gamehost.example");
		ProxyManager.recordFailure("eu-cf.gamemirror.example");
		assertEquals("cf", ProxyManager.getCurrentProxy());
		// initProxyOrder reads proxyMode each time it is called, so after setting "rus" the
		// rebuilt order starts at "rus".
		setting("proxyMode", "rus");
		ProxyManager.initProxyOrder();
		assertEquals("rus", ProxyManager.getCurrentProxy());
	}

	@Test
	public void keyedValuesHaveDefaultsAndCanBeRemoved() throws Exception {
		start();
		final ConnectionManager connection = Game.connection();
		// The keyed values are read only after a connect, which is the state the manager has in
		// play.
		connection.connect("eu.gamehost.example:9083", false, null);
		// Before any put, a missing property is null, and the rank, integer value and label of a
		// key default to 0, 0 and the empty string.
		assertNull(connection.getProperty("clan"));
		assertEquals(0, connection.getRank(7));
		assertEquals(0, connection.getIntValue(7));
		assertEquals("", connection.getLabel(7));
		connection.putProperty("clan", "Owls");
		connection.putRank(7, 3);
		connection.putIntValue(7, 42);
		connection.putLabel(7, "Neo");
		assertEquals("Owls", connection.getProperty("clan"));
		assertEquals(42, connection.getIntValue(7));
		// removeKey drops the rank, integer value and label of key 7 together, so all three read
		// as their defaults again.
		connection.removeKey(7);
		assertEquals(0, connection.getRank(7));
		assertEquals(0, connection.getIntValue(7));
		assertEquals("", connection.getLabel(7));
	}

	@Test
	public void listenerCarriesTheRefreshedTokenAtMostOnceASecond() throws Exception {
		final StandInServer server = startServer();
		start();
		final ConnectionManager connection = Game.connection();
		// The first toggle opens the arena listener, whose socket is a static field of
		// ArenaSupport.
		connection.toggleListener();
		waitFor(() -> GameHarness.<ArenaClient>staticField(ArenaSupport.class, "socket").isOpen());
		final long created = connection.getTokenTime();
		// A refresh within a second of the token's creation leaves its time unchanged, so it does
		// nothing.
		connection.refreshToken();
		assertEquals(created, connection.getTokenTime());
		// After a full second the refresh makes a new token, and a refresh right after that keeps
		// the same token.
		Thread.sleep(1000);
		connection.refreshToken();
		final int token = connection.getToken();
		connection.refreshToken();
		assertEquals(token, connection.getToken());
		// The test server must receive the new token as a "code:" message on the arena socket.
		waitFor(() -> server.arenaMessages.contains("code:" + token));
		// Toggling again closes the listener and sets the static socket to null; a third toggle
		// opens a new one and the fourth closes it, so the test leaves no listener open.
		connection.toggleListener();
		assertNull(GameHarness.staticField(ArenaSupport.class, "socket"));
		connection.toggleListener();
		waitFor(() -> GameHarness.<ArenaClient>staticField(ArenaSupport.class, "socket").isOpen());
		connection.toggleListener();
	}

	@Test
	public void realtimeFeedUpdatesOnlineTextTopListsAndMarkedPlayers() throws Exception {
		final StandInServer server = startServer();
		start("markedNames", "Alice,Nobody");
		run(() -> Game.screens().toModeSelect(true));
		// A message of the feed sets the total and the top lists before the players' values.
		waitFor(() -> Game.userDatabase().getPlayerStates() != null
				&& Game.userDatabase().getPlayerStates().get(0).getLevel() == 12);
		// The online text must end in a positive count with no leading zero, as the regex
		// requires.
		assertTrue(Game.connection().getOnlineText().toString().matches("Total players online: [1-9]\\d*"));
		// The two top-three lists hold player ids in the order the feed sent them.
		assertArrayEquals(new int[] { 1002, 1001, 1003 }, Game.settings().getTop3A());
		assertArrayEquals(new int[] { 1003, 1001, 1002 }, Game.settings().getTop3M());
		final PlayerState alice = Game.userDatabase().getPlayerStates().get(0);
		assertEquals(1234567, alice.getValue());
		// The shop screen drops the realtime subscription and the ratings screen takes exactly one
		// again.
		run(() -> Game.screens().toDonateMainScreen());
		final Set<?> subscribed = field(server, "subscribed");
		waitFor(subscribed::isEmpty);
		run(() -> Game.screens().toRatingsSelect(true));
		waitFor(() -> subscribed.size() == 1);
		// Replacing the test server checks reconnection: the online text fills again, then the new
		// server must see one subscription within eight seconds, polled every 100 ms.
		server.stop();
		startServer();
		waitFor(() -> !Game.connection().getOnlineText().toString().isEmpty());
		final Set<?> resubscribed = field(GameHarness.server(), "subscribed");
		final long end = System.currentTimeMillis() + 8000;
		while (resubscribed.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(1, resubscribed.size());
	}

	@Test
	public void connectionMarksItsTimeAndSessionAndClearingShowsTheReboot() throws Exception {
		final StandInServer server = startServer();
		start();
		waitFor(() -> Game.serverInfo().getServerByName("EU FFA") != null);
		// Taken before the game screen opens, so the connect time stored on connecting must be at
		// or after it.
		final long before = System.currentTimeMillis();
		run(() -> Game.screens().toNewGame(Game.serverInfo().getServerByName("EU FFA"), true));
		waitFor(() -> server.gamePackets.size() == 1);
		assertTrue(Game.connection().getConnectTime() >= before);
		final Actor input = field(Game.screens().getPvpArenaScreen().getChatPanel(), "inputText");
		// The chat input must be centred on x = 300 after the arena screen's refresh: for a width
		// of 200 its x is 300 - 200 / 2 = 200.
		assertEquals("laid out again by the arena screen's refresh", 300 - input.getWidth() / 2, input.getX(), 0);
		// Clearing the session on the game thread shows the reboot actor on the current game
		// screen's HUD.
		run(ConnectionManager::clearSession);
		assertTrue(GameHarness.<Actor>field(((GameScreen) screen()).getHud(), "reboot").isVisible());
	}
}
