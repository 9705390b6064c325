/*
 * Switches the application between screens, keeping one current screen plus at most one game
 * screen that can be left and later resumed. Most navigation methods do connection or disposal
 * work on the calling thread, then post the actual swap through Threads.postRun. toServerSelect
 * and toChallengesSelect first wait on a thread started by Threads.run before posting. Every swap
 * goes through setCurrentScreen, which clears popups, hides the old screen, shows the new one and
 * forces a resize. The game screen is kept alive by any move that skips disposeGameScreen, which
 * is what lets resumeGame return to it.
 */
package pw.mirivia.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import pw.mirivia.data.GameMode;
import pw.mirivia.data.GameServer;
import pw.mirivia.data.useritems.Category;
import pw.mirivia.data.useritems.Clan;
import pw.mirivia.data.useritems.Skin;
import pw.mirivia.game.Level;
import pw.mirivia.game.Player;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;
import pw.mirivia.screens.AbstractScreen;
import pw.mirivia.screens.BalanceLogScreen;
import pw.mirivia.screens.BattleRatingsSelectScreen;
import pw.mirivia.screens.ChallengesSelectScreen;
import pw.mirivia.screens.GameScreen;
import pw.mirivia.screens.MainMenuScreen;
import pw.mirivia.screens.ModeSelectScreen;
import pw.mirivia.screens.PvpArenaScreen;
import pw.mirivia.screens.RatingsSelectScreen;
import pw.mirivia.screens.ServerInfoScreen;
import pw.mirivia.screens.ServerSelectScreen;
import pw.mirivia.screens.donate.ClanPurchasingScreen;
import pw.mirivia.screens.donate.DonateMainScreen;
import pw.mirivia.screens.donate.PetricksTransferScreen;
import pw.mirivia.screens.donate.PriceListScreen;
import pw.mirivia.screens.donate.SkinHdPurchasingScreen;
import pw.mirivia.screens.donate.SkinPurchasingScreen;
import pw.mirivia.screens.donate.SkinTransferScreen;
import pw.mirivia.screens.donate.SkinUpgradeToHDScreen;
import pw.mirivia.screens.donate.StickersShopCategoriesScreen;
import pw.mirivia.screens.donate.StickersShopScreen;
import pw.mirivia.screens.donate.TestSkinMainScreen;
import pw.mirivia.screens.donate.TestSkinPurchasingScreen;
import pw.mirivia.screens.donate.UserAccountScreen;
import pw.mirivia.ui.hud.Hud;
import pw.mirivia.ui.hud.Snowflakes;

public final class Screens {
	/**
	 * The screen last passed to setCurrentScreen; it is hidden before being replaced and is set by
	 * the constructor's first call.
	 */
	private AbstractScreen currentScreen;

	/**
	 * Built once and reused by every toPvpArenaScreen, while the other screens are built fresh on
	 * each move.
	 */
	final PvpArenaScreen pvpArenaScreen;

	/**
	 * Non-null from toNewGame until the next disposeGameScreen; isIngame, getHud, getLevel and
	 * resumeGame all branch on it.
	 */
	GameScreen gameScreen;
	/**
	 * Set true when the game screen becomes current; cleared only by disposal or
	 * setGameScreenActivated, not by moving to another screen.
	 */
	boolean gameScreenActivated;

	/**
	 * The main menu is shown directly here rather than posted, and snowflakes follow isSnowflakes,
	 * as in toMainMenu, where most other screens use isChristmasMode.
	 */
	public Screens() {
		setCurrentScreen(new MainMenuScreen());
		pvpArenaScreen = new PvpArenaScreen();
		Snowflakes.getInstance().setVisible(Game.settings().isSnowflakes());
	}

	/**
	 * The game screen is disposed at once on the calling thread; the swap and the payment dispose
	 * run later in the posted runnable.
	 */
	public final void toMainMenu() {
		disposeGameScreen();
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new MainMenuScreen());
				Game.payment().dispose();
				Snowflakes.getInstance().setVisible(Game.settings().isSnowflakes());
			}
		});
	}
	/**
	 * resetScroll is passed through to the new screen unchanged.
	 */
	public final void toBalanceLogScreen(final boolean resetScroll) {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new BalanceLogScreen(resetScroll));
				Snowflakes.getInstance().setVisible(Game.settings().isChristmasMode());
			}
		});
	}
	public final void toBattleRatingsSelect(final boolean resetScroll) {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new BattleRatingsSelectScreen(resetScroll));
				Snowflakes.getInstance().setVisible(Game.settings().isChristmasMode());
			}
		});
	}
	public final void toRatingsSelect(final boolean resetScroll) {
		// Realtime connection is requested before the swap is posted, so it starts even while the
		// current screen is still showing.
		Game.connection().connectRealtime();
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new RatingsSelectScreen(resetScroll));
				Snowflakes.getInstance().setVisible(Game.settings().isChristmasMode());
			}
		});
	}
	public final void toModeSelect(final boolean resetScroll) {
		disposeGameScreen();
		Game.connection().connectRealtime();
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new ModeSelectScreen(resetScroll));
				Snowflakes.getInstance().setVisible(Game.settings().isChristmasMode());
			}
		});
	}
	public final void toServerSelect(final GameMode mode, final boolean resetScroll) {
		// Runs on a separate thread because the wait below blocks until the server list update
		// finishes.
		Threads.run(new Runnable() {
			@Override public void run() {
				// wait until the server list has finished updating
				while (Game.serverInfo().isGameServersUpdating());
				Array<GameServer> gameServers;
				// A null list for this mode shows a connection error and returns, leaving the
				// current screen and any game screen untouched.
				if ((gameServers = Game.serverInfo().getGameServers(mode)) == null) {
					Threads.postRun(new Runnable() {
						@Override public void run() {
							Game.dialogs().error(I18n.CONNECTION_ERROR_TRY_AGAIN.get());
						}
					});
					return;
				}
				Threads.postRun(new Runnable() {
					@Override public void run() {
						// Disposal happens here rather than at the start, so a failed lookup keeps
						// the running game.
						disposeGameScreen();
						Game.connection().connectRealtime();
						setCurrentScreen(new ServerSelectScreen(mode, resetScroll));
						Snowflakes.getInstance().setVisible(Game.settings().isChristmasMode());
					}
				});
			}
		});
	}
	/**
	 * Waits like toServerSelect, but has no null check and always proceeds to the swap.
	 */
	public final void toChallengesSelect() {
		Threads.run(new Runnable() {
			@Override public void run() {
				// wait until the server list has finished updating
				while (Game.serverInfo().isGameServersUpdating());
				Threads.postRun(new Runnable() {
					@Override public void run() {
						disposeGameScreen();
						Game.connection().connectRealtime();
						setCurrentScreen(new ChallengesSelectScreen());
						Snowflakes.getInstance().setVisible(Game.settings().isChristmasMode());
					}
				});
			}
		});
	}
	public final void toServerInfo(final GameServer server) {
		disposeGameScreen();
		Game.connection().connectRealtime();
		// Drawing mode is turned off before posting; Player.setNickUnsaved runs only after the new
		// screen is shown.
		Game.settings().setDrawingMode(false);
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new ServerInfoScreen(server));
				Player.setNickUnsaved();
				Snowflakes.getInstance().setVisible(Game.settings().isChristmasMode());
			}
		});
	}
	public final void toPvpArenaScreen() {
		disposeGameScreen();
		Threads.postRun(new Runnable() {
			@Override public void run() {
				Game.connection().setRealtimeIdle();
				setCurrentScreen(pvpArenaScreen);
				Snowflakes.getInstance().setVisible(Game.settings().isChristmasMode());
				// sendFree is sent only while the arena client is open; otherwise the screen is
				// just shown.
				if (Game.connection().getArenaClient().isOpen()) {
					Game.connection().getArenaClient().sendFree();
				}
			}
		});
	}
	public final void toNewGame(final GameServer gameServer, final boolean spectator) {
		disposeGameScreen();
		Threads.postRun(new Runnable() {
			@Override public void run() {
				// Called before the GameScreen is built; its return value is discarded.
				Font.BLOB.getFont();
				// The flag is set before construction, so it is already true while GameScreen is
				// being created.
				gameScreenActivated = true;
				gameScreen = new GameScreen(gameServer, spectator);
				setCurrentScreen(gameScreen);
				Snowflakes.getInstance().setVisible(false);
			}
		});
	}
	public final void resumeGame(final boolean spectator) {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				if (gameScreen != null) {
					// Spectators re-enter spectating; a player with 0 blobs gets a connection
					// reset, while one with, say, 3 blobs resumes without one.
					if (spectator) {
						Game.connection().spectate();
					}
					else if (Player.getBlobsCount() == 0) {
						Game.connection().reset();
					}
					gameScreenActivated = true;
					setCurrentScreen(gameScreen);
					Snowflakes.getInstance().setVisible(false);
					Hud hud;
					// Fetched through Game.screens(); it is null when no game screen exists, in
					// which case the reboot notice is left as is.
					if ((hud = Game.screens().getHud()) != null) {
						hud.hideReboot();
					}
				}
				else {
					// With no game screen to resume, the connection is dropped and toMainMenu
					// posts a second runnable for the menu.
					Game.connection().disconnect();
					toMainMenu();
				}
			}
		});
	}

	/**
	 * Payment is initialised here and disposed in toMainMenu; snowflake visibility is left as it
	 * was.
	 */
	public final void toDonateMainScreen() {
		Game.connection().setRealtimeIdle();
		Game.payment().init();
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new DonateMainScreen());
			}
		});
	}
	public final void toTestSkinMainScreen() {
		Game.connection().setRealtimeIdle();
		Game.payment().init();
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new TestSkinMainScreen());
			}
		});
	}
	/**
	 * Unlike toTestSkinMainScreen, this disposes the game screen and does not initialise payment.
	 */
	public final void toTestSkinMainScreenWithIntent(final Texture texture) {
		Game.connection().setRealtimeIdle();
		disposeGameScreen();
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new TestSkinMainScreen(texture));
			}
		});
	}
	public final void toUserAccountScreen(final boolean resetSearch) {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new UserAccountScreen(resetSearch));
			}
		});
	}
	public final void toPriceListScreen() {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new PriceListScreen());
			}
		});
	}
	public final void toSkinPurchasingScreen() {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				// A null skin makes this the purchase form; toSkinEditScreen passes a skin to the
				// same class for editing.
				setCurrentScreen(new SkinPurchasingScreen(null));
			}
		});
	}
	public final void toSkinPurchasingScreenFromTestWindow(final String name, final Texture texture, final TextureRegion region, final String testSkinId) {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				// Builds a TestSkinPurchasingScreen from the test skin's name, texture, region and
				// id.
				setCurrentScreen(new TestSkinPurchasingScreen(name, texture, region, testSkinId));
			}
		});
	}
	public final void toSkinHdPurchasingScreen() {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				// Null here and a skin in toSkinHdEditScreen select purchase versus edit in the
				// same class.
				setCurrentScreen(new SkinHdPurchasingScreen(null));
			}
		});
	}
	public final void toSkinEditScreen(final Skin skin) {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new SkinPurchasingScreen(skin));
			}
		});
	}
	public final void toSkinUpgradeToHDScreen(final Skin skin) {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new SkinUpgradeToHDScreen(skin));
			}
		});
	}
	public final void toSkinHdEditScreen(final Skin skin) {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new SkinHdPurchasingScreen(skin));
			}
		});
	}
	public final void toClanPurchasingScreen() {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				// Null here and a clan in toClanEditScreen select purchase versus edit in the same
				// class.
				setCurrentScreen(new ClanPurchasingScreen(null));
			}
		});
	}
	public final void toClanEditScreen(final Clan clan) {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new ClanPurchasingScreen(clan));
			}
		});
	}
	public final void toStickersShopCategoriesScreen() {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new StickersShopCategoriesScreen());
			}
		});
	}
	public final void toStickersShopScreen(final Category category, final float scrollPosition) {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				// scrollPosition is handed to the new screen along with the category.
				setCurrentScreen(new StickersShopScreen(category, scrollPosition));
			}
		});
	}
	public final void toPetricksTransferScreen() {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new PetricksTransferScreen());
			}
		});
	}
	public final void toSkinTransferScreen() {
		Threads.postRun(new Runnable() {
			@Override public void run() {
				setCurrentScreen(new SkinTransferScreen());
			}
		});
	}

	public final void toExit() {
		// On WebGL this returns without doing anything.
		if (Utils.isWebGl()) {
			return;
		}
		// The message is shown and realtime stopped before the exit is posted.
		Game.dialogs().blockingMessage(I18n.BYE.get());
		Game.connection().stopRealtime();
		Threads.postRun(new Runnable() {
			@Override public void run() {
				Gdx.app.exit();
			}
		});
	}

	/**
	 * Order matters: popups and UI blocking are cleared and the keyboard hidden first, the old
	 * screen is hidden before the new one is shown, and the resize with the current backbuffer
	 * size lets the new screen lay itself out. Passing the current screen again hides and reshows
	 * it.
	 */
	final void setCurrentScreen(final AbstractScreen screen) {
		Game.dialogs().removeAllPopups();
		Game.dialogs().unblockUi();
		Utils.setOnscreenKeyboardVisible(false);
		if (currentScreen != null) {
			currentScreen.hide();
		}
		(currentScreen = screen).show();
		Game.getInstance().resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	/**
	 * Disposes and drops the game screen if present and always clears the flag, so repeated calls
	 * only clear the flag again.
	 */
	final void disposeGameScreen() {
		if (gameScreen != null) {
			gameScreen.dispose();
			gameScreen = null;
		}
		gameScreenActivated = false;
	}
	/**
	 * Public copy of disposeGameScreen with the same body, callable from outside the package.
	 */
	public final void disposeGameScreenP() {
		if (gameScreen != null) {
			gameScreen.dispose();
			gameScreen = null;
		}
		gameScreenActivated = false;
	}

	public final boolean isGameScreenActivated() {
		return gameScreenActivated;
	}
	/**
	 * Changing the flag also triggers a resize with the current backbuffer size, as
	 * setCurrentScreen does.
	 */
	final void setGameScreenActivated(boolean flag) {
		gameScreenActivated = flag;
		Game.getInstance().resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	/**
	 * True whenever a game screen exists, even while another screen such as the donate screen is
	 * current.
	 */
	public final boolean isIngame() {
		if (gameScreen != null) {
			return true;
		}
		return false;
	}
	public final AbstractScreen getCurrentScreen() {
		return currentScreen;
	}
	public final GameScreen getGameScreen() {
		return gameScreen;
	}
	public final PvpArenaScreen getPvpArenaScreen() {
		return pvpArenaScreen;
	}

	/**
	 * Null when no game screen exists.
	 */
	public final Hud getHud() {
		if (gameScreen != null) {
			return gameScreen.getHud();
		}
		return null;
	}
	/**
	 * Null when no game screen exists.
	 */
	public final Level getLevel() {
		if (gameScreen != null) {
			return gameScreen.getLevel();
		}
		return null;
	}
}
