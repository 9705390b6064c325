/*
 * Wraps the id of one sticker, fixed when the object is built.
 */
package pw.mirivia.data.useritems;

public final class Sticker {
	private final int id;

	public Sticker(final int id) {
		this.id = id;
	}

	public final int getId() {
		return this.id;
	}
}
