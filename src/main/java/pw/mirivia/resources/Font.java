package pw.mirivia.resources;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import pw.mirivia.engine.Game;

/**
 * The game's fonts: each is libGDX's default font, scaled to the size asked for.
 */
public enum Font {
	MENU, MENU_PIXEL, MENU_ROUNDED, GAME, BLOB;

	/** Size the fonts are left at between draws, e.g. for text fields. */
	public static final float DEFAULT_SIZE = 24;
	/** Pixel size of libGDX's default font. */
	private static final float BASE_SIZE = 15;

	private BitmapFont font;

	public final BitmapFont getFont() {
		if (this.font == null) {
			this.font = new BitmapFont();
			this.font.setUseIntegerPositions(false);
			setSize(DEFAULT_SIZE);
		}
		return this.font;
	}

	public final void setSize(final float size) {
		getFont().getData().setScale(size / BASE_SIZE);
	}

	/** Draws with the shared batch; y is the top of the text. */
	public final void draw(final CharSequence text, final float size, final Color color, final float x, final float y) {
		setSize(size);
		getFont().setColor(color);
		getFont().draw(Game.graphics().getBatch(), text, x, y);
		setSize(DEFAULT_SIZE);
	}
}
