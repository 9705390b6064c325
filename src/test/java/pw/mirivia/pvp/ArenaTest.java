package pw.mirivia.pvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;
import static pw.mirivia.GameHarness.dialogs;
import static pw.mirivia.GameHarness.field;
import static pw.mirivia.GameHarness.find;
import static pw.mirivia.GameHarness.key;
import static pw.mirivia.GameHarness.popups;
import static pw.mirivia.GameHarness.run;
import static pw.mirivia.GameHarness.screen;
import static pw.mirivia.GameHarness.start;
import static pw.mirivia.GameHarness.startServer;
import static pw.mirivia.GameHarness.tap;
import static pw.mirivia.GameHarness.texts;
import static pw.mirivia.GameHarness.type;
import static pw.mirivia.GameHarness.waitFor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

import pw.mirivia.GameHarness;
import pw.mirivia.domains.updates.Achievement;
import pw.mirivia.engine.Game;
import pw.mirivia.resources.I18n;
import pw.mirivia.screens.PvpArenaScreen;
import pw.mirivia.stub.StandInServer;
import pw.mirivia.ui.components.ChatPanel;

public class ArenaTest {

	@After
	public void stop() throws Exception {
		GameHarness.stop();
	}

	private static ChatPanel toArena() throws Exception {
		waitFor(() -> Game.connection().getArenaClient().isOpen());
		run(() -> Game.screens().toPvpArenaScreen());
		waitFor(() -> screen() instanceof PvpArenaScreen);
		return Game.screens().getPvpArenaScreen().getChatPanel();
	}

	@Test
	public void arenaHearsFreeAndSendsChatLinesBackToThePanel() throws Exception {
		final StandInServer server = startServer();
		start();
		final ChatPanel chat = toArena();
		waitFor(() -> server.arenaMessages.contains("free"));
		key(chat, Input.Keys.ENTER);
		type(chat, "hi there");
		key(chat, Input.Keys.ENTER);
		waitFor(() -> texts(chat).contains("hi there" + I18n.CHAT_END.get()));
		assertEquals("chat:hi there" + I18n.CHAT_END.get(), server.arenaMessages.get(1));
		assertEquals("", field(chat, "chatInput").toString());
		assertFalse(GameHarness.<Actor>field(chat, "reportButton").isVisible());
	}

	@Test
	public void chatInputKeepsAllowedCharactersUpToItsLimit() throws Exception {
		startServer();
		start();
		final ChatPanel chat = toArena();
		final StringBuilder input = field(chat, "chatInput");
		type(chat, "a-b (c)!\u0001\t€");
		assertEquals("a-b (c)!€", input.toString());
		type(chat, "\b");
		assertEquals("a-b (c)!", input.toString());
		final Input keys = spy(Gdx.input);
		doReturn(true).when(keys).isKeyPressed(Input.Keys.CONTROL_LEFT);
		Gdx.input = keys;
		type(chat, "\b");
		assertEquals("a-b", input.toString());
		type(chat, "x".repeat(80));
		assertEquals(60 - I18n.CHAT_END.get().length(), input.length());
	}

	@Test
	public void inviteAnswersGoToTheArena() throws Exception {
		final StandInServer server = startServer();
		start("privacyPolicy", true);
		toArena();
		final Group arena = GameHarness.<Stage>field(Game.screens().getPvpArenaScreen(), "stage").getRoot();
		waitFor(() -> texts(arena).contains("Carol"));
		tap(find(arena, "Bob, " + I18n.PVP_STAKE.get() + 5 + I18n.PVP_PTS.get()));
		assertTrue(texts(dialogs()).contains(I18n.PVP_GO_.get() + " " + I18n.PVP_STAKE.get() + 5 + I18n.PVP_PTS.get()));
		tap(find(dialogs(), I18n.YES.get()));
		waitFor(() -> server.arenaMessages.contains("invite-accept:1002:Bob(1002)"));
		tap(find(dialogs(), I18n.NO.get()));
		waitFor(() -> server.arenaMessages.contains("invite-decline:1002:Bob(1002)"));
		waitFor(() -> popups() == 1);
		tap(find(arena, "Carol"));
		tap(find(dialogs(), I18n.YES.get()));
		waitFor(() -> server.arenaMessages.contains("challenge-accept:1003"));
		tap(find(dialogs(), I18n.NO.get()));
		waitFor(() -> server.arenaMessages.contains("invite-decline:1003:Hi"));
		waitFor(() -> popups() == 1);
	}

	@Test
	public void playerInfoNamesItsStateAndFallsBackToAName() {
		assertEquals(I18n.PVP_STATE_6.get(), new PvpPlayerInfo(1, 2, "Bob", 3, 6, "", "", 0, "", 0, 0, "").getStateText());
		assertEquals("AFK", new PvpPlayerInfo(1, 2, "Bob", 3, 9, "", "", 0, "", 0, 0, "").getStateText());
		assertEquals("---", new PvpPlayerInfo(1, 2, "Bob", 3, 11, "", "", 0, "", 0, 0, "").getStateText());
		assertEquals("Bobby", new PvpPlayerInfo(1, 2, "Bob", 3, 0, "", "Bobby", 0, "", 0, 0, "").getDisplayName());
		assertEquals("Bob", new PvpPlayerInfo(1, 2, "Bob", 3, 0, "", "", 0, "", 0, 0, "").getDisplayName());
		assertEquals("Player", new PvpPlayerInfo(1, 2, null, 3, 0, "", null, 0, "", 0, 0, "").getDisplayName());
	}

	@Test
	public void achievementNameIsRussianOnlyInRussian() throws Exception {
		start();
		final Achievement achievement = new Achievement();
		achievement.setAchievementNameEn("Winner");
		achievement.setAchievementNameRu("Pobeditel");
		final Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.ENGLISH);
			assertEquals("Winner", achievement.getLocalizedName());
			Locale.setDefault(new Locale("ru"));
			assertEquals("Pobeditel", achievement.getLocalizedName());
		} finally {
			Locale.setDefault(locale);
		}
	}
}
