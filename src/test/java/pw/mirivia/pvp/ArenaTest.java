package pw.mirivia.pvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;
import static pw.mirivia.GameHarness.click;
import static pw.mirivia.GameHarness.dialogs;
import static pw.mirivia.GameHarness.field;
import static pw.mirivia.GameHarness.find;
import static pw.mirivia.GameHarness.key;
import static pw.mirivia.GameHarness.popups;
import static pw.mirivia.GameHarness.run;
import static pw.mirivia.GameHarness.screen;
import static pw.mirivia.GameHarness.start;
import static pw.mirivia.GameHarness.startServer;
import static pw.mirivia.GameHarness.texts;
import static pw.mirivia.GameHarness.type;
import static pw.mirivia.GameHarness.waitFor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;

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
		final ArenaClient arena = Game.connection().getArenaClient();
		waitFor(arena::isOpen);
		final Actor invite = new Actor();
		final Actor challenge = new Actor();
		invite.setSize(10, 10);
		challenge.setSize(10, 10);
		invite.addListener(new PvpInviteListener(arena, 5, "Bob", "1002", ""));
		challenge.addListener(new PvpChallengeListener(arena, "1003", "Carol", "Hi"));
		run(() -> {
			Game.dialogs().getStage().addActor(invite);
			Game.dialogs().getStage().addActor(challenge);
		});
		click(invite);
		assertTrue(texts(dialogs()).contains(I18n.PVP_GO_.get() + " " + I18n.PVP_STAKE.get() + 5 + I18n.PVP_PTS.get()));
		click(find(dialogs(), I18n.YES.get()));
		waitFor(() -> server.arenaMessages.contains("invite-accept:1002:Bob(1002)"));
		click(find(dialogs(), I18n.NO.get()));
		waitFor(() -> server.arenaMessages.contains("invite-decline:1002:Bob(1002)"));
		waitFor(() -> popups() == 3);
		click(challenge);
		click(find(dialogs(), I18n.YES.get()));
		waitFor(() -> server.arenaMessages.contains("challenge-accept:1003"));
		click(find(dialogs(), I18n.NO.get()));
		waitFor(() -> server.arenaMessages.contains("invite-decline:1003:Hi"));
		waitFor(() -> popups() == 3);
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
