package pw.mirivia.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import pw.mirivia.resources.Colors;
import pw.mirivia.resources.Font;

/**
 * A line of text drawn with a Font. With a width set, the text is aligned inside it and, when
 * truncate is on, cut with "..." to fit, or else wrapped. Colour markup is read as the font had it when the Text
 * was made. A mutable CharSequence is laid out anew on every draw.
 */
public class Text extends Actor {
	private static final GlyphLayout LAYOUT = new GlyphLayout();

	private CharSequence text;
	private final Font font;
	private final float size;
	private final boolean markup;
	private Color textColor;
	private boolean textShadow = true;
	private boolean truncate;
	private int align = Align.left;

	public Text(final CharSequence text, final Font font, final float size, final Color color) {
		this(text, font, size, color, 0, 0);
	}

	public Text(final CharSequence text, final Font font, final float size, final Color color, final float x, final float y) {
		this.text = text;
		this.font = font;
		this.size = size;
		this.textColor = color;
		this.markup = font.getFont().getData().markupEnabled;
		setPosition(x, y);
		setHeight(getRealSize().height);
	}

	private GlyphLayout layout(final Color color, final float width) {
		final BitmapFont bitmapFont = this.font.getFont();
		final boolean fontMarkup = bitmapFont.getData().markupEnabled;
		bitmapFont.getData().markupEnabled = this.markup;
		this.font.setSize(this.size);
		LAYOUT.setText(bitmapFont, this.text, 0, this.text.length(), color, width, this.align, width > 0 && !this.truncate,
				this.truncate && width > 0 ? "..." : null);
		bitmapFont.getData().markupEnabled = fontMarkup;
		return LAYOUT;
	}

	private GlyphLayout getRealSize() {
		layout(this.textColor, 0);
		this.font.setSize(Font.DEFAULT_SIZE);
		return LAYOUT;
	}

	/** Width of the text as it is drawn. */
	public final float getRealWidth() {
		return getRealSize().width;
	}

	@Override
	public void draw(final Batch batch, final float parentAlpha) {
		final float top = getY() + getHeight();
		if (this.textShadow) {
			this.font.getFont().draw(batch, layout(Colors.SCREEN_SHADOW, getWidth()), getX() + 2, top - 2);
		}
		this.font.getFont().draw(batch, layout(this.textColor, getWidth()), getX(), top);
		this.font.setSize(Font.DEFAULT_SIZE);
	}

	public final void setText(final CharSequence text) {
		this.text = text;
	}

	public final void setTextColor(final Color color) {
		this.textColor = color;
	}

	public final void setTextShadow(final boolean textShadow) {
		this.textShadow = textShadow;
	}

	public final void setTruncate(final boolean truncate) {
		this.truncate = truncate;
	}

	public final void setAlign(final int align) {
		this.align = align;
	}
}
