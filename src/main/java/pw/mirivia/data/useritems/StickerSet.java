/*
 * Groups stickers in one array; getStickers returns the very array given, not a copy.
 */
package pw.mirivia.data.useritems;

public final class StickerSet {
	private final Sticker[] stickers;

	public StickerSet(final Sticker[] stickers) {
		this.stickers = stickers;
	}

	public final Sticker[] getStickers() {
		return this.stickers;
	}
}
