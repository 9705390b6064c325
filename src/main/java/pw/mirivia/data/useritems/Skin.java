package pw.mirivia.data.useritems;

/**
 * A skin of a nick: its id, and for an animated skin the number of frames of its spritesheet.
 * Of the shop's fields, the client reads only these.
 */
public final class Skin {
	private final int skinId;
	private final int fullGif;
	private final boolean isFullGif;
	private final boolean squareSkin;

	public Skin(final String name, final int price, final int skinId, final Object owner, final boolean hd,
			final boolean rotating, final boolean multi, final int fullGif, final boolean isFullGif, final boolean squareSkin) {
		this.skinId = skinId;
		this.fullGif = fullGif;
		this.isFullGif = isFullGif;
		this.squareSkin = squareSkin;
	}

	public final int getSkinId() {
		return this.skinId;
	}

	/** Frames of the animation. */
	public final int getFullGif() {
		return this.fullGif;
	}

	public final boolean isFullGif() {
		return this.isFullGif;
	}

	public final boolean isSquareSkin() {
		return this.squareSkin;
	}
}
