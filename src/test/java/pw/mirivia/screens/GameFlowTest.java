/*
 * Walks through the game's screens against a StandInServer: picking a mode and a server, a missing
 * server list, per-server passwords, spectating and resuming, changing to a nick that has a
 * password, and going to the ratings and challenges screens and back. Tests that need the server
 * list start through startWithServers, which keeps the server in a field so that lastPacket and
 * the URL checks can read what it received. Each step acts through run, clicks, taps or typed keys
 * and then waits for the screen or packet it expects before going on.
 */
package pw.mirivia.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pw.mirivia.GameHarness.all;
import static pw.mirivia.GameHarness.click;
import static pw.mirivia.GameHarness.dialogs;
import static pw.mirivia.GameHarness.find;
import static pw.mirivia.GameHarness.keys;
import static pw.mirivia.GameHarness.run;
import static pw.mirivia.GameHarness.screen;
import static pw.mirivia.GameHarness.start;
import static pw.mirivia.GameHarness.startServer;
import static pw.mirivia.GameHarness.tap;
import static pw.mirivia.GameHarness.texts;
import static pw.mirivia.GameHarness.type;
import static pw.mirivia.GameHarness.waitFor;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import pw.mirivia.GameHarness;
import pw.mirivia.data.GameMode;
import pw.mirivia.data.GameServer;
import pw.mirivia.engine.Game;
import pw.mirivia.network.Packages;
import pw.mirivia.resources.I18n;
import pw.mirivia.stub.StandInServer;
import pw.mirivia.ui.components.Button;
import pw.mirivia.ui.components.TextInputField;

public class GameFlowTest {
	/**
	 * JUnit builds a new instance for each test, so this stays null unless startWithServers ran in
	 * that test.
	 */
	private StandInServer server;

	@After
	public void stop() throws Exception {
		GameHarness.stop();
	}

	/**
	 * The preference pairs go to start unchanged; "EU FFA" showing up means the server list has
	 * loaded.
	 */
	private void startWithServers(final Object... preferences) throws Exception {
		this.server = startServer();
		start(preferences);
		waitFor(() -> Game.serverInfo().getServerByName("EU FFA") != null);
	}

	/** Nick of the last start packet the stand-in got, or "spectate". */
	private String lastPacket() throws IOException {
		// Reads the newest packet, so callers wait for the packet count first or this throws. The
		// first byte is the packet type; a non-spectate packet is read as two modified-UTF-8
		// strings after it, nick then password, joined by "/", so a nick with an empty password
		// gives "Neo/".
		final byte[] packet = this.server.gamePackets.get(this.server.gamePackets.size() - 1);
		if (packet[0] == Packages.SPECTATE) {
			return "spectate";
		}
		final DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet, 1, packet.length - 1));
		return in.readUTF() + "/" + in.readUTF();
	}

	/**
	 * Keeps the servers' order, so the list comparison also checks order.
	 */
	private static List<String> names(final List<GameServer> servers) {
		final List<String> names = new ArrayList<>();
		for (final GameServer server : servers) {
			names.add(server.getName());
		}
		return names;
	}

	@Test
	public void modeSelectListsTheServersOfAMode() throws Exception {
		startWithServers();
		run(() -> Game.screens().toModeSelect(true));
		waitFor(() -> screen() instanceof ModeSelectScreen);
		// The FFA button leads to the server select screen, which must list both FFA servers.
		click(find(((AbstractScreen) screen()).stage.getRoot(), "FFA"));
		waitFor(() -> screen() instanceof ServerSelectScreen);
		assertTrue(texts(((AbstractScreen) screen()).stage.getRoot()).containsAll(List.of("EU FFA", "US FFA")));
		// The TEAMS servers are copied inside call, like the other game-state reads, and only "EU
		// Teams" may be among them.
		assertEquals(List.of("EU Teams"), names(GameHarness.call(() -> {
			final List<GameServer> list = new ArrayList<>();
			for (final GameServer each : Game.serverInfo().getGameServers(GameMode.TEAMS)) {
				list.add(each);
			}
			return list;
		})));
	}

	@Test
	public void missingServerListIsAConnectionErrorOnModeSelect() throws Exception {
		// The server is started and stopped at once, so the game starts with nothing to load the
		// list from.
		startServer().stop();
		start();
		// Waits until the list update has ended, here with no list.
		waitFor(() -> !Game.serverInfo().isGameServersUpdating());
		run(() -> Game.screens().toModeSelect(true));
		waitFor(() -> screen() instanceof ModeSelectScreen);
		click(find(((AbstractScreen) screen()).stage.getRoot(), "TEAMS"));
		waitFor(() -> texts(dialogs()).contains(I18n.CONNECTION_ERROR_TRY_AGAIN.get()));
		// The connection error shows as a dialog while the screen stays on mode select.
		assertTrue(screen() instanceof ModeSelectScreen);
	}

	@Test
	public void eachServerGetsTheClanHousePasswordTypedForIt() throws Exception {
		startWithServers("userName", "Neo", "privacyPolicy", true);
		run(() -> Game.screens().toServerSelect(GameMode.FFA, true));
		waitFor(() -> screen() instanceof ServerSelectScreen);
		tap(find(((AbstractScreen) screen()).stage.getRoot(), "US FFA"));
		waitFor(() -> screen() instanceof ServerInfoScreen);
		// The password typed for US FFA is confirmed with a return and must stay tied to that
		// server after going back.
		tap(all(((AbstractScreen) screen()).stage.getRoot(), TextInputField.class).get(0));
		keys("castle\r");
		run(() -> Game.inputs().setBack());
		waitFor(() -> screen() instanceof ServerSelectScreen);
		tap(find(((AbstractScreen) screen()).stage.getRoot(), "EU FFA"));
		tap(find(((AbstractScreen) screen()).stage.getRoot(), I18n.PLAY.get()));
		waitFor(() -> this.server.gamePackets.size() == 1);
		// EU FFA gets no password: its connect URL carries an empty serverpass and the start
		// packet an empty password.
		assertTrue(this.server.gameConnections.get(0).matches("/connect\\?tynda=&serverpass=&cv=d48010"));
		assertEquals("Neo/", lastPacket());
		// Back from the game returns to the server info screen, drops the game screen and closes
		// the socket, which must be closed before the next connect.
		run(() -> Game.inputs().setBack());
		waitFor(() -> screen() instanceof ServerInfoScreen);
		assertNull(Game.screens().getGameScreen());
		waitFor(() -> !Game.connection().isSocketOpen());
		run(() -> Game.screens().toServerSelect(GameMode.FFA, true));
		waitFor(() -> screen() instanceof ServerSelectScreen);
		tap(find(((AbstractScreen) screen()).stage.getRoot(), "US FFA"));
		// Coming back to US FFA shows the password typed for it earlier, and playing sends it as
		// serverpass in the second connect URL.
		assertEquals("castle", all(((AbstractScreen) screen()).stage.getRoot(), TextInputField.class).get(0).getText());
		tap(find(((AbstractScreen) screen()).stage.getRoot(), I18n.PLAY.get()));
		waitFor(() -> this.server.gamePackets.size() == 2);
		assertTrue(this.server.gameConnections.get(1).contains("serverpass=castle&"));
	}

	@Test
	public void spectatorSpectatesAndResumesSpectating() throws Exception {
		startWithServers();
		// The true argument opens the game as a spectator, as the first packet shows.
		run(() -> Game.screens().toNewGame(Game.serverInfo().getServerByName("US FFA"), true));
		waitFor(() -> this.server.gamePackets.size() == 1);
		assertEquals("spectate", lastPacket());
		run(() -> Game.screens().toRatingsSelect(true));
		waitFor(() -> screen() instanceof RatingsSelectScreen);
		// Resuming from the ratings screen reconnects, so a second spectate packet arrives along
		// with the game screen.
		run(() -> Game.screens().resumeGame(true));
		waitFor(() -> screen() instanceof GameScreen && this.server.gamePackets.size() == 2);
		assertEquals("spectate", lastPacket());
	}

	@Test
	public void resumeWithoutAGameGoesToTheMainMenu() throws Exception {
		start();
		run(() -> Game.screens().toRatingsSelect(true));
		waitFor(() -> screen() instanceof RatingsSelectScreen);
		// With no game started, resumeGame goes to the main menu instead.
		run(() -> Game.screens().resumeGame(false));
		waitFor(() -> screen() instanceof MainMenuScreen);
	}

	@Test
	public void nickChangedInGameStartsAgainAskingForItsPassword() throws Exception {
		startWithServers("userName", "Neo");
		// Waits until the user data knows the new nick has a password, so changing to it must ask
		// for one.
		waitFor(() -> Game.userDatabase().isNickWithPassword("Alice"));
		run(() -> Game.screens().toNewGame(Game.serverInfo().getServerByName("EU FFA"), false));
		waitFor(() -> this.server.gamePackets.size() == 1);
		// The first button of the game screen opens the nick dialog, and the field is emptied on
		// the game thread before typing.
		click(all(((AbstractScreen) screen()).stage.getRoot(), Button.class).get(0));
		final TextInputField nick = all(dialogs(), TextInputField.class).get(0);
		run(() -> nick.setText(""));
		// A tab ends the nick entry and brings up the password prompt; the password typed into its
		// last field with a return starts the game again with nick and password and is saved under
		// that nick.
		type(nick, "Alice\t");
		waitFor(() -> texts(dialogs()).contains(I18n.ENTER_PASSWORD.get()));
		final List<TextInputField> fields = all(dialogs(), TextInputField.class);
		type(fields.get(fields.size() - 1), "wonder\r");
		waitFor(() -> this.server.gamePackets.size() == 2);
		assertEquals("Alice/wonder", lastPacket());
		assertEquals("wonder", Game.settings().getUsers().get("Alice"));
	}

	@Test
	public void ratingsAndChallengesGoAndComeBack() throws Exception {
		start();
		run(() -> Game.screens().toRatingsSelect(true));
		waitFor(() -> screen() instanceof RatingsSelectScreen);
		// Each select screen is left with the back input, which must return to the screen it was
		// opened from.
		click(find(((AbstractScreen) screen()).stage.getRoot(), I18n.BATTLE_RATINGS.get()));
		waitFor(() -> screen() instanceof BattleRatingsSelectScreen);
		run(() -> Game.inputs().setBack());
		waitFor(() -> screen() instanceof RatingsSelectScreen);
		run(() -> Game.screens().toModeSelect(true));
		waitFor(() -> screen() instanceof ModeSelectScreen);
		click(find(((AbstractScreen) screen()).stage.getRoot(), I18n.CHALLENGES.get()));
		waitFor(() -> screen() instanceof ChallengesSelectScreen);
		run(() -> Game.inputs().setBack());
		waitFor(() -> screen() instanceof ModeSelectScreen);
	}
}
