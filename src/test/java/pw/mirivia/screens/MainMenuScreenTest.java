/*
 * Checks the main menu by clicking its buttons, read from the menu screen's private fields by
 * name: the privacy policy and EULA prompts, settings, login, the dq star, level badges, the daily
 * reward, update offers, link buttons, pixel mode, easter eggs, seasonal dates and leaving with
 * back. Tests that need server or account data start a StandInServer first, and loginAsAlice
 * starts with a saved account so the menu logs in by itself. Pages are opened through a spied
 * Gdx.net with openURI stubbed, so a test can verify the address without opening it. Date checks
 * set the settings' calendar on the game thread.
 */
package pw.mirivia.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static pw.mirivia.GameHarness.call;
import static pw.mirivia.GameHarness.click;
import static pw.mirivia.GameHarness.dialogs;
import static pw.mirivia.GameHarness.field;
import static pw.mirivia.GameHarness.find;
import static pw.mirivia.GameHarness.frames;
import static pw.mirivia.GameHarness.popups;
import static pw.mirivia.GameHarness.restart;
import static pw.mirivia.GameHarness.run;
import static pw.mirivia.GameHarness.screen;
import static pw.mirivia.GameHarness.start;
import static pw.mirivia.GameHarness.startServer;
import static pw.mirivia.GameHarness.tap;
import static pw.mirivia.GameHarness.texts;
import static pw.mirivia.GameHarness.waitFor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;

import pw.mirivia.GameHarness;
import pw.mirivia.engine.Game;
import pw.mirivia.resources.Colors;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;
import pw.mirivia.resources.Textures;
import pw.mirivia.stub.StandInServer;
import pw.mirivia.ui.components.Button;
import pw.mirivia.ui.components.CheckBox;
import pw.mirivia.ui.components.Text;
import pw.mirivia.ui.components.TextButton;
import pw.mirivia.ui.components.TextInputField;
import pw.mirivia.ui.dialogs.GlobalLevelInfoBox;
import pw.mirivia.ui.hud.Snowflakes;

public class MainMenuScreenTest {

	/** A fresh stand-in for the next test: data a test changed would offer it a newer version. */
	@After
	public void stop() throws Exception {
		GameHarness.stop();
		startServer();
	}

	/**
	 * The result type is inferred from the caller, so the caller's own type decides how the
	 * field's value is used.
	 */
	private static <T> T menu(final String name) {
		return field(screen(), name);
	}

	/**
	 * Puts a Mockito spy in place of Gdx.net with openURI stubbed to return true for any string;
	 * doReturn is used because when(net.openURI(...)) would call the real method while stubbing.
	 */
	private static Net spyNet() {
		final Net net = spy(Gdx.net);
		doReturn(true).when(net).openURI(anyString());
		Gdx.net = net;
		return net;
	}

	@Test
	public void privacyPolicyIsOfferedOnlyUntilAccepted() throws Exception {
		start();
		// On a first start the privacy policy dialog opens by itself.
		waitFor(() -> texts(dialogs()).contains(I18n.PRIVACY_POLICY_TEXT.get()));
		click(find(dialogs(), I18n.OK.get()));
		assertTrue(Game.settings().isPrivacyPolicyOffered());
		assertEquals(1, popups());
		// After a restart the accepted policy is not offered again; the wait and one frame give it
		// time to show if it were.
		restart();
		Thread.sleep(600);
		frames(1);
		assertEquals(1, popups());
		// The policy button still opens it on demand.
		click(menu("policyButton"));
		assertTrue(texts(dialogs()).contains(I18n.PRIVACY_POLICY_TEXT.get()));
	}

	@Test
	public void playAsksForTheEulaUntilAccepted() throws Exception {
		start("privacyPolicy", true);
		assertTrue(screen() instanceof MainMenuScreen);
		click(menu("playButton"));
		assertTrue(texts(dialogs()).contains("End User License Agreement"));
		// Declining closes the EULA without accepting it; agreeing moves on to mode select, and
		// later play clicks go straight there.
		click(find(dialogs(), "I decline"));
		assertEquals(1, popups());
		assertFalse(Game.settings().isEulaAccepted());
		click(menu("playButton"));
		click(find(dialogs(), "I agree"));
		waitFor(() -> screen() instanceof ModeSelectScreen);
		assertTrue(Game.settings().isEulaAccepted());
		run(() -> Game.screens().toMainMenu());
		waitFor(() -> screen() instanceof MainMenuScreen);
		click(menu("playButton"));
		waitFor(() -> screen() instanceof ModeSelectScreen);
	}

	@Test
	public void settingsMenuShowsAndChangesTheSettings() throws Exception {
		start("privacyPolicy", true);
		click(menu("settingsButton"));
		final CheckBox snowflakes = (CheckBox) find(dialogs(), I18n.SNOWFLAKES.get());
		// The snowflakes box starts checked, and one click turns the setting off and hides the
		// snowflakes at once.
		assertTrue(snowflakes.isChecked());
		click(snowflakes);
		assertFalse(Game.settings().isSnowflakes());
		assertFalse(snowflakes.isChecked());
		assertFalse(Snowflakes.getInstance().isVisible());
		final TextInputField nick = GameHarness.all(dialogs(), TextInputField.class).get(0);
		// The tab ends the nick entry, which stores it as the user name.
		GameHarness.type(nick, "Neo\t");
		assertEquals("Neo", Game.settings().getUserName());
		click(find(dialogs(), I18n.OK.get()));
		assertEquals(1, popups());
	}

	@Test
	public void keyOpensTheLoginMenuWhenLoggedOut() throws Exception {
		start("privacyPolicy", true);
		click(menu("masterLoginButton"));
		waitFor(() -> texts(dialogs()).contains(I18n.LOGIN.get()));
	}

	@Test
	public void dqStarOpensItsBoxAndTheDqServer() throws Exception {
		startServer();
		start("privacyPolicy", true);
		// The dq button is clicked only after it has become visible.
		waitFor(() -> ((Actor) menu("dqButton")).isVisible());
		click(menu("dqButton"));
		assertTrue(texts(dialogs()).contains(I18n.DQ_AVAIL.get()));
		// The footnotes under the captions read their star markup.
		final Text hint = (Text) find(dialogs(), "[RED]** [BLACK]" + I18n.DQ_HINT2.get());
		// The marked-up hint must measure as wide as the plain "** " text in the same font and
		// size, so the colour tags add no width.
		assertEquals(call(() -> new Text("** " + I18n.DQ_HINT2.get(), Font.GAME, 18, Color.BLACK).getRealWidth()),
				call(() -> hint.getRealWidth()), 0.01f);
		// Going to the dq server opens its info screen, whose second text is the server name.
		click(find(dialogs(), I18n.DQ_GOTODQ.get()));
		waitFor(() -> screen() instanceof ServerInfoScreen);
		assertEquals("EU Daily", texts(((AbstractScreen) screen()).stage.getRoot()).get(1));
	}

	@Test
	public void dqServerMissingFromTheListIsAnError() throws Exception {
		// Pointing dqServer at a name missing from the server list makes the go-to button end in
		// the server list error dialog.
		startServer().data.get("dqServer").set("Nowhere");
		start("privacyPolicy", true);
		waitFor(() -> ((Actor) menu("dqButton")).isVisible());
		click(menu("dqButton"));
		click(find(dialogs(), I18n.DQ_GOTODQ.get()));
		waitFor(() -> texts(dialogs()).contains("Error reading the serverslist!"));
		click(find(dialogs(), I18n.OK.get()));
		assertEquals(1, popups());
	}

	/** Logs in with the saved account of Alice, who has a daily reward. */
	private static void loginAsAlice() throws Exception {
		startServer();
		// The saved donateId and donatePassword let the menu log in by itself, and the level
		// button shows once it has.
		start("privacyPolicy", true, "donateId", "1001", "donatePassword", "secret");
		waitFor(() -> ((Actor) menu("levelButton")).isVisible());
	}

	@Test
	public void levelBadgesShowTheLevelsInTheirTopColours() throws Exception {
		loginAsAlice();
		// Account 1001 shows as premium, with global level 12 and monthly level 3.
		assertEquals("ID #1001 (Premium)", String.valueOf((Object) field(menu("masterLoginId"), "text")));
		assertEquals("12", String.valueOf((Object) field(menu("levelButton"), "text")));
		assertEquals("3", String.valueOf((Object) field(menu("levelMonthButton"), "text")));
		// Setting the top lists on the game thread and drawing a frame recolours the badges: 1001
		// is second in the A list and first in the M list, so the global badge takes the top-2
		// colour and the monthly one the top-1 colour.
		run(() -> {
			Game.settings().setTop3A(1002, 1001, 1003);
			Game.settings().setTop3M(1001, 1002, 1003);
		});
		frames(1);
		assertEquals(Colors.LEVEL_GLOBAL_TOP2, ((Actor) menu("levelButton")).getColor());
		assertEquals(Colors.LEVEL_MONTHLY_TOP1, ((Actor) menu("levelMonthButton")).getColor());
		tap(menu("levelButton"));
		final GlobalLevelInfoBox box = GameHarness.all(dialogs(), GlobalLevelInfoBox.class).get(0);
		// The level box shows the player's value with thousands separators, 1234567 as 1,234,567.
		assertTrue(texts(box).contains(I18n.LVL_POPUP_HINT_5.get() + "[GOLDENROD]1,234,567"));
		// Tapping window3 opens a second popup over the box, and tapping window1 brings the count
		// back to one.
		tap(field(box, "window3"));
		assertEquals(2, popups());
		tap(field(box, "window1"));
		assertEquals(1, popups());
	}

	@Test
	public void dailyRewardPulsesUntilItsMessageIsConfirmed() throws Exception {
		loginAsAlice();
		final Button reward = menu("dailyRewardButton");
		// The alpha is read before and after three frames, and a change shows the button pulses.
		final float alpha = call(() -> reward.getColor().a);
		frames(3);
		assertTrue(call(() -> reward.getColor().a) != alpha);
		click(reward);
		waitFor(() -> texts(dialogs()).toString().contains("[GREEN]+10 " + I18n.DAILY_REWARD_2.get()));
		final Text body = (Text) find(dialogs(), I18n.DAILY_REWARD_1.get() + "\n\n[GREEN]+10 " + I18n.DAILY_REWARD_2.get()
				+ "\n\n[]" + I18n.DAILY_REWARD_3.get());
		// The markup is read, so the longest line is the last one without its "[]".
		assertEquals(call(() -> new Text(I18n.DAILY_REWARD_3.get(), Font.MENU, 24, Color.BLACK).getRealWidth()),
				call(() -> body.getRealWidth()), 0.01f);
		// The third child of the body's parent is the title bar, and the text's top must not reach
		// above the bar's bottom.
		final Actor titleBar = body.getParent().getChild(2);
		assertTrue(body.getY() + body.getHeight() <= titleBar.getY());
		// Tapping this dialog's title bar leaves pixel mode off.
		tap(titleBar);
		assertFalse(Game.settings().isShowPixelBattle());
		// Confirming hides the reward button and clears the reward flag.
		click(find(dialogs(), I18n.THANK_YOU_SHORT.get()));
		assertFalse(reward.isVisible());
		assertFalse(Game.settings().isHasDailyReward());
	}

	@Test
	public void newerVersionIsOfferedUntilLater() throws Exception {
		// A versionCode newer than the game's brings up the new-version dialog.
		startServer().data.get("versionCode").set(45100, null);
		start("privacyPolicy", true);
		waitFor(() -> texts(dialogs()).contains(I18n.NEW_VERSION_IS_AVAILABLE.get()));
		// A show before the server's answer and the one after it may each offer it, a second apart.
		Thread.sleep(1100);
		// Later marks the version as notified and closes the offer.
		click(find(dialogs(), I18n.LATER.get()));
		assertTrue(Game.getInstance().isNewVersionNotified());
		assertEquals(1, popups());
	}

	@Test
	public void requiredUpdateOffersTheDownloadPage() throws Exception {
		final StandInServer server = startServer();
		server.data.get("versionCode").set(45100, null);
		// With updateRequired set the dialog demands the update, and its download button opens the
		// download page through the spy.
		server.data.get("updateRequired").set(true);
		start("privacyPolicy", true);
		waitFor(() -> texts(dialogs()).contains(I18n.UPDATE_IS_REQUIRED.get()));
		final Net net = spyNet();
		click(find(dialogs(), I18n.DOWNLOAD.get()));
		verify(net).openURI("https://gamehost.example/download");
	}

	@Test
	public void socialButtonsOpenTheirPages() throws Exception {
		start("privacyPolicy", true);
		final Net net = spyNet();
		// Only the vk button is checked, through the spy's recorded openURI call.
		click(menu("vkButton"));
		verify(net).openURI("https://vk.com/");
	}

	@Test
	public void titleTogglesPixelModeAndRebuildsTheMenu() throws Exception {
		start("privacyPolicy", true);
		// Clicking the title switches on pixel mode and rebuilds the menu, so the play button now
		// carries the pixel texture.
		click(menu("titleButton"));
		assertTrue(Game.settings().isShowPixelBattle());
		assertEquals(Textures.RED_BUTTON_PIXEL.get().getTexture(), ((TextButton) menu("playButton")).getTexture());
	}

	@Test
	public void easterEggsAreFoundOnlyOutsideChristmas() throws Exception {
		start("privacyPolicy", true);
		// On December 24 the left egg ignores clicks; on June 1 the same click marks it found.
		run(() -> Game.settings().getCalendar().set(2026, Calendar.DECEMBER, 24));
		click(menu("easterEggLeft"));
		assertFalse(menu("leftEggClicked"));
		run(() -> Game.settings().getCalendar().set(2026, Calendar.JUNE, 1));
		click(menu("easterEggLeft"));
		assertTrue(menu("leftEggClicked"));
	}

	@Test
	public void seasonsFollowTheDate() throws Exception {
		start("privacyPolicy", true);
		// The menu reads the date on the render thread, so it is changed there.
		run(() -> {
			// Christmas mode runs from December 15 to January 15, both ends included, so the 14th
			// and the 16th are outside it.
			final Calendar date = Game.settings().getCalendar();
			date.set(2026, Calendar.DECEMBER, 14);
			assertFalse(Game.settings().isChristmasMode());
			date.set(2026, Calendar.DECEMBER, 15);
			assertTrue(Game.settings().isChristmasMode());
			date.set(2027, Calendar.JANUARY, 15);
			assertTrue(Game.settings().isChristmasMode());
			date.set(2027, Calendar.JANUARY, 16);
			assertFalse(Game.settings().isChristmasMode());
			// March 8 and May 21 each turn on their own day flag, and May 21 is not Halloween.
			date.set(2027, Calendar.MARCH, 8);
			assertTrue(Game.settings().isVosmoeMartaDay());
			date.set(2027, Calendar.MAY, 21);
			assertTrue(Game.settings().isBday());
			assertFalse(Game.settings().isHalloweenDay());
		});
	}

	@Test
	public void halloweenShowsItsDecoration() throws Exception {
		start("privacyPolicy", true);
		// On October 31 the halloween jack is visible after one frame.
		run(() -> Game.settings().getCalendar().set(2026, Calendar.OCTOBER, 31));
		frames(1);
		assertTrue(((Actor) menu("halloweenJack")).isVisible());
	}

	@Test
	public void backSaysByeAndLeaves() throws Exception {
		start("privacyPolicy", true);
		// Back on the main menu shows the bye dialog and ends the game; the loop waits up to five
		// seconds for the harness to stop running.
		run(() -> Game.inputs().setBack());
		final long end = System.currentTimeMillis() + 5000;
		while (GameHarness.isRunning() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertFalse(GameHarness.isRunning());
		assertTrue(texts(dialogs()).contains(I18n.BYE.get()));
	}
}
