/*
 * Extends the libGDX text field with a dirty flag, a linked action and a secondary key listener,
 * plus touch and password-display tweaks. Typing marks the text dirty, and Tab, Enter or Return go
 * through next(), which runs the action only when the text is dirty. A long press opens the
 * platform text input dialog and blocks the game UI until it answers. In password mode the
 * just-typed character is shown in place of its mask until act() re-masks it about one second
 * later. The inner Runnables are actions that store the field's text in the settings, read the
 * stored value back into the field, and then start the game or refresh the current screen.
 */
package pw.mirivia.ui.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import pw.mirivia.engine.Game;
import pw.mirivia.engine.Threads;
import pw.mirivia.game.Player;
import pw.mirivia.network.Packages;
import pw.mirivia.resources.Colors;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;
import pw.mirivia.resources.Textures;

/**
 * Text input field with few hacks.
 */
public final class TextInputField extends TextField
{
	/** Last input time. */
	float lastInputTime;

	/** Is text dirty? */
	boolean dirty;

	/** Text field listener, secondary one. */
	TextFieldListener secondTextFieldListener;

	/** Linked action. */
	private Runnable action;

	/**
	 * Create input field.
	 * 
	 * @param text Initial text.
	 * @param font Font.
	 * @param color Color.
	 * @param title Title.
	 */
	public TextInputField(final String text, final Font font, final Color color, final String title)
	{
		// Delegates with password mode off.
		this(text, font, color, title, false);
	}

	/**
	 * Create input field.
	 * 
	 * @param _text Initial text.
	 * @param font Font.
	 * @param color Color.
	 * @param title Title.
	 * @param password Is password.
	 */
	public TextInputField(final String _text, final Font font, final Color color, final String title,
	        final boolean password)
	{
		// A null initial text becomes an empty string; the knob texture is used for both the
		// cursor and the selection, with no background.
		super(_text == null ? "" : _text,
		        new TextFieldStyle(font.getFont(), color, new Image(Textures.KNOB.get()).getDrawable(), new Image(
		                Textures.KNOB.get()).getDrawable(), null));
		this.setPasswordCharacter('*');
		this.setPasswordMode(password);
		// Calls super because this class's own setTextFieldListener only stores the secondary
		// listener, so calling it here would leave this internal listener uninstalled.
		super.setTextFieldListener(new TextFieldListener() {
			@Override
			public void keyTyped(final TextField textField, final char key)
			{
				// Tab, newline and carriage return are treated as navigation, not edits, so they
				// do not mark the text dirty.
				if (key != '\t' && key != '\n' && key != '\r')
				{
					dirty = true;
					// Show the typed character in the displayed text until the mask is reapplied.
					if (password && key > ' ' && key != 127)
					{
						// With no earlier display text, the typed character becomes the whole
						// displayed string.
						if (TextInputField.this.displayText.length() == 0)
						{
							TextInputField.this.displayText = String.valueOf(key);
						}
						else
						{
							// Splices the character in at cursor-1, keeping the mask characters on
							// both sides; e.g. text "xy" with 'a' typed at index 1 gives display
							// "***" and cursor 2, so the result is "*" + "a" + "*" = "*a*".
							TextInputField.this.displayText = TextInputField.this.displayText.subSequence(0,
							        textField.getCursorPosition() - 1)
							        + String.valueOf(key)
							        + TextInputField.this.displayText.subSequence(textField.getCursorPosition(),
							                TextInputField.this.displayText.length());
						}
						// Restarts the reveal timer from a tiny non-zero value; act() re-masks
						// once it passes 1 second.
						TextInputField.this.lastInputTime = 1E-6F;
					}
				}
				else
				{
					// next() runs the action first if the text is dirty, then moves focus.
					TextInputField.this.next(false);
				}
				// The secondary listener receives every key, navigation keys included, after the
				// internal handling.
				if (TextInputField.this.secondTextFieldListener != null)
				{
					TextInputField.this.secondTextFieldListener.keyTyped(textField, key);
				}
			}
		});
		// Arguments are tap square size 20, tap interval 0.6, long-press delay 0.8 and fling delay
		// 0.5; as a capture listener it sees touches before the field's own listeners.
		this.addCaptureListener(new ActorGestureListener(20, 0.6f, 0.8f, 0.5f) {
			@Override
			public boolean longPress(final Actor actor, final float x, final float y)
			{
				// The text is marked dirty even if the dialog is later cancelled.
				dirty = true;
				TextInputField.this.selectAll();
				final TextInputListener listener = new TextInputListener() {
					@Override
					public void input(final String text)
					{
						// Trims the entered text, and the cursor is then moved to its end.
						TextInputField.this.setText(text.trim());
						Game.dialogs().unblockUi();
						TextInputField.this.setCursorPosition(TextInputField.this.getText().length());
					}

					@Override
					public void canceled()
					{
						Game.dialogs().unblockUi();
					}
				};
				// The dialog is prefilled with the current text, except in password mode, where it
				// starts empty.
				Gdx.input.getTextInput(listener, title, TextInputField.this.isPasswordMode() ? "" : TextInputField.this
				        .getText(), "");
				// Both input() and canceled() unblock the UI, so each dialog pairs one block with
				// one unblock.
				Game.dialogs().blockUi();
				return true;
			}
		});
		this.addCaptureListener(new InputListener() {
			@Override
			public boolean keyDown(final InputEvent event, final int keycode)
			{
				// Escape is consumed here and redirected to the game's back handling.
				if (keycode == Keys.ESCAPE)
				{
					Game.inputs().setBack();
					return true;
				}
				return super.keyDown(event, keycode);
			}

			@Override
			public boolean keyUp(final InputEvent event, final int keycode)
			{
				// The left control key is forwarded to the secondary listener as a typed space.
				if (keycode == Keys.CONTROL_LEFT && TextInputField.this.secondTextFieldListener != null)
				{
					// Fires on key release and still lets the default handling run.
					TextInputField.this.secondTextFieldListener.keyTyped(TextInputField.this, ' ');
				}
				return super.keyUp(event, keycode);
			}
		});
	}

	@Override
	public final void act(final float delta)
	{
		TextInputField.this.lastInputTime += delta;
		// The password mode is set to its current value so the display text is rebuilt from the
		// real text, replacing any revealed character with the mask.
		if (TextInputField.this.isPasswordMode() && TextInputField.this.lastInputTime != 0
		        && TextInputField.this.lastInputTime > 1.0F)
		{
			TextInputField.this.setPasswordMode(TextInputField.this.isPasswordMode());
			TextInputField.this.lastInputTime = 0;
		}
		super.act(delta);
	}

	@Override
	public final void next(final boolean up)
	{
		// dirty is cleared only by runAction when an action is set, so without an action every
		// navigation key keeps trying.
		if (this.dirty)
		{
			this.runAction();
		}
		super.next(up);
	}

	/**
	 * Is text dirty?
	 * 
	 * @return True if text was changed since the action last ran.
	 */
	public final boolean isDirty()
	{
		return this.dirty;
	}

	/**
	 * Set action for this field.
	 * 
	 * @param _action Action.
	 */
	public final void setAction(final Runnable _action)
	{
		this.action = _action;
	}

	@Override
	public final void setTextFieldListener(final TextFieldListener _listener)
	{
		// Replaces any earlier secondary listener; the internal listener set in the constructor
		// stays in place.
		this.secondTextFieldListener = _listener;
	}

	/**
	 * Run action for field.
	 */
	public final void runAction()
	{
		if (this.action != null)
		{
			this.action.run();
			// Cleared only after run() returns, so an action that throws leaves the text dirty.
			this.dirty = false;
		}
	}

	/**
	 * Action for a password input field.
	 * 
	 */
	public class PasswordSelect implements Runnable
	{

		@Override
		public void run()
		{
			Game.settings().setPassword(TextInputField.this.getText());
			// Reads the stored password back so the field shows whatever the settings kept.
			TextInputField.this.setText(Game.settings().getPassword());
			if (Game.screens().isIngame())
			{
				// In game, reconnects with the stored name, password and team colour number;
				// otherwise the current screen is shown again to refresh it.
				Packages.startGame(Game.settings().getUserName(), Game.settings().getPassword(), Game.settings()
				        .getTeamColor().toNumber());
				Player.setNickUnsaved();
			}
			else
			{
				Game.screens().getCurrentScreen().show();
			}
		}
	}

	/**
	 * Action for a nick input field.
	 * 
	 */
	public class NickSelect implements Runnable
	{

		@Override
		public void run()
		{
			// Same store-then-read-back step as for the password, with the cursor then moved to
			// the end of the text.
			Game.settings().setUserName(TextInputField.this.getText());
			TextInputField.this.setText(Game.settings().getUserName());
			TextInputField.this.setCursorPosition(TextInputField.this.getText().length());

			// Nicks that have a password take the password path; the rest start the game or
			// refresh the screen directly.
			if (Game.userDatabase().isNickWithPassword(Game.settings().getUserName()))
			{
				if (!Game.screens().isIngame())
				{
					// Outside the game the screen refresh is posted through Threads.postRun
					// instead of being run inline.
					Threads.postRun(new Runnable() {
						@Override
						public void run()
						{
							Game.screens().getCurrentScreen().show();
						}
					});
				}
				else
				{
					// Looks up a password saved for this nick in the settings' user map.
					final String pwd = Game.settings().getUsers().get(Game.settings().getUserName());
					if (pwd == null)
					{
						// With no saved password, a new masked field is made and shown in a text
						// input menu to ask for one.
						final TextInputField field = new TextInputField("", Font.MENU, Colors.SCREEN_BLUE,
						        I18n.ENTER_PASSWORD.get(), true);
						final Runnable action = new Runnable() {
							@Override
							public void run()
							{
								Game.settings().setPassword(field.getText());
								// Start game now!
								if (Game.screens().isIngame())
								{
									Packages.startGame(Game.settings().getUserName(), Game.settings().getPassword(),
									        Game.settings().getTeamColor().toNumber());
									// Marks the nick unsaved only after Threads.runAfter with a
									// delay of 1000, not at once.
									Threads.runAfter(1000, new Runnable() {
										@Override
										public void run()
										{
											Player.setNickUnsaved();
										}
									});
								}
								else
								{
									Game.screens().getCurrentScreen().show();
								}
								Game.dialogs().removeTextInputMenu();
							}
						};
						// The same Runnable is set as the field's action and also passed to the
						// menu.
						field.setAction(action);
						Game.dialogs().textInputMenu(I18n.ENTER_PASSWORD.get(), field, action);
					}
					else
					{
						// A saved password is reused, so no prompt is shown.
						Game.settings().setPassword(pwd);
						// Start game now!
						Packages.startGame(Game.settings().getUserName(), Game.settings().getPassword(), Game.settings()
						        .getTeamColor().toNumber());
						Player.setPlayerName(Game.settings().getUserName());
					}
				}
			}
			else
			{
				if (Game.screens().isIngame())
				{
					// Start game now!
					Packages.startGame(Game.settings().getUserName(), Game.settings().getPassword(), Game.settings()
					        .getTeamColor().toNumber());
					Player.setPlayerName(Game.settings().getUserName());
					// Same delayed unsaved-nick step as in the password prompt path.
					Threads.runAfter(1000, new Runnable() {
						@Override
						public void run()
						{
							Player.setNickUnsaved();
						}
					});
				}
				else
				{
					// Outside the game only the name is applied and the screen refreshed; no game
					// start is sent.
					Player.setPlayerName(Game.settings().getUserName());
					Game.screens().getCurrentScreen().show();
				}
			}
		}
	}

	/**
	 * Action for a clanhouse password input field.
	 * 
	 */
	public class ClanhousePasswordSelect implements Runnable
	{
		/** Clanhouse ID. */
		private String clanHouseId;

		/**
		 * Create runner with given clanhouse ID.
		 * 
		 * @param id ID.
		 */
		public ClanhousePasswordSelect(final String id)
		{
			this.clanHouseId = id;
		}

		@Override
		public void run()
		{
			// Stores the trimmed raw text under this clan house ID, then shows the last saved clan
			// house password.
			Game.settings().saveClanHousePassword(this.clanHouseId, TextInputField.this.text.trim());
			TextInputField.this.setText(Game.settings().getLastClanHousePassword());
		}
	}

}
