package pw.mirivia.network;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import pw.mirivia.data.useritems.BalanceLogEntry;
import pw.mirivia.engine.Game;
import pw.mirivia.engine.Threads;
import pw.mirivia.resources.I18n;
import pw.mirivia.screens.AbstractScreen;
import pw.mirivia.screens.donate.DonateAbstractScreen;

/**
 * The player's shop account: login against the API, the balance and what the login tells. The
 * screens poll the state each frame; while a request runs, isLoginProceeding() is true, and it
 * turns false only after the result is stored.
 */
public final class UserAccount {
	private volatile boolean loginProceeding;
	private volatile boolean loginPerformed;
	private volatile boolean doingLogin;
	private volatile String authToken = "";
	private volatile String balance;
	private volatile String balanceDifference;
	private volatile String masterName;
	private volatile String cashback;
	private volatile boolean premium;
	private volatile LevelData levelData = new LevelData(0, 0, 0, 0);
	private volatile Array<BalanceLogEntry> balanceLog;

	/** Logs in with the saved ID and password, if there are any. */
	public final void autoLogin() {
		if (Game.settings().getDonateId().length() > 0 && Game.settings().getDonatePassword().length() > 0) {
			this.doingLogin = true;
			login(Game.settings().getDonateId(), Game.settings().getDonatePassword());
		}
	}

	/** An empty ID or password is answered like a wrong one, without a request. */
	public final void login(final String id, final String pass) {
		if (id.trim().isEmpty() || pass.trim().isEmpty()) {
			failLogin(I18n.LOGIN_EMPTY.get());
			return;
		}
		this.loginProceeding = true;
		Api.post("login", id.trim(), pass.trim(), new Api() {
			@Override
			void answer(final JsonValue json) {
				UserAccount.this.authToken = json.getString("token");
				UserAccount.this.masterName = json.getString("name", "");
				UserAccount.this.premium = json.getBoolean("premium", false);
				UserAccount.this.balance = json.getString("balance");
				UserAccount.this.cashback = json.getString("cashback", "0");
				UserAccount.this.levelData = new LevelData(json.getInt("level"), json.getInt("levelSeason"),
						json.getLong("experience"), json.getLong("experienceNeeded"));
				final Array<BalanceLogEntry> log = new Array<>();
				for (JsonValue entry = json.get("balanceLog").child; entry != null; entry = entry.next) {
					log.add(new BalanceLogEntry(entry.getInt("time"), entry.getString("type"), entry.getString("title", null),
							entry.getString("cost", null)));
				}
				UserAccount.this.balanceLog = log;
				Game.settings().setDonateId(id.trim());
				Game.settings().setDonatePassword(pass.trim());
				Game.settings().setDailyReward(json.getInt("dailyReward", 0));
				UserAccount.this.loginPerformed = true;
				UserAccount.this.doingLogin = false;
				UserAccount.this.loginProceeding = false;
			}

			@Override
			void failure(final String error) {
				failLogin(error);
			}
		});
	}

	final void failLogin(final String error) {
		this.loginPerformed = false;
		this.doingLogin = false;
		this.loginProceeding = false;
		Game.dialogs().error(error);
	}

	/** Forgets the account and the saved password. */
	public final void logout() {
		this.loginPerformed = false;
		this.authToken = "";
		this.balance = null;
		this.balanceDifference = null;
		this.balanceLog = null;
		Game.settings().setDonatePassword("");
	}

	/**
	 * Asks for the balance again; the change is kept as the difference, e.g. "+30", and the shop
	 * screen shown is built anew with them.
	 */
	public final void getRefreshedBalance(final String id, final String pass) {
		Api.post("balance", id, pass, new Api() {
			@Override
			void answer(final JsonValue json) {
				final String refreshed = json.getString("balance");
				final int difference = Integer.parseInt(refreshed) - Integer.parseInt(UserAccount.this.balance);
				UserAccount.this.balanceDifference = difference < 0 ? String.valueOf(difference) : "+" + difference;
				UserAccount.this.balance = refreshed;
				Threads.postRun(new Runnable() {
					@Override
					public void run() {
						final AbstractScreen screen = Game.screens().getCurrentScreen();
						if (screen instanceof DonateAbstractScreen) {
							screen.show();
						}
					}
				});
			}

			@Override
			void failure(final String error) {
				Game.dialogs().error(error);
			}
		});
	}

	public final boolean isLoginProceeding() {
		return this.loginProceeding;
	}

	public final boolean isLoginPerformed() {
		return this.loginPerformed;
	}

	/** True while the auto-login runs. */
	public final boolean isDoingLogin() {
		return this.doingLogin;
	}

	public final String getAuthToken() {
		return this.authToken;
	}

	public final String getBalance() {
		return this.balance;
	}

	public final String getBalanceDifference() {
		return this.balanceDifference;
	}

	public final void setBalanceDifference(final String difference) {
		this.balanceDifference = difference;
	}

	public final String getMasterName() {
		return this.masterName;
	}

	public final boolean isPremiumAccount() {
		return this.premium;
	}

	public final String getCashback_stickers_total() {
		return this.cashback;
	}

	public final LevelData getLevelData() {
		return this.levelData;
	}

	public final Array<BalanceLogEntry> getBalanceLog() {
		return this.balanceLog;
	}

	/** Global and season level, total experience and experience needed for the next level. */
	public static final class LevelData {
		private final int level;
		private final int levelSeason;
		private final long experience;
		private final long experienceNeeded;

		LevelData(final int level, final int levelSeason, final long experience, final long experienceNeeded) {
			this.level = level;
			this.levelSeason = levelSeason;
			this.experience = experience;
			this.experienceNeeded = experienceNeeded;
		}

		public final int getLevel() {
			return this.level;
		}

		public final int getLevel_season() {
			return this.levelSeason;
		}

		public final long getExperience() {
			return this.experience;
		}

		public final long getExperienceNeeded() {
			return this.experienceNeeded;
		}
	}
}
