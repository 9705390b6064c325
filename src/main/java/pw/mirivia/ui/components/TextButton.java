/*
 * Draws the button's texture, then its text over it, optionally with a shadow copy set 2 to the
 * right and 2 down. The Font is shared, so draw sets it to fontSize and afterwards sets it back to
 * Font.DEFAULT_SIZE.
 */
package pw.mirivia.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import pw.mirivia.resources.Colors;
import pw.mirivia.resources.Font;

/**
 * Button with a text drawn over its texture, centred unless another alignment is set.
 */
public class TextButton extends Button {
	/**
	 * One layout serves every TextButton, so each draw sets its text again before using it.
	 */
	private static final GlyphLayout LAYOUT = new GlyphLayout();

	protected CharSequence text;
	protected Font font;
	protected float fontSize;
	protected Color textColor;
	protected boolean textShadow = true;
	private int align = Align.center;
	private int verticalOffset;

	public TextButton(final String text, final Font font, final float fontSize, final Color textColor, final TextureRegion textureReg) {
		this(text, font, fontSize, textColor, textureReg, 0, 0);
	}

	public TextButton(final String text, final Font font, final float fontSize, final Color textColor, final TextureRegion textureReg,
			final float x, final float y) {
		super(textureReg, x, y);
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
		setText(text);
	}

	@Override
	public void draw(final Batch batch, final float parentAlpha) {
		super.draw(batch, parentAlpha);
		this.font.setSize(this.fontSize);
		// The text is centred on this line because BitmapFont draws from the top, and the top is
		// put half the layout height above it. For a button at y 20 with height 50, offset 0 and
		// text 20 high, the line is at 45 and the text spans 35 to 55.
		float y = getY() + getHeight() / 2 + this.verticalOffset;
		if (this.textShadow) {
			// The button width only aligns the text; wrap is off, so a long text runs past the
			// edges.
			LAYOUT.setText(this.font.getFont(), this.text, Colors.SCREEN_SHADOW, getWidth(), this.align, false);
			this.font.getFont().draw(batch, LAYOUT, getX() + 2, y + LAYOUT.height / 2 - 2);
		}
		LAYOUT.setText(this.font.getFont(), this.text, this.textColor, getWidth(), this.align, false);
		this.font.getFont().draw(batch, LAYOUT, getX(), y + LAYOUT.height / 2);
		this.font.setSize(Font.DEFAULT_SIZE);
	}

	public void setText(final CharSequence text) {
		this.text = text;
	}

	public final void setFont(final Font font) {
		this.font = font;
	}

	public final void setTextColor(final Color textColor) {
		this.textColor = textColor;
	}

	public final void setTextShadow(final boolean textShadow) {
		this.textShadow = textShadow;
	}

	public final void setAlign(final int align) {
		this.align = align;
	}

	public final void setVerticalOffset(final int verticalOffset) {
		this.verticalOffset = verticalOffset;
	}
}
