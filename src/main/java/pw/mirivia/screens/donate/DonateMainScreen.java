/*
 * Builds the donation hub screen: a key button for master login with an ID label, a name label and
 * two level badges, plus a scrolling table of menu buttons leading to the account, price list,
 * balance log, skin, clan, sticker and transfer screens. show() creates every actor and click
 * handler, then genTable() lays the menu buttons out in rows. Each frame, render() toggles the
 * sale badge, fills in the login details once a login has completed, and recolours the badges
 * through updateLevelColor(). Logging out through the key button hides the login widgets again, so
 * render() refills them after the next login.
 */
package pw.mirivia.screens.donate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import pw.mirivia.engine.Game;
import pw.mirivia.engine.Threads;
import pw.mirivia.resources.Colors;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;
import pw.mirivia.resources.Textures;
import pw.mirivia.ui.components.Button;
import pw.mirivia.ui.components.Text;
import pw.mirivia.ui.components.TextButton;

public final class DonateMainScreen extends DonateAbstractScreen {

	private Button					userAccountButton;
	private Button					priceListButton;

	private Button					skinButton;
	private Button					skinHdButton;
	private Button					clanButton;
	private Button					stickersShopButton;
	private Button					transferPetricksButton;
	private Button					transferSkinButton;

	/**
	 * Shows KEY_OFF while logged out and KEY_ON once render() sees a completed login; the ID, name
	 * and badges are all positioned relative to it.
	 */
	Button							masterLoginButton;
	private Button					saleButton;
	private Button					newButton;

	private Button					balanceLogButton;

	/**
	 * Its visibility also acts as render()'s flag: while it is hidden and a login is performed,
	 * render() rewrites the login details every frame.
	 */
	TextButton						masterLoginId;
	/**
	 * Shows the all-time level, while levelMonthButton shows the season level; both stay hidden
	 * until render() sees a login and no other dialog actors.
	 */
	TextButton						levelButton;
	TextButton						levelMonthButton;
	Text							masterName;

	/**
	 * Section header that genTable() places in its own row above the skin, clan, sticker and
	 * transfer buttons.
	 */
	private Group					additionText;

	@Override
	public final void show() {
		super.show();

		// Sits 25 px right of the back button, with its top 33 px below the top of the viewport.
		this.masterLoginButton = new Button(Textures.KEY_OFF.get(),
				this.backButton.getX(Align.right) + 25.0f,
				camera.viewportHeight - Textures.KEY_OFF.get().getRegionHeight() - 33.0f);
		this.masterLoginButton.setSize(74.0f, 57.0f);
		this.levelButton = new TextButton("", Font.MENU, 14.0f, Color.WHITE,
				Textures.CIRCLED_BLOB.get());
		this.levelButton.setSize(24.0f, 24.0f);
		// Right-aligned at key x + 20 and x + 44, so the two 24 px badges sit edge to edge, both
		// 44 px below the key's centre.
		this.levelButton.setPosition(this.masterLoginButton.getX() + 20.0f,
				this.masterLoginButton.getY(Align.center) - 44.0f,
				Align.right);
		this.levelButton.setColor(Color.YELLOW);
		this.levelButton.setTextShadow(false);
		this.levelButton.setVisible(false);
		this.levelMonthButton = new TextButton("", Font.MENU, 14.0f, Color.WHITE,
				Textures.CIRCLED_BLOB.get());
		this.levelMonthButton.setSize(24.0f, 24.0f);
		this.levelMonthButton.setPosition(this.masterLoginButton.getX() + 44.0f,
				this.masterLoginButton.getY(Align.center) - 44.0f,
				Align.right);
		this.levelMonthButton.setColor(Color.YELLOW);
		this.levelMonthButton.setTextShadow(false);
		this.levelMonthButton.setVisible(false);
		this.saleButton = new Button(Textures.SALE.get());
		this.saleButton.setSize(64, 64);
		this.newButton = new Button(Textures.MODE_NEW.get());
		this.newButton.setSize(64, 64);
		this.masterLoginId = new TextButton("", Font.MENU, 20.0f,
				Colors.SCREEN_BLACK, null,
				this.masterLoginButton.getX() + 45.0f, this.masterLoginButton.getY() - 14.0f);
		// Overrides the constructor position: the month badge's left edge is key x + 20, so the
		// label starts at key x + 20 + 24 + 5 = key x + 49.
		this.masterLoginId.setPosition(
				this.levelMonthButton.getX() + this.levelMonthButton.getWidth() + 5.0f,
				this.masterLoginButton.getY() - 9.0f);
		this.masterLoginId.setVisible(false);
		this.masterLoginId.setTextShadow(false);
		this.masterLoginId.setAlign(Align.left);
		if (Game.settings().isNightMode()) {
			this.masterLoginId.setTextColor(Color.WHITE);
		}
		// Holds the bare stored id while hidden; after login, render() replaces it with the "ID #"
		// form.
		this.masterLoginId.setText(Game.settings().getDonateId());

		this.masterName = new Text("", Font.MENU, 12.0f, Colors.SCREEN_BLACK);
		this.masterName.setPosition(this.masterLoginButton.getX(Align.center),
				this.masterLoginButton.getY() - 36.0f, Align.center);
		this.masterName.setVisible(false);
		this.masterName.setTextShadow(false);
		// A fixed 130 px width with truncation clips long master names instead of letting the
		// label grow.
		this.masterName.setWidth(130);
		this.masterName.setTruncate(true);
		this.masterName.setAlign(Align.center);
		if (Game.settings().isNightMode()) {
			this.masterName.setTextColor(Color.WHITE);
		}

		this.userAccountButton = this.generateButton(Textures.DONATE_USER_ICON.get(),
				I18n.USER_ACCOUNT_TITLE.get(), I18n.USER_ACCOUNT_DESCRIPTION.get(), DONATE_BLUE);
		this.userAccountButton.onClick(new Runnable() {
			@Override
			public final void run() {

				Threads.run(new Runnable() {
					@Override
					public final void run() {
						// Spins until no login is in progress, then branches on whether the login
						// succeeded.
						while (Game.userAccount().isLoginProceeding()) {
							/* wait until login (or input) complete */
						}
						if (Game.userAccount().isLoginPerformed()) {
							Game.screens().toUserAccountScreen(true);
						} else {
							// After opening the login menu, the blocking message and the UI block
							// are both cleared so the menu can be used.
							Game.dialogs().showLoginMenu();
							Game.dialogs().removeBlockingMessage();
							Game.dialogs().unblockUi();
						}
					}
				});
			}
		}, Game.userAccount().isLoginProceeding());

		this.balanceLogButton = this.generateButton(Textures.DONATE_BALANCE_LOG_ICON.get(),
				I18n.BALANCE_LOG_TITLE.get(), I18n.BALANCE_LOG_DESC.get(), DONATE_BLUE);
		this.balanceLogButton.onClick(new Runnable() {
			@Override
			public final void run() {

				Threads.run(new Runnable() {
					@Override
					public final void run() {

						// Unlike the other account buttons, this handler does not wait for a
						// pending login, so a login still in progress takes the login-menu branch.
						if (Game.userAccount().isLoginPerformed()) {
							Game.screens().toBalanceLogScreen(true);
						} else {
							Game.dialogs().showLoginMenu();
							Game.dialogs().removeBlockingMessage();
							Game.dialogs().unblockUi();
						}
					}
				});
			}
		});

		this.priceListButton = this.generateButton(Textures.DONATE_TRANSFER_PETRICKS_ICON.get(),
				I18n.PRICES_TITLE.get(), I18n.PRICES_DESC.get(), DONATE_BLUE);
		this.priceListButton.onClick(new Runnable() {
			@Override
			public final void run() {
				Threads.run(new Runnable() {
					@Override
					public final void run() {
						// The price list opens without any login check.
						Game.screens().toPriceListScreen();
					}
				});

			}
		});

		this.skinButton = this.generateButton(Textures.DONATE_SKIN_ICON.get(),
				I18n.SKIN_TITLE.get(), I18n.SKIN_DESCRIPTION.get(), DONATE_BLUE);
		this.skinButton.onClick(new Runnable() {
			@Override
			public final void run() {
				Threads.run(new Runnable() {
					@Override
					public final void run() {
						while (Game.userAccount().isLoginProceeding()) {
							/* wait until login (or input) complete */
						}
						if (Game.userAccount().isLoginPerformed()) {
							Game.screens().toSkinPurchasingScreen();
						} else {
							Game.dialogs().showLoginMenu();
							Game.dialogs().removeBlockingMessage();
							Game.dialogs().unblockUi();
						}
					}
				});
			}
		}, Game.userAccount().isLoginProceeding());

		this.skinHdButton = this.generateButton(Textures.DONATE_SKIN_HD_ICON.get(),
				I18n.SKIN_HD_TITLE.get(), I18n.SKIN_HD_DESCRIPTION.get(), DONATE_BLUE);
		this.skinHdButton.onClick(new Runnable() {
			@Override
			public final void run() {
				Threads.run(new Runnable() {
					@Override
					public final void run() {
						while (Game.userAccount().isLoginProceeding()) {
							/* wait until login (or input) complete */
						}
						if (Game.userAccount().isLoginPerformed()) {
							Game.screens().toSkinHdPurchasingScreen();
						} else {
							Game.dialogs().showLoginMenu();
							Game.dialogs().removeBlockingMessage();
							Game.dialogs().unblockUi();
						}
					}
				});
			}
		}, Game.userAccount().isLoginProceeding());

		this.additionText = this.generateHeaderButton(I18n.ADDITION.get());

		this.clanButton = this.generateButton(Textures.DONATE_CLAN_ICON.get(),
				I18n.CLAN_TITLE.get(), I18n.CLAN_DESCRIPTION.get(), DONATE_BLUE);
		this.clanButton.onClick(new Runnable() {
			@Override
			public final void run() {
				Threads.run(new Runnable() {
					@Override
					public final void run() {
						while (Game.userAccount().isLoginProceeding()) {
							/* wait until login (or input) complete */
						}
						if (Game.userAccount().isLoginPerformed()) {
							Game.screens().toClanPurchasingScreen();
						} else {
							Game.dialogs().showLoginMenu();
							Game.dialogs().removeBlockingMessage();
							Game.dialogs().unblockUi();
						}
					}
				});
			}
		}, Game.userAccount().isLoginProceeding());

		this.stickersShopButton = this.generateButton(Textures.DONATE_STICKER_SHOP_ICON.get(),
				I18n.STICKERS_SHOP.get(), I18n.STICKERS_SHOP_DESCRIPTION.get(), DONATE_BLUE);
		this.stickersShopButton.onClick(new Runnable() {
			@Override
			public final void run() {
				Threads.run(new Runnable() {
					@Override
					public final void run() {
						while (Game.userAccount().isLoginProceeding()) {
							/* wait until login (or input) complete */
						}
						if (Game.userAccount().isLoginPerformed()) {
							Game.screens().toStickersShopCategoriesScreen();
						} else {
							Game.dialogs().showLoginMenu();
							Game.dialogs().removeBlockingMessage();
							Game.dialogs().unblockUi();
						}
					}
				});
			}
		}, Game.userAccount().isLoginProceeding());

		this.transferPetricksButton = this.generateButton(
				Textures.DONATE_TRANSFER_PETRICKS_ICON.get(), I18n.TRANSFER_PETRICKS_TITLE.get(),
				I18n.TRANSFER_PETRICKS_DESCRIPTION.get(), DONATE_BLUE);
		this.transferPetricksButton.onClick(new Runnable() {
			@Override
			public final void run() {
				// Both transfer buttons navigate directly from the click handler, with no worker
				// run and no login check.
				Game.screens().toPetricksTransferScreen();
			}
		});

		this.transferSkinButton = this.generateButton(Textures.DONATE_TRANSFER_SKIN_ICON.get(),
				I18n.TRANSFER_SKIN_TITLE.get(), I18n.TRANSFER_SKIN_DESCRIPTION.get(),
				DONATE_BLUE);
		this.transferSkinButton.onClick(new Runnable() {
			@Override
			public final void run() {
				Game.screens().toSkinTransferScreen();
			}
		});

		this.masterLoginButton.onClick(new Runnable() {
			@Override
			public final void run() {
				// While a login runs, this is asked again on the next frame, so the screen keeps
				// drawing.
				if (Game.userAccount().isLoginProceeding()) {
					// Re-posting this same runnable retries the click until the pending login
					// ends.
					Threads.postRun(this);
					return;
				}
				// если логин уже выполнен, то, тыкнув мастер/логин
				// кнопку,
				// показываем окно с предложением выйти. Если выйти
				// то:
				// разлогиниваемся
				// рефрешим окно в текущем состоянии
				if (Game.userAccount().isLoginPerformed()) {
					// Only YES logs out; the cancel callback and the third callback just close the
					// box.
					Game.dialogs().showConfirmMessageBox(I18n.LOG_OUT.get(), null,
							I18n.YES.get(), I18n.CANCEL.get(), new Runnable() {
								@Override
								public final void run() {
									// Restores the logged-out look; hiding masterLoginId is what
									// lets render() fill the details in again on the next login.
									Game.userAccount().logout();
									Game.dialogs().removeConfirmMessageBox();
									masterLoginButton.setTexture(Textures.KEY_OFF.get());
									masterLoginId.setVisible(false);
									masterName.setVisible(false);
									levelButton.setVisible(false);
									levelMonthButton.setVisible(false);
									updateBalanceString();
								}
							}, new Runnable() {
								@Override
								public final void run() {
									Game.dialogs().removeConfirmMessageBox();
								}
							}, new Runnable() {
								@Override
								public final void run() {
									Game.dialogs().removeConfirmMessageBox();
								}
							});

					Game.dialogs().removeBlockingMessage();
					Game.dialogs().unblockUi();
				} else {
					/* not logged in: offer login */
					Game.dialogs().showLoginMenu();
					Game.dialogs().removeBlockingMessage();
					Game.dialogs().unblockUi();
				}
			}
		});

		// saleButton is not added here; it reaches the screen only through genTable().
		this.stage.addActor(this.masterLoginButton);
		this.stage.addActor(this.masterLoginId);
		this.stage.addActor(this.masterName);

		this.stage.addActor(this.newButton);

		this.stage.addActor(this.levelButton);
		this.stage.addActor(this.levelMonthButton);

		this.genTable();

		// Brings the version label and newButton in front of the table; newButton starts 68 px
		// above the balance log button, and render() then moves it to 48 px every frame.
		this.version.toFront();
		this.newButton.setPosition(this.balanceLogButton.getX() + this.balanceLogButton.getWidth()
				- 30.0f, this.balanceLogButton.getY() + 68.0f);
		this.newButton.toFront();
		this.newButton.setVisible(false);
	}

	private void genTable() {
		// Clearing first means a repeated call rebuilds the rows instead of appending duplicates.
		this.scrollTable.clear();

		this.scrollTable.row().padTop(40.0f);
		this.scrollTable.add(this.userAccountButton);

		this.scrollTable.row().padTop(40.0f);
		this.scrollTable.add(this.priceListButton);
		// The negative left and top padding pull the sale badge back over the price list button in
		// the same row; newButton is overlaid on the balance log button the same way.
		this.scrollTable.add(this.saleButton).padLeft(-1048.0f).padTop(-40.0f);

		this.scrollTable.row().padTop(40.0f);
		this.scrollTable.add(this.balanceLogButton);
		this.scrollTable.add(this.newButton).padLeft(-45).padTop(-40.0f);

		this.scrollTable.row().padTop(40.0f);
		// spaceTop adds extra room above the header on top of the row's 40 px padTop.
		this.scrollTable.add(this.additionText).spaceTop(25.0f);

		this.scrollTable.row().padTop(15.0f);
		this.scrollTable.add(this.skinButton);

		this.scrollTable.row().padTop(20.0f);
		this.scrollTable.add(this.skinHdButton);

		this.scrollTable.row().padTop(20.0f);
		this.scrollTable.add(this.clanButton);

		this.scrollTable.row().padTop(20.0f);
		this.scrollTable.add(this.stickersShopButton);

		this.scrollTable.row().padTop(20.0f);
		this.scrollTable.add(this.transferPetricksButton);

		this.scrollTable.row().padTop(20.0f);
		this.scrollTable.add(this.transferSkinButton);
	}

	@Override
	public final void render(float delta) {
		// The sale badge follows the discount state every frame, so it appears or disappears
		// without re-entering the screen.
		if (Game.donateInfo().haveDiscounts()) {
			this.saleButton.setVisible(true);
		} else {
			this.saleButton.setVisible(false);
		}

		if (!this.masterLoginId.isVisible() && Game.userAccount().isLoginPerformed()) {
			// если только что вошли и нет модальных окон, показываем логин и уровни
			if (Game.dialogs().getStage().getActors().size == 1) {
				this.masterLoginId.setVisible(true);
				this.levelButton.setVisible(true);
				this.levelMonthButton.setVisible(true);
			}

			this.masterLoginButton.setTexture(Textures.KEY_ON.get());

			// An absent or empty master name leaves masterName hidden.
			if (Game.userAccount().getMasterName() != null
					&& Game.userAccount().getMasterName().length() > 0) {
				this.masterName.setText(Game.userAccount().getMasterName());
				this.masterName.setVisible(true);
				this.masterName.setPosition(this.masterLoginButton.getX(Align.center),
						this.masterLoginButton.getY() - 36.0f, Align.center);
			}

			// For example, stored id "123" gives "ID #123", and a premium account then gets "ID
			// #123 (Premium)".
			this.masterLoginId.setText("ID #" + Game.settings().getDonateId());
			if (Game.userAccount().isPremiumAccount()) {
				this.masterLoginId.setText("ID #" + Game.settings().getDonateId()
						+ " (Premium)");
			}
			this.levelButton.setText(String.valueOf(Game.userAccount().getLevelData().getLevel()));
			this.levelMonthButton
					.setText(
							String.valueOf(Game.userAccount().getLevelData().getLevel_season()));
			this.updateBalanceString();

		}
		// Re-applied every frame, 48 px above the balance log button, overriding the 68 px offset
		// used in show().
		this.newButton.setPosition(this.balanceLogButton.getX() + this.balanceLogButton.getWidth()
				- 30.0f, this.balanceLogButton.getY() + 48.0f);

		// Runs even while logged out; updateLevelColor returns early when no donate id is stored.
		updateLevelColor();

		super.render(delta);
	}

	@Override
	protected final void backAction() {
		Game.screens().toMainMenu();
	}

	/**
	 * Colours each visible badge by the user's place in the all-time or monthly top-3 list: index
	 * 0, 1 or 2 picks a top colour, -1 picks the default, and any other value leaves the colour
	 * unchanged.
	 */
	public final void updateLevelColor() {
		// если id не вошли то нафиг
		if (Game.settings().getDonateId().length() == 0) {
			return;
		}
		if (this.levelButton.isVisible()) {
			// Integer.parseInt requires the stored donate id to be a decimal integer string.
			int allTimeTop3index =
					Game.settings().getAllTimeTop3index(
							Integer.parseInt(Game.settings().getDonateId()));

			if (allTimeTop3index == 0) {
				this.levelButton.setColor(Colors.LEVEL_GLOBAL_TOP1);
			}
			if (allTimeTop3index == 1) {
				this.levelButton.setColor(Colors.LEVEL_GLOBAL_TOP2);
			}
			if (allTimeTop3index == 2) {
				this.levelButton.setColor(Colors.LEVEL_GLOBAL_TOP3);
			}
			if (allTimeTop3index == -1) {
				// Goldenrod is the default all-time colour; dark green is the monthly one.
				this.levelButton.setColor(Color.GOLDENROD);
			}
		}

		if (this.levelMonthButton.isVisible()) {
			int monthTop3index =
					Game.settings().getMonthTop3index(
							Integer.parseInt(Game.settings().getDonateId()));

			if (monthTop3index == 0) {
				this.levelMonthButton.setColor(Colors.LEVEL_MONTHLY_TOP1);
			}
			if (monthTop3index == 1) {
				this.levelMonthButton.setColor(Colors.LEVEL_MONTHLY_TOP2);
			}
			if (monthTop3index == 2) {
				this.levelMonthButton.setColor(Colors.LEVEL_MONTHLY_TOP3);
			}
			if (monthTop3index == -1) {
				// libGDX reads this int as RGBA8888: green 0x88, full alpha; a new Color is built
				// on each call that reaches this branch.
				this.levelMonthButton.setColor(new Color(0x008800ff));
			}
		}

	}
}
