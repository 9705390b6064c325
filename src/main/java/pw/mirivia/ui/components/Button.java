/*
 * Provides a scene2d group that draws an optional texture region as a clickable image and runs a
 * callback after a left-button press and release. onClick adds a listener that works in two steps.
 * Its touchDown sets clicked, and its touchUp, if the press was not dropped, stores the callback
 * in runnable. act then runs that callback on the next frame and clears both fields. draw reads
 * the same flags, together with hover, disabled, hard-pressed and glow state, to pick the batch
 * tint before drawing the region and the child actors.
 */
package pw.mirivia.ui.components;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import pw.mirivia.engine.Game;
import pw.mirivia.resources.Colors;
import pw.mirivia.resources.I18n;

public class Button extends Group {
  /**
   * Only the alpha of this color is read; it is the opacity used for a disabled button and for its
   * children.
   */
  protected static final Color TRANSPARENT = new Color(0xFFFFFF60);
  protected TextureRegion textureReg;
  /**
   * Set on an accepted left-button touch down and kept until act runs the callback or the release
   * is dropped; while set, the texture is drawn with the pressed tint.
   */
  protected boolean clicked;
  protected boolean enter;
  protected boolean disabled;
  /**
   * While true, the button is drawn as pressed and the click listener ignores both touch down and
   * touch up.
   */
  protected boolean hardPressed;
  /**
   * Callback armed by touchUp for one pending click; null when no click is waiting.
   */
  protected Runnable runnable;
  /**
   * Runs on each draw call, but only while the button has no texture region.
   */
  protected Runnable refresher;
  /**
   * Loading message opened by a press made with showLoading; it is removed if that press is then
   * dropped.
   */
  protected Actor originatedPopup;
  /**
   * Amount subtracted from the drawn alpha; glow() sets it to 1 and act lowers it.
   */
  protected float glow;

  /**
   * Local coordinates of the last accepted touch down.
   */
  float eventX;
  float eventY;

  public Button(TextureRegion textureRegion) {
    this(textureRegion, 0, 0);
  }

  /**
   * A null region leaves the size at zero and no texture, so draw only draws children or runs the
   * refresher.
   */
  public Button(TextureRegion textureReg, float x, float y) {
    setPosition(x, y);
    eventX = 0;
    eventY = 0;

    if (textureReg != null) {
      setSize(textureReg.getRegionWidth(), textureReg.getRegionHeight());
      this.textureReg = textureReg;
    }
  }

  @Override
  public void act(float delta) {
    super.act(delta);

    // Both fields are reset before the callback runs, so a single release fires it once; a later
    // release has to arm it again.
    if (clicked && runnable != null) {
      final Runnable run = runnable;
      runnable = null;
      clicked = false;
      run.run();
    }

    // At 3 units per second a glow of 1 lasts about a third of a second, with alpha rising from
    // the actor alpha minus 1 back to the full actor alpha.
    if (glow > 0) {
      glow -= delta * 3;
    }
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    // The base alpha is the fixed dimmed value when disabled; otherwise it is the actor alpha
    // capped by parentAlpha and reduced by any glow left.
    if (disabled) {
      batch.setColor(getColor().r, getColor().g, getColor().b, TRANSPARENT.a);
    } else if (glow > 0) {
      batch.setColor(getColor().r, getColor().g, getColor().b, Math.min(parentAlpha, getColor().a - glow));
    } else {
      batch.setColor(getColor().r, getColor().g, getColor().b, Math.min(parentAlpha, getColor().a));
    }

    if (getTexture() != null) {
      // A pressed or hover tint replaces the base color; the hover tint multiplies by BUTTON_OVER
      // and takes the actor alpha times parentAlpha.
      if (clicked || hardPressed) {
        batch.setColor(Colors.SCREEN_LIGHT_BLUE);
      } else if (enter && !disabled) {
        batch.setColor(
            getColor().r * Colors.BUTTON_OVER.r,
            getColor().g * Colors.BUTTON_OVER.g,
            getColor().b * Colors.BUTTON_OVER.b, getColor().a * parentAlpha);
      }

      batch.draw(textureReg, getX(), getY(), getWidth(), getHeight());

      // Resets the batch to white after a pressed or hover tint so that actors drawn later are not
      // tinted by it.
      if (clicked || hardPressed || enter) {
        batch.setColor(Color.WHITE);
      }
    } else if (refresher != null) {
      refresher.run();
    }

    // Children are drawn with the dimmed alpha while the button is disabled.
    super.draw(batch, disabled ? TRANSPARENT.a : parentAlpha);
  }

  public Texture getTexture() {
    return textureReg != null ? textureReg.getTexture() : null;
  }

  public void setTexture(Texture texture) {
    // A plain texture is wrapped in a region covering all of it; the actor size is left unchanged.
    textureReg = texture != null ? new TextureRegion(texture) : null;
  }

  public void setTexture(TextureRegion textureRegion) {
    this.textureReg = textureRegion;
  }

  public void clearTexture() {
    this.textureReg = null;
  }

  public boolean isClicked() {
    return clicked;
  }

  public void onClick(Runnable run) {
    onClick(run, false);
  }

  /**
   * Each call adds another listener; with showLoading, an accepted touch down also blocks the UI
   * and opens a loading message.
   */
  public void onClick(Runnable runnable, boolean showLoading) {
    addListener(new ClickListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (button == Buttons.LEFT && !hardPressed && !isDisabled()) {
          if (showLoading) {
            Game.dialogs().blockUi(true);
            originatedPopup = Game.dialogs().blockingMessage(I18n.LOADING.get());
          }
          eventX = x;
          eventY = y;
          clicked = true;
          return true;
        }
        return false;
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (button == Buttons.LEFT && !hardPressed) {
          // In desktop mode a release outside the bounds drops the click, and on any platform a
          // cancelled touch focus does too.
          if ((Game.settings().isDesktopMode() && (x < 0 || y < 0 || x > getWidth() || y > getHeight())) || event.isTouchFocusCancel()) {
            clicked = false;
            Game.dialogs().unblockUi();
          }

          // Only a press that was not dropped arms the callback for act; a dropped press removes
          // its loading message.
          if (clicked) {
            Button.this.runnable = runnable;
          } else {
            if (originatedPopup != null) {
              originatedPopup.remove();
            }
          }
        }
      }

      @Override
      public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        super.enter(event, x, y, pointer, fromActor);
        enter = true;
      }

      @Override
      public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        super.exit(event, x, y, pointer, fromActor);
        enter = false;
      }
    });
  }

  public boolean isHardPressed() {
    return hardPressed;
  }

  public void setHardPressed(boolean hardPressed) {
    this.hardPressed = hardPressed;
  }

  public void setDynamicRefresh(Runnable refresher) {
    this.refresher = refresher;
  }

  public boolean isDisabled() {
    return disabled;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  public void glow() {
    glow = 1;
  }
}
