package pw.mirivia.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import pw.mirivia.engine.Game;
import pw.mirivia.engine.Settings;
import pw.mirivia.engine.Threads;
import pw.mirivia.network.UserAccount;
import pw.mirivia.resources.Colors;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;
import pw.mirivia.resources.Textures;
import pw.mirivia.ui.components.Button;
import pw.mirivia.ui.components.CheckBox;
import pw.mirivia.ui.components.Text;
import pw.mirivia.ui.components.TextButton;
import pw.mirivia.ui.components.TextInputField;
import pw.mirivia.ui.hud.Snowflakes;

/**
 * The dialog stage, drawn over every screen. Its one permanent actor is the snow, so a stage of
 * one actor shows no popup. Each kind of popup is shown at most once at a time. The methods may be
 * called from any thread: the stage is changed on the render thread.
 */
public final class Dialogs {
	private static final float WIDTH = 600, HEIGHT = 400;

	private final Thread renderThread = Thread.currentThread();
	private final Stage stage = Game.graphics().newStage();
	/** Takes every touch that no popup takes while the UI is blocked. */
	private final Actor blocker = new Actor();
	/** The popup shown of each kind. */
	private final Actor[] popups = new Actor[8];
	private static final int BLOCKING = 0, MESSAGE = 1, MESSAGE_6_YEARS = 2, CONFIRM = 3, TEXT_INPUT = 4, MENU = 5, DQ = 6,
			LEVEL = 7;

	public Dialogs() {
		this.stage.addActor(Snowflakes.getInstance());
		this.blocker.setBounds(-10000, -10000, 30000, 30000);
		this.blocker.addListener(new InputListener() {
			@Override
			public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
				return true;
			}
		});
	}

	public final Stage getStage() {
		return this.stage;
	}

	private void later(final Runnable runnable) {
		if (Thread.currentThread() == this.renderThread) {
			runnable.run();
		} else {
			Threads.postRun(runnable);
		}
	}

	private void remove(final int kind) {
		later(new Runnable() {
			@Override
			public void run() {
				if (Dialogs.this.popups[kind] != null) {
					Dialogs.this.popups[kind].remove();
				}
			}
		});
	}

	/** Shows the popup in place of the one of its kind; call on the render thread. */
	private void add(final int kind, final Actor popup) {
		if (this.popups[kind] != null) {
			this.popups[kind].remove();
		}
		this.popups[kind] = popup;
		this.stage.addActor(popup);
	}

	/** Runs the action, if any. */
	private static Runnable orNothing(final Runnable action) {
		return action != null ? action : new Runnable() {
			@Override
			public void run() {
			}
		};
	}

	/**
	 * A window over a dim background with a title, a text and up to two buttons. A click on the
	 * background runs onClose; a click on the box itself stays in it. The window and its title are
	 * the first two actors after the background. The text may hold colour markup and begins under
	 * the title whatever its number of lines.
	 */
	private Group box(final String title, final String text, final String yes, final String no, final Runnable onYes,
			final Runnable onNo, final Runnable onClose) {
		final OrthographicCamera camera = Game.graphics().getMenuCamera();
		final Group box = new Group();
		final Button background = new Button(Textures.GLOW.get(), -100, -100);
		background.setSize(camera.viewportWidth + 200, camera.viewportHeight + 200);
		background.setColor(Color.BLACK);
		background.addListener(new ClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x, final float y) {
				orNothing(onClose).run();
			}
		});
		final float x = camera.position.x - WIDTH / 2;
		final float y = camera.position.y - HEIGHT / 2 - 40;
		final Button window = new Button(Textures.WINDOW2.get(), x, y);
		window.setSize(WIDTH, HEIGHT);
		box.addListener(new ClickListener());
		final TextButton titleBar = new TextButton(title, Font.MENU, 34, Color.WHITE, Textures.WINDOW1.get(), x, y + HEIGHT);
		Font.MENU.getFont().getData().markupEnabled = true;
		final Text body = new Text(text, Font.MENU, 24, Colors.SCREEN_BLACK, x + 30, 0);
		Font.MENU.getFont().getData().markupEnabled = false;
		body.setY(y + HEIGHT - 40 - body.getHeight());
		body.setWidth(WIDTH - 60);
		body.setTextShadow(false);
		box.addActor(background);
		box.addActor(window);
		box.addActor(titleBar);
		box.addActor(body);
		if (yes != null) {
			final float left = no == null ? camera.position.x - 120 : x + 40;
			box.addActor(button(yes, Textures.GREEN_BUTTON, left, y + 20, onYes));
		}
		if (no != null) {
			box.addActor(button(no, Textures.RED_BUTTON, x + WIDTH - 280, y + 20, onNo));
		}
		return box;
	}

	private static TextButton button(final String text, final Textures texture, final float x, final float y,
			final Runnable action) {
		final TextButton button = new TextButton(text, Font.MENU, 28, Color.WHITE, texture.get(), x, y);
		button.setSize(240, 60);
		button.onClick(orNothing(action));
		return button;
	}

	private Runnable removing(final int kind) {
		return new Runnable() {
			@Override
			public void run() {
				remove(kind);
			}
		};
	}

	/** A message whose OK runs the action. */
	public final void message(final String text, final String button, final Runnable onOk) {
		message("", text, button, onOk, null);
	}

	/** A message that OK or a click beside it closes. */
	public final void message(final String title, final String text, final String button) {
		message(title, text, button, removing(MESSAGE), removing(MESSAGE));
	}

	public final void message(final String title, final String text, final String button, final Runnable onOk,
			final Runnable onClose) {
		later(new Runnable() {
			@Override
			public void run() {
				add(MESSAGE, box(title, text, button, null, onOk, null, onClose));
			}
		});
	}

	public final void messageForBday(final String title, final String text, final String button, final Runnable onOk,
			final Runnable onClose) {
		later(new Runnable() {
			@Override
			public void run() {
				add(MESSAGE_6_YEARS, box(title, text, button, null, onOk, null, onClose));
			}
		});
	}

	public final void error(final String text) {
		message(I18n.ERROR.get(), text, I18n.OK.get());
	}

	public final void shortMessage(final String text, final Runnable onOk) {
		message("", text, I18n.OK.get(), onOk, null);
	}

	public final void removeMessageBox() {
		remove(MESSAGE);
	}

	public final void removeMessageBox6years() {
		remove(MESSAGE_6_YEARS);
	}

	public final void showConfirmMessageBox(final String title, final String text, final String yes, final String no,
			final Runnable onYes, final Runnable onNo, final Runnable onClose) {
		later(new Runnable() {
			@Override
			public void run() {
				add(CONFIRM, box(title, text == null ? "" : text, yes, no, onYes, onNo, onClose));
			}
		});
	}

	public final void removeConfirmMessageBox() {
		remove(CONFIRM);
	}

	/** A message without buttons, shown until removeBlockingMessage. */
	public final Actor blockingMessage(final String text) {
		final Group popup = new Group();
		later(new Runnable() {
			@Override
			public void run() {
				popup.addActor(box("", text, null, null, null, null, null));
				add(BLOCKING, popup);
			}
		});
		return popup;
	}

	public final void removeBlockingMessage() {
		remove(BLOCKING);
	}

	public final void blockUi() {
		blockUi(true);
	}

	/** While blocked, touches reach only the popups, not the screen. */
	public final void blockUi(final boolean block) {
		later(new Runnable() {
			@Override
			public void run() {
				if (block) {
					Dialogs.this.stage.getRoot().addActorAt(1, Dialogs.this.blocker);
				} else {
					Dialogs.this.blocker.remove();
				}
			}
		});
	}

	public final void unblockUi() {
		blockUi(false);
	}

	/** Removes everything but the snow. */
	public final void removeAllPopups() {
		later(new Runnable() {
			@Override
			public void run() {
				for (final Actor actor : Dialogs.this.stage.getActors().toArray(Actor.class)) {
					if (actor != Snowflakes.getInstance()) {
						actor.remove();
					}
				}
			}
		});
	}

	/** Adds a labelled field to the window of a box. */
	private static void field(final Group box, final String label, final TextInputField field, final float y) {
		final Actor window = box.getChild(1);
		box.addActor(new Text(label, Font.MENU, 24, Colors.SCREEN_BLACK, window.getX() + 40, window.getY() + y));
		final Button backdrop = new Button(Textures.FIELD.get(), window.getX() + 240, window.getY() + y - 8);
		field.setBounds(backdrop.getX(), backdrop.getY(), backdrop.getWidth(), backdrop.getHeight());
		box.addActor(backdrop);
		box.addActor(field);
	}

	/** ID and password; OK logs in with them. */
	public final void showLoginMenu() {
		later(new Runnable() {
			@Override
			public void run() {
				final TextInputField id = new TextInputField(Game.settings().getDonateId(), Font.MENU, Colors.SCREEN_BLUE,
						I18n.ID.get());
				final TextInputField password = new TextInputField("", Font.MENU, Colors.SCREEN_BLUE, I18n.PASSWORD.get(), true);
				final Runnable ok = new Runnable() {
					@Override
					public void run() {
						remove(MENU);
						Game.userAccount().login(id.getText(), password.getText());
					}
				};
				final Group box = box(I18n.LOGIN.get(), "", I18n.OK.get(), I18n.CANCEL.get(), ok, removing(MENU),
						removing(MENU));
				field(box, I18n.ID.get(), id, 260);
				field(box, I18n.PASSWORD.get(), password, 200);
				add(MENU, box);
			}
		});
	}

	/** A check box that shows and flips one setting. */
	private static CheckBox checkBox(final I18n text, final float x, final float y, final CheckBox.CheckAction checked,
			final Runnable flip) {
		final CheckBox box = new CheckBox(text.get(), Font.MENU, 24, Colors.SCREEN_BLACK, Textures.CHECKBOX.get(),
				Textures.CHECKBOX_ON.get(), x, y);
		box.setChecked(checked);
		box.onClick(flip);
		return box;
	}

	/** Snowflakes, night mode, skins, stickers, nick and password. */
	public final void showSettingsMenu() {
		later(new Runnable() {
			@Override
			public void run() {
				final Settings settings = Game.settings();
				final Group box = box(I18n.SETTINGS.get(), "", I18n.OK.get(), null, removing(MENU), null, removing(MENU));
				final float x = box.getChild(1).getX() + 40;
				final float y = box.getChild(1).getY();
				box.addActor(checkBox(I18n.SNOWFLAKES, x, y + 320, new CheckBox.CheckAction() {
					@Override
					public boolean isChecked() {
						return settings.isSnowflakes();
					}
				}, new Runnable() {
					@Override
					public void run() {
						settings.setSnowflakes(!settings.isSnowflakes());
						Snowflakes.getInstance().setVisible(settings.isSnowflakes());
					}
				}));
				box.addActor(checkBox(I18n.NIGHT_MODE, x + 270, y + 320, new CheckBox.CheckAction() {
					@Override
					public boolean isChecked() {
						return settings.isNightMode();
					}
				}, new Runnable() {
					@Override
					public void run() {
						settings.setNightMode(!settings.isNightMode());
					}
				}));
				box.addActor(checkBox(I18n.SKINS, x, y + 260, new CheckBox.CheckAction() {
					@Override
					public boolean isChecked() {
						return settings.isSkins();
					}
				}, new Runnable() {
					@Override
					public void run() {
						settings.setSkins(!settings.isSkins());
					}
				}));
				box.addActor(checkBox(I18n.STICKERS, x + 270, y + 260, new CheckBox.CheckAction() {
					@Override
					public boolean isChecked() {
						return settings.isStickers();
					}
				}, new Runnable() {
					@Override
					public void run() {
						settings.setStickers(!settings.isStickers());
					}
				}));
				final TextInputField nick = new TextInputField(settings.getUserName(), Font.MENU, Colors.SCREEN_BLUE,
						I18n.NICK.get());
				nick.setAction(nick.new NickSelect());
				final TextInputField password = new TextInputField(settings.getPassword(), Font.MENU, Colors.SCREEN_BLUE,
						I18n.PASSWORD.get(), true);
				password.setAction(password.new PasswordSelect());
				field(box, I18n.NICK.get(), nick, 190);
				field(box, I18n.PASSWORD.get(), password, 130);
				add(MENU, box);
			}
		});
	}

	/** The billing here is a stand-in: nothing is ever paid. */
	public final void showBalanceRefillMenu() {
		message(I18n.REFILL_BALANCE.get(), I18n.REFILL_UNAVAILABLE.get(), I18n.OK.get());
	}

	public final void showCashBackInfoMenu() {
		message(I18n.INFO.get(), I18n.CASHBACK_INFO.get() + Game.userAccount().getCashback_stickers_total(),
				I18n.OK.get());
	}

	/** The text input menu: the title, the field and OK, which runs the action. */
	public final void textInputMenu(final String title, final TextInputField field, final Runnable action) {
		later(new Runnable() {
			@Override
			public void run() {
				final Group box = box(title, "", I18n.OK.get(), I18n.CANCEL.get(), action, removing(TEXT_INPUT),
						removing(TEXT_INPUT));
				field(box, "", field, 200);
				add(TEXT_INPUT, box);
			}
		});
	}

	public final void removeTextInputMenu() {
		remove(TEXT_INPUT);
	}

	public final void showDQInfoBoxForMainMenu() {
		later(new Runnable() {
			@Override
			public void run() {
				add(DQ, new DQInfoBoxForMainMenu());
			}
		});
	}

	public final void removeDQInfoBoxForMainMenu() {
		remove(DQ);
	}

	/** The account's level, total experience and experience needed. */
	public final void showGlobalLevelInfoBox() {
		later(new Runnable() {
			@Override
			public void run() {
				final UserAccount.LevelData level = Game.userAccount().getLevelData();
				add(LEVEL, new GlobalLevelInfoBox(level.getLevel(), level.getExperience(), level.getExperienceNeeded()));
			}
		});
	}

	public final void removeGlobalLevelInfoBox() {
		remove(LEVEL);
	}
}
