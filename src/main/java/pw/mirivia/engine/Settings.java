/*
 * Keeps the player's settings in one libGDX Preferences store and writes each change through at
 * once. Alongside it, some state lives only in memory for the run: saved passwords by nick, loaded
 * from the users. keys at construction and kept in step by setPassword; the realtime top 3 ids;
 * the last clan-house password; the daily reward; and a few mode flags. Server addresses and ports
 * fall back to built-in defaults unless a preference holds a value. The seasonal checks compare
 * the month and day of one Calendar taken at construction.
 */
package pw.mirivia.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pw.mirivia.resources.I18n.Language;

/**
 * The player's settings, kept in libGDX Preferences, and the seasonal rules, which read the date
 * from getCalendar() so that it can be set.
 */
public final class Settings {
	/**
	 * Prefix of the keys holding a saved password per nick; the nick is the rest of the key, so
	 * "users.bob" holds bob's password.
	 */
	private static final String USERS_PREFIX = "users.";
	/**
	 * Prefix of the keys holding a clan-house password per house id.
	 */
	private static final String CLANHOUSE_PREFIX = "clanhouse.";

	/**
	 * One store backs every persisted value, so Gdx.app must exist before Settings is built, as it
	 * does inside Game.create().
	 */
	private final Preferences prefs = Gdx.app.getPreferences("mirivia");
	/**
	 * Taken once at construction with the current time; nothing in this class moves it forward.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private final Map<String, String> users = new HashMap<>();
	/**
	 * The three slots start at -1 and hold ids only after setTop3A; the monthly array below works
	 * the same way with setTop3M.
	 */
	private final int[] top3A = { -1, -1, -1 };
	private final int[] top3M = { -1, -1, -1 };
	/**
	 * Not persisted and starts empty, so getServerPass gives an empty string until
	 * saveClanHousePassword is called in this run.
	 */
	private String lastClanHousePassword = "";
	private boolean challengeMode;
	private boolean skinTestMode;
	private boolean drawingMode;
	private boolean dirty;
	private boolean hasDailyReward;
	private int dailyRewardSize;

	Settings() {
		// Copies every users. entry into the map once; later changes go through setPassword, which
		// updates both the map and the store.
		for (final String key : this.prefs.get().keySet()) {
			if (key.startsWith(USERS_PREFIX)) {
				this.users.put(key.substring(USERS_PREFIX.length()), this.prefs.getString(key));
			}
		}
	}

	/**
	 * Each put flushes right away, so the value is written out before the setter returns.
	 */
	private void put(final String key, final boolean value) {
		this.prefs.putBoolean(key, value);
		this.prefs.flush();
	}

	private void put(final String key, final String value) {
		this.prefs.putString(key, value);
		this.prefs.flush();
	}

	// Server addresses: hosts under gamehost.example unless set otherwise.

	public final String getApiUrl() {
		return this.prefs.getString("apiUrl", "http://api.gamehost.example:9080/api");
	}

	public final String getSkinsAddress() {
		return this.prefs.getString("skinsAddress", "skins.gamehost.example:9080");
	}

	public final String getRealtimeUrl() {
		return this.prefs.getString("realtimeUrl", "ws://realtime.gamehost.example:9083/realtime");
	}

	public final String getArenaAddress() {
		return this.prefs.getString("arenaAddress", "pvparena.gamehost.example:9083");
	}

	public final String getListenerHost() {
		return this.prefs.getString("listenerHost", "pvparena.gamehost.example");
	}

	public final int getListenerPort() {
		return this.prefs.getInteger("listenerPort", 9083);
	}

	public final ListenerMode getListenerMode() {
		// The stored integer is an ordinal into ListenerMode: 0 is INVITES and 1 is ALL.
		return ListenerMode.values()[this.prefs.getInteger("listenerMode", 0)];
	}

	/** One of "none", "cf" and "rus". */
	public final String getProxyMode() {
		return this.prefs.getString("proxyMode", "none");
	}

	public final boolean isProxyManagerEnabled() {
		return this.prefs.getBoolean("proxyManager", false);
	}

	/** The pass sent to game servers: the clan-house password saved last. */
	public final String getServerPass() {
		return this.lastClanHousePassword;
	}

	public final FileHandle getDataFolder() {
		return Gdx.files.external(".mirivia/");
	}

	// Player

	public final Language getLanguage() {
		// Not stored: Russian when the default locale's language is ru, English for every other
		// locale.
		return "ru".equals(Locale.getDefault().getLanguage()) ? Language.RU : Language.EN;
	}

	public final String getUserName() {
		return this.prefs.getString("userName", "");
	}

	public final void setUserName(final String userName) {
		// Stored trimmed, so " bob " is saved as "bob".
		put("userName", userName.trim());
	}

	public final String getPassword() {
		return this.prefs.getString("password", "");
	}

	/** Also saves the password for the current nick in getUsers(). */
	public final void setPassword(final String password) {
		put("password", password.trim());
		// The trimmed password is read back and filed under the current nick, so setUserName must
		// come before setPassword when switching accounts.
		this.users.put(getUserName(), getPassword());
		put(USERS_PREFIX + getUserName(), getPassword());
	}

	/** Saved passwords by nick. */
	public final Map<String, String> getUsers() {
		return this.users;
	}

	public final TeamColor getTeamColor() {
		// The stored integer is an ordinal: 0 NONE, 1 RED, 2 GREEN, 3 BLUE.
		return TeamColor.values()[this.prefs.getInteger("teamColor", 0)];
	}

	public final String getClanHousePassword(final String id) {
		return this.prefs.getString(CLANHOUSE_PREFIX + id, "");
	}

	public final void saveClanHousePassword(final String id, final String password) {
		// Kept in memory as the pass for game servers, and also stored under the house id for
		// later runs.
		this.lastClanHousePassword = password;
		put(CLANHOUSE_PREFIX + id, password);
	}

	public final String getLastClanHousePassword() {
		return this.lastClanHousePassword;
	}

	public final List<String> getMarkedNames() {
		final String names = this.prefs.getString("markedNames", "");
		// Comma-separated: an empty value gives a new modifiable list, otherwise Arrays.asList
		// gives a fixed-size list, so "a,b" yields [a, b] that cannot grow.
		return names.isEmpty() ? new ArrayList<String>() : Arrays.asList(names.split(","));
	}

	public final void setDirty(final boolean dirty) {
		this.dirty = dirty;
	}

	public final void setChallengeModeOff() {
		this.challengeMode = false;
	}

	public final void setSkinTestMode(final boolean skinTestMode) {
		this.skinTestMode = skinTestMode;
	}

	public final void setDrawingMode(final boolean drawingMode) {
		this.drawingMode = drawingMode;
	}

	// Account

	public final String getDonateId() {
		return this.prefs.getString("donateId", "");
	}

	public final void setDonateId(final String id) {
		put("donateId", id);
	}

	public final String getDonatePassword() {
		return this.prefs.getString("donatePassword", "");
	}

	public final void setDonatePassword(final String password) {
		put("donatePassword", password);
	}

	/** Set by the login: a size above 0 means a reward waits. */
	public final void setDailyReward(final int size) {
		this.dailyRewardSize = size;
		// A size of 0 or below clears the flag; 5 sets it, and 0 clears it.
		this.hasDailyReward = size > 0;
	}

	public final boolean isHasDailyReward() {
		return this.hasDailyReward;
	}

	public final void setHasDailyReward(final boolean hasDailyReward) {
		this.hasDailyReward = hasDailyReward;
	}

	public final int getDailyRewardSize() {
		return this.dailyRewardSize;
	}

	/** Index 0..2 of the id in the all-time top 3 of the realtime feed, or -1. */
	public final int getAllTimeTop3index(final int id) {
		return indexOf(this.top3A, id);
	}

	/** Index 0..2 of the id in the monthly top 3 of the realtime feed, or -1. */
	public final int getMonthTop3index(final int id) {
		return indexOf(this.top3M, id);
	}

	/**
	 * Linear search that returns the first matching slot, so with {7, 3, 9} and id 3 the result is
	 * 1.
	 */
	private static int indexOf(final int[] top3, final int id) {
		for (int i = 0; i < top3.length; i++) {
			if (top3[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public final int[] getTop3A() {
		// A copy, so callers cannot change the stored ids.
		return this.top3A.clone();
	}

	public final void setTop3A(final int first, final int second, final int third) {
		// Overwrites all three slots at once, in rank order.
		this.top3A[0] = first;
		this.top3A[1] = second;
		this.top3A[2] = third;
	}

	public final int[] getTop3M() {
		return this.top3M.clone();
	}

	public final void setTop3M(final int first, final int second, final int third) {
		this.top3M[0] = first;
		this.top3M[1] = second;
		this.top3M[2] = third;
	}

	// Flags

	public final boolean isEulaAccepted() {
		return this.prefs.getBoolean("eula", false);
	}

	public final void setEulaAccepted() {
		put("eula", true);
	}

	public final boolean isPrivacyPolicyOffered() {
		return this.prefs.getBoolean("privacyPolicy", false);
	}

	public final void setPrivacyPolicyOffered() {
		put("privacyPolicy", true);
	}

	public final boolean isConsentSetYes() {
		return this.prefs.getBoolean("consent", false);
	}

	public final void setConsentSetYes() {
		put("consent", true);
	}

	public final boolean isShowPixelBattle() {
		return this.prefs.getBoolean("pixelBattle", false);
	}

	public final void setShowPixelBattle(final boolean show) {
		put("pixelBattle", show);
	}

	public final boolean isSnowflakes() {
		// Defaults to on when never set, as do skins and stickers.
		return this.prefs.getBoolean("snowflakes", true);
	}

	public final void setSnowflakes(final boolean snowflakes) {
		put("snowflakes", snowflakes);
	}

	public final boolean isNightMode() {
		return this.prefs.getBoolean("nightMode", false);
	}

	public final void setNightMode(final boolean nightMode) {
		put("nightMode", nightMode);
	}

	public final boolean isSkins() {
		return this.prefs.getBoolean("skins", true);
	}

	public final void setSkins(final boolean skins) {
		put("skins", skins);
	}

	public final boolean isStickers() {
		return this.prefs.getBoolean("stickers", true);
	}

	public final void setStickers(final boolean stickers) {
		put("stickers", stickers);
	}

	public final boolean isSmallInterface() {
		return this.prefs.getBoolean("smallInterface", false);
	}

	public final boolean isDesktopMode() {
		// Not a preference: it follows the running backend.
		return Utils.isDesktop();
	}

	public final int getChristmas_special() {
		return this.prefs.getInteger("christmasSpecial", 0);
	}

	// Seasons

	/** The date the seasonal rules read; it is the start time of the game. */
	public final Calendar getCalendar() {
		return this.calendar;
	}

	/** From December 15 to January 15. */
	public final boolean isChristmasMode() {
		// Months are Calendar's zero-based constants; December 20 and January 10 count, January 16
		// does not.
		final int day = this.calendar.get(Calendar.DAY_OF_MONTH);
		final int month = this.calendar.get(Calendar.MONTH);
		return month == Calendar.DECEMBER && day >= 15 || month == Calendar.JANUARY && day <= 15;
	}

	public final boolean isHalloweenDay() {
		return isDay(Calendar.OCTOBER, 31);
	}

	public final boolean isVosmoeMartaDay() {
		return isDay(Calendar.MARCH, 8);
	}

	/** The game's birthday, May 21. */
	public final boolean isBday() {
		return isDay(Calendar.MAY, 21);
	}

	private boolean isDay(final int month, final int day) {
		// Compares only the month and day, so it matches in every year.
		return this.calendar.get(Calendar.MONTH) == month && this.calendar.get(Calendar.DAY_OF_MONTH) == day;
	}

	/** Team colour of the player, sent with the start packet. */
	public enum TeamColor {
		/**
		 * toNumber gives the ordinal, so the order of these constants is both the byte sent to the
		 * server and the value stored under teamColor.
		 */
		NONE, RED, GREEN, BLUE;

		public final int toNumber() {
			return ordinal();
		}
	}

	/** What the PvP listener socket listens for. */
	public enum ListenerMode {
		/**
		 * getValue is the ordinal and matches the integer stored under listenerMode, so reordering
		 * the constants changes both.
		 */
		INVITES, ALL;

		public final int getValue() {
			return ordinal();
		}
	}
}
