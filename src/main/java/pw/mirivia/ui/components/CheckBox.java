/*
 * Draws a check box as a box texture with a label to its right; checkedTexture replaces the box
 * while the CheckAction reports checked. The checked state is not stored: draw and isChecked ask
 * the CheckAction each time, and with none set the box counts as unchecked. divider scales the
 * drawn box down, and aligner shifts the label. The first two constructors also add a listener
 * that shows a hand cursor while the pointer is over the box.
 */
package pw.mirivia.ui.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;

import pw.mirivia.resources.Colors;
import pw.mirivia.resources.Font;

public class CheckBox extends TextButton {
  /**
   * Gap in pixels between the box and the label.
   */
  private static final int TEXTURE_PADDING = 15;
  protected TextureRegion checkedTexture;
  protected CheckAction checked;

  /**
   * Both box textures are drawn at their region size divided by this value; a value of 2 draws
   * them at half size.
   */
  protected float divider;
  /**
   * Extra x offset for the label only, not its shadow; only the first constructor sets it, so it
   * stays 0 otherwise.
   */
  protected float aligner;

  public CheckBox(int aligner, String text, Font font, float fontSize, Color textColor,
      TextureRegion textureReg, TextureRegion checkedTexture, float x, float y) {
    super(text, font, fontSize, textColor, textureReg, x, y);
    this.checkedTexture = checkedTexture;
    this.divider = 1.0f;
    this.aligner = aligner;

    setTextShadow(false);
    addListener(new ClickListener() {
      @Override
      public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        Gdx.graphics.setSystemCursor(Cursor.SystemCursor.Hand);
      }

      @Override
      public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        Gdx.graphics.setSystemCursor(Cursor.SystemCursor.Arrow);
      }
    });
  }

  public CheckBox(String text, Font font, float fontSize, Color textColor,
      TextureRegion textureReg, TextureRegion checkedTexture, float x, float y) {
    super(text, font, fontSize, textColor, textureReg, x, y);
    this.checkedTexture = checkedTexture;
    this.divider = 1.0f;

    setTextShadow(false);
    addListener(new ClickListener() {
      @Override
      public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        Gdx.graphics.setSystemCursor(Cursor.SystemCursor.Hand);
      }

      @Override
      public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        Gdx.graphics.setSystemCursor(Cursor.SystemCursor.Arrow);
      }
    });
  }

  /**
   * Unlike the other two constructors, this one adds no hover-cursor listener.
   */
  public CheckBox(String text, Font font, float fontSize, Color textColor,
      TextureRegion textureReg, TextureRegion checkedTexture, float x, float y, float divider) {
    super(text, font, fontSize, textColor, textureReg, x, y);
    this.checkedTexture = checkedTexture;
    this.divider = divider;
    setTextShadow(false);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    // Disabled boxes use the dimmed alpha; otherwise the actor color is used as is.
    if (disabled) {
      batch.setColor(getColor().r, getColor().g, getColor().b, TRANSPARENT.a);
    } else {
      batch.setColor(getColor());
    }

    if (checked != null && checked.isChecked()) {
      batch.draw(checkedTexture, getX(), getY(),
          checkedTexture.getRegionWidth() / divider, checkedTexture.getRegionHeight() / divider);
    } else {
      batch.draw(textureReg, getX(), getY(),
          textureReg.getRegionWidth() / divider, textureReg.getRegionHeight() / divider);
    }

    if (textShadow) {
      // The shadow sits 5 px right of the label start, without aligner, and 5 px below the
      // vertical center.
      float textY = getY(Align.center) - 5;
      font.draw(text, fontSize, Colors.SCREEN_SHADOW,
          getX() + (textureReg.getRegionWidth() / divider) + TEXTURE_PADDING + 5, textY);
    }

    Color overlay = textColor;
    if (disabled) {
      // textColor is copied before its alpha is lowered, so the color object passed in keeps its
      // own alpha.
      overlay = textColor.cpy();
      overlay.a = TRANSPARENT.a;
    }

    // The baseline sits a third of the font size above the vertical center, e.g. 10 px for size
    // 30; size 20 at divider 2 is lowered a further 15 px.
    float textY = getY(Align.center) + fontSize / 3;
    if (fontSize == 20 && divider == 2) {
      textY = getY(Align.center) + fontSize / 3 - 15;
    }

    // The label x uses the width of the unchecked region in both states.
    font.draw(text, fontSize, overlay,
        getX() + (textureReg.getRegionWidth() / divider) + TEXTURE_PADDING + aligner, textY);
  }

  @Override
  public void setText(CharSequence text) {
    this.text = text;
    font.setSize(fontSize);

    // Width is measured at fontSize and adds the full, undivided box width plus the padding;
    // height is the box height plus 5.
    setWidth(new GlyphLayout(font.getFont(), text).width + textureReg.getRegionWidth() + TEXTURE_PADDING);
    setHeight(textureReg.getRegionHeight() + 5);
  }

  public boolean isChecked() {
    // With no CheckAction set, the box counts as unchecked.
    if (checked != null && checked.isChecked()) {
      return true;
    }
    return false;
  }

  public void setChecked(CheckAction checked) {
    this.checked = checked;
  }

  /**
   * Callback that reports the current checked state each time it is queried.
   */
  public interface CheckAction {
    boolean isChecked();
  }
}
