/*
 * Builds the lobby chat panel: a header, a report button shown only on Android, the message scroll
 * pane, a one-line input and a blinking text cursor. Typed keys edit the chatInput buffer shown by
 * the input Text, and moveFlicker keeps the cursor at its end. Enter sends the buffer with the
 * CHAT_END suffix through the arena client, then clears it and closes the chat. Outside desktop
 * mode a click toggles the on-screen keyboard and moves the panel up to a fixed y. closeChat
 * returns the panel to defaultY, which both setPosition overrides record.
 */
package pw.mirivia.ui.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

import pw.mirivia.engine.Game;
import pw.mirivia.engine.Utils;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;
import pw.mirivia.resources.Textures;
import pw.mirivia.ui.hud.ExternalLinkService;

public final class ChatPanel extends LobbyPanel {
  private Text inputText;
  private Text header;
  private Text flickerText;

  private Button reportButton;

  /**
   * Text being typed; keyTyped caps it at 60 characters minus the length of CHAT_END.
   */
  StringBuilder chatInput;

  boolean keyboardOpened;
  /**
   * Bottom-edge y that closeChat restores.
   */
  private float defaultY;
  /**
   * Seconds since the cursor last toggled its visibility.
   */
  private float flickerDelta;

  public ChatPanel() {
    super(Textures.PVP_CHAT.get(), I18n.EMPTY);
    header = new Text(I18n.PVP_CHAT.get(), Font.MENU, 40, Color.WHITE, getWidth() / 2 - 40, getHeight() - 75);
    header.setTextShadow(true);
    addActor(header);

    reportButton = new Button(Textures.PVP_REPORT.get());
    reportButton.setSize(42, 42);
    reportButton.toFront();
    addActor(reportButton);
    reportButton.setPosition(getWidth() - 70, getHeight() - 80);
    // Opens a confirm box; confirming opens the report page, and each of the box's three callbacks
    // closes the box.
    reportButton.onClick(new Runnable() {
      @Override
      public void run() {
        Game.dialogs().showConfirmMessageBox(
            I18n.PVP_REPORT_TITLE.get(), I18n.PVP_REPORT_DESC.get(),
            I18n.PVP_REPORT_OPEN_FORM.get(), I18n.CANCEL.get(),
            new Runnable() {
          @Override
          public void run() {
            ExternalLinkService.openPvPReportsPage();
            Game.dialogs().removeConfirmMessageBox();
          }
        }, new Runnable() {
          @Override
          public void run() {
            Game.dialogs().removeConfirmMessageBox();
          }
        }, new Runnable() {
          @Override
          public void run() {
            Game.dialogs().removeConfirmMessageBox();
          }
        });
      }
    });
    // On other platforms the button is still created and positioned, only hidden.
    if (!Utils.isAndroid()) {
      reportButton.setVisible(false);
    }

    scrollPane.setBounds(20, getHeight() / 5.7411f, getWidth() - 33,
        getHeight() - getHeight() / 3.0886f);
    scrollPane.setFadeScrollBars(true);

    chatInput = new StringBuilder();

    inputText = new Text(chatInput, Font.GAME, 24, Color.BLACK);
    inputText.setPosition(210, getHeight() / 9.76f, Align.bottom);
    inputText.setWidth(getWidth() - 80);
    addActor(inputText);

    flickerText = new Text("|", Font.GAME, 24, Color.BLACK);
    flickerText.setPosition(inputText.getX(), inputText.getY());
    addActor(flickerText);

    addListener(new InputListener() {
      @Override
      public boolean keyTyped(InputEvent event, char character) {
        if (character == '\b') {
          if (chatInput.length() > 0) {
            // With a control key held, the whole last word is deleted.
            if (Gdx.input.isKeyPressed(Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Keys.CONTROL_RIGHT)) {
              // Cuts at the last space and also drops the spaces just before it: "hi  there" has
              // its last space at index 3, i steps back to 2, and "hi" remains; with no space, i
              // is -1 and the buffer is emptied.
              int i = chatInput.lastIndexOf(" ");
              while (i > 0 && chatInput.charAt(i - 1) == ' ') --i;
              if (i >= 0) {
                chatInput.setLength(i);
              } else {
                chatInput.setLength(0);
              }
            } else {
              chatInput.setLength(chatInput.length() - 1);
            }
          }
        } else {

        int type = Character.getType(character);
        // Only letters, digits, space characters, punctuation and symbols are accepted, so control
        // characters such as tab or carriage return are dropped.
        if (Character.isLetterOrDigit(character) || Character.isSpaceChar(character)
            || type == Character.CONNECTOR_PUNCTUATION
            || type == Character.DASH_PUNCTUATION
            || type == Character.START_PUNCTUATION
            || type == Character.END_PUNCTUATION
            || type == Character.INITIAL_QUOTE_PUNCTUATION
            || type == Character.FINAL_QUOTE_PUNCTUATION
            || type == Character.OTHER_PUNCTUATION
            || type == Character.MATH_SYMBOL
            || type == Character.CURRENCY_SYMBOL
            || type == Character.OTHER_SYMBOL
            || type == Character.MODIFIER_SYMBOL) {
          // Leaves room for the suffix added on send: with a 3-character suffix, at most 57
          // characters can be typed, so the sent text stays within 60.
          if (chatInput.length() < 60 - I18n.CHAT_END.get().length()) {
            chatInput.append(character);
          }
        }

        }

        moveFlicker();
        // Returning false leaves the event unhandled, so it keeps propagating.
        return false;
      }

      @Override
      public boolean keyDown(InputEvent event, int keycode) {
        switch (keycode) {
          case Keys.ENTER: {
            // Enter on an empty buffer does nothing, so no empty message is sent.
            if (chatInput.length() > 0) {
              Game.connection().getArenaClient()
                  .sendChat(chatInput.toString() + I18n.CHAT_END.get());
              chatInput.setLength(0);
              closeChat();
            }
            break;
          }
        }
        return false;
      }
    });

    addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // In desktop mode typing uses the physical keyboard, so clicks do not toggle the chat.
        if (Game.settings().isDesktopMode()) return;

        if (!keyboardOpened) {
          openChat();
        } else {
          closeChat();
        }
      }
    });
  }

  @Override
  public final void redraw() {
    super.redraw();
    // Recomputes the scroll pane bounds and input layout from the current size once the base class
    // has redrawn.
    scrollPane.setBounds(20, getHeight() / 5.7411f, getWidth() - 33,
        getHeight() - getHeight() / 3.0886f);
    scrollPane.setFadeScrollBars(true);
    inputText.setPosition(300, getHeight() / 9.76f, Align.bottom);
    inputText.setWidth(getWidth() - 80);
    flickerText.setPosition(inputText.getX(), inputText.getY());
  }

  @Override
  public final void act(float delta) {
    super.act(delta);

    // The header and report button are placed again on every frame, so the constructor positions
    // only hold until the first act.
    header.setPosition(getWidth() / 2 - 40, getHeight() - 52);
    reportButton.setPosition(getWidth() - 70, getHeight() - 60);

    flickerDelta += delta;
    // The cursor toggles every half second while input is possible and is hidden otherwise.
    if (Game.settings().isDesktopMode() || keyboardOpened) {
      if (flickerDelta > .5f) {
        flickerText.setVisible(!flickerText.isVisible());
        flickerDelta = 0;
      }
    } else {
      flickerText.setVisible(false);
    }
  }

  @Override
  public final void setPosition(float x, float y) {
    defaultY = y;
    super.setPosition(x, y);
  }

  @Override
  public final void setPosition(float x, float y, int alignment) {
    defaultY = y;

    // Turns the aligned y into the bottom edge: with height 100 and y 500, the result is 400 for
    // top, 450 for center and 500 for bottom alignment.
    if ((alignment & Align.top) != 0) {
      defaultY -= getHeight();
    } else if ((alignment & Align.bottom) == 0) {
      defaultY -= getHeight() / 2;
    }

    super.setPosition(x, y, alignment);
  }

  public final void appendChat(String character) {
    // Appends the string as given, without the keyTyped character filter or length cap.
    chatInput.append(character);
    moveFlicker();
  }

  final void moveFlicker() {
    // Places the cursor just past the measured width of the input text.
    flickerText.setPosition(inputText.getX() + inputText.getRealWidth(), inputText.getY());
  }

  public final void openChat() {
    keyboardOpened = true;
    Utils.setOnscreenKeyboardVisible(true);

    // The raised y depends only on the screen aspect, not on the panel's own size.
    if (Game.graphics().isWidescreen()) {
      setY(410f);
    } else {
      setY(590f);
    }
  }

  public final void closeChat() {
    keyboardOpened = false;
    Utils.setOnscreenKeyboardVisible(false);
    setY(defaultY);
  }

  public final boolean isKeyboardOpened() {
    return keyboardOpened;
  }
}
