/*
 * Tests the donate shop screen against a StandInServer holding accounts 1001 and 1002: logging in
 * and out, refreshing the balance and showing its difference, refill and cashback, the balance
 * log, and the buttons to the other shop screens. login drives the login dialog from the key
 * button, loggedInAtTheShop starts with a saved account that logs in by itself, and
 * clickWhileLoggingIn sets the account's private loginProceeding flag by reflection to try clicks
 * made during a login. Screen parts are read from the current screen's private fields by name
 * through shop.
 */
package pw.mirivia.screens.donate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pw.mirivia.GameHarness.all;
import static pw.mirivia.GameHarness.click;
import static pw.mirivia.GameHarness.dialogs;
import static pw.mirivia.GameHarness.field;
import static pw.mirivia.GameHarness.find;
import static pw.mirivia.GameHarness.popups;
import static pw.mirivia.GameHarness.restart;
import static pw.mirivia.GameHarness.run;
import static pw.mirivia.GameHarness.screen;
import static pw.mirivia.GameHarness.start;
import static pw.mirivia.GameHarness.startServer;
import static pw.mirivia.GameHarness.texts;
import static pw.mirivia.GameHarness.waitFor;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import pw.mirivia.GameHarness;
import pw.mirivia.engine.Game;
import pw.mirivia.network.UserAccount;
import pw.mirivia.resources.I18n;
import pw.mirivia.screens.BalanceLogScreen;
import pw.mirivia.screens.MainMenuScreen;
import pw.mirivia.stub.StandInServer;
import pw.mirivia.ui.components.TextInputField;
import pw.mirivia.ui.dialogs.BalanceLogMenu;

public class ShopTest {

	@After
	public void stop() throws Exception {
		GameHarness.stop();
	}

	private static <T> T shop(final String name) {
		return field(screen(), name);
	}

	/**
	 * Later field reads go to screen(), so this waits until the shop is the current screen.
	 */
	private static void toShop() throws Exception {
		run(() -> Game.screens().toDonateMainScreen());
		waitFor(() -> screen() instanceof DonateMainScreen);
	}

	/** Opens the login menu from the key and sends the ID and password. */
	private static void login(final String id, final String password) throws Exception {
		// The fields are filled on the game thread in dialog order, ID first and password second.
		click(shop("masterLoginButton"));
		waitFor(() -> texts(dialogs()).contains(I18n.LOGIN.get()));
		final List<TextInputField> fields = all(dialogs(), TextInputField.class);
		run(() -> {
			fields.get(0).setText(id);
			fields.get(1).setText(password);
		});
		click(find(dialogs(), I18n.OK.get()));
	}

	/** Clicks the button while a login runs: the screen keeps drawing, and the click is answered once the login ends. */
	private static void clickWhileLoggingIn(final Actor button) throws Exception {
		// While the flag is set the popup count must not change; the finally block clears it even
		// when the assertion fails, and clearing it lets the held click be answered.
		final Field proceeding = UserAccount.class.getDeclaredField("loginProceeding");
		proceeding.setAccessible(true);
		proceeding.set(Game.userAccount(), true);
		try {
			final int shown = popups();
			click(button);
			assertEquals(shown, popups());
		} finally {
			proceeding.set(Game.userAccount(), false);
		}
	}

	private static void loggedInAtTheShop() throws Exception {
		startServer();
		start("privacyPolicy", true, "donateId", "1001", "donatePassword", "secret");
		toShop();
		// The visible ID label shows that the saved account has finished logging in.
		waitFor(() -> ((Actor) shop("masterLoginId")).isVisible());
	}

	@Test
	public void loginMenuLogsInAndAWrongPasswordIsRefused() throws Exception {
		startServer();
		start("privacyPolicy", true);
		toShop();
		// A wrong password shows the refusal and leaves no login, while a password of one space
		// counts as empty and gets the empty-login message instead.
		login("1001", "wrong");
		waitFor(() -> texts(dialogs()).contains("Wrong ID or password"));
		assertFalse(Game.userAccount().isLoginPerformed());
		click(find(dialogs(), I18n.OK.get()));
		login("1001", " ");
		waitFor(() -> texts(dialogs()).contains(I18n.LOGIN_EMPTY.get()));
		click(find(dialogs(), I18n.OK.get()));
		login("1001", "secret");
		waitFor(() -> ((Actor) shop("masterLoginId")).isVisible());
		assertEquals("ID #1001 (Premium)", String.valueOf((Object) field(shop("masterLoginId"), "text")));
		assertEquals("Alice", String.valueOf((Object) field(shop("masterName"), "text")));
		assertTrue(((Actor) shop("levelButton")).isVisible());
		// The key clicked during the login is answered afterwards with the logout prompt, since
		// the account is logged in by then.
		clickWhileLoggingIn(shop("masterLoginButton"));
		waitFor(() -> texts(dialogs()).contains(I18n.LOG_OUT.get()));
	}

	@Test
	public void savedAccountLogsInAtStartUntilLogout() throws Exception {
		startServer();
		start("privacyPolicy", true);
		toShop();
		login("1002", "hunter2");
		waitFor(() -> Game.userAccount().isLoginPerformed());
		// A login made through the dialog is saved, so after a restart the shop logs in by itself.
		restart();
		waitFor(() -> ((Actor) field(screen(), "masterLoginId")).isVisible());
		click(field(screen(), "masterLoginButton"));
		waitFor(() -> texts(dialogs()).contains(I18n.LOG_OUT.get()));
		// Confirming the logout hides the ID label and empties the saved password.
		click(find(dialogs(), I18n.YES.get()));
		assertFalse(Game.userAccount().isLoginPerformed());
		assertFalse(((Actor) field(screen(), "masterLoginId")).isVisible());
		assertEquals("", Game.settings().getDonatePassword());
	}

	@Test
	public void refreshedBalanceShowsTheDifferenceUntilBack() throws Exception {
		final StandInServer server = startServer();
		start("privacyPolicy", true, "donateId", "1001", "donatePassword", "secret");
		toShop();
		// The balance starts at 120; after the server's balance is set to 150 and refreshed it
		// reads "150+30", the new value with its rise of 30.
		waitFor(() -> "120".equals(String.valueOf((Object) field(shop("balance"), "text"))));
		server.account("1001").get("balance").set(150, null);
		click(shop("refreshBalanceButton"));
		waitFor(() -> "150+30".equals(String.valueOf((Object) field(shop("balance"), "text"))));
		// Leaving for the price list and coming back shows the plain "150", without the
		// difference.
		click(shop("priceListButton"));
		waitFor(() -> screen() instanceof PriceListScreen);
		click(shop("backButton"));
		waitFor(() -> screen() instanceof DonateMainScreen);
		assertEquals("150", String.valueOf((Object) field(shop("balance"), "text")));
	}

	@Test
	public void refillIsForAccountsAndChargesNothing() throws Exception {
		startServer();
		start("privacyPolicy", true);
		toShop();
		// Without an account the refill button opens the login dialog; the game is then stopped
		// and started again already logged in.
		click(shop("refillBalanceButton"));
		waitFor(() -> texts(dialogs()).contains(I18n.LOGIN.get()));
		GameHarness.stop();
		loggedInAtTheShop();
		click(shop("refillBalanceButton"));
		// Logged in, refill only reports that it is unavailable, and the balance stays at 120.
		waitFor(() -> texts(dialogs()).contains(I18n.REFILL_UNAVAILABLE.get()));
		click(find(dialogs(), I18n.OK.get()));
		assertEquals("120", Game.userAccount().getBalance());
		// The cashback button clicked during a login answers afterwards with the cashback info
		// ending in 15.
		clickWhileLoggingIn(shop("cashback_stickers_button"));
		waitFor(() -> texts(dialogs()).contains(I18n.CASHBACK_INFO.get() + "15"));
	}

	@Test
	public void balanceLogTranslatesTypesAndAges() throws Exception {
		loggedInAtTheShop();
		click(shop("balanceLogButton"));
		// Waits for both the log screen and its single menu dialog.
		waitFor(() -> screen() instanceof BalanceLogScreen && all(dialogs(), BalanceLogMenu.class).size() == 1);
		final List<String> log = texts(all(dialogs(), BalanceLogMenu.class).get(0));
		// After the title each entry gives four texts in order: its age, its translated type, a
		// detail and the amount; transfers show the other ID behind an arrow, and the last age is
		// the count 2 before its translated word.
		assertEquals(List.of(I18n.BALANCE_LOG_TITLE.get(),
				I18n.BALANCE_LOG_28.get(), I18n.BALANCE_LOG_14.get(), "stickers", "+5",
				I18n.BALANCE_LOG_29.get(), I18n.BALANCE_LOG_5.get(), "Alice", "50",
				I18n.BALANCE_LOG_30.get(), I18n.BALANCE_LOG_18.get(), "--> ID 1002", "20",
				"2 " + I18n.BALANCE_LOG_31.get(), I18n.BALANCE_LOG_19.get(), "<-- ID 1003", "+30"), log);
	}

	@Test
	public void emptyBalanceLogShowsItsPlaceholder() throws Exception {
		startServer();
		// Account 1002 has an empty log, so the placeholder text shows instead of entries.
		start("privacyPolicy", true, "donateId", "1002", "donatePassword", "hunter2");
		toShop();
		waitFor(() -> Game.userAccount().isLoginPerformed());
		click(shop("balanceLogButton"));
		waitFor(() -> texts(dialogs()).contains(I18n.BALANCE_LOG_32.get()));
	}

	@Test
	public void shopButtonsOpenTheirScreensAndBackReturns() throws Exception {
		loggedInAtTheShop();
		assertTrue(((Actor) shop("saleButton")).isVisible());
		click(shop("userAccountButton"));
		waitFor(() -> screen() instanceof UserAccountScreen);
		click(shop("backButton"));
		waitFor(() -> screen() instanceof DonateMainScreen);
		click(shop("transferSkinButton"));
		waitFor(() -> screen() instanceof SkinTransferScreen);
		click(shop("backButton"));
		waitFor(() -> screen() instanceof DonateMainScreen);
		// After visiting the other shop screens no balance difference is kept.
		assertNull(Game.userAccount().getBalanceDifference());
		// Back from the shop returns to the main menu with one popup left.
		click(shop("backButton"));
		waitFor(() -> screen() instanceof MainMenuScreen);
		assertEquals(1, popups());
	}
}
