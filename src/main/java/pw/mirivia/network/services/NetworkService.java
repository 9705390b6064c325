package pw.mirivia.network.services;

/**
 * Owns the skin cache and hears when a skin, sticker or animation has arrived.
 */
public final class NetworkService {
	private static NetworkService instance;

	private final Skins skins;

	/** Made once by the game; the newest one is instance(). */
	public NetworkService() {
		instance = this;
		this.skins = new Skins();
	}

	public static NetworkService instance() {
		return instance;
	}

	public final Skins getSkins() {
		return this.skins;
	}

	// The redraw calls reach whatever holds objects with that skin. Nothing in this client holds
	// such objects yet (the game world is not part of it), so there is nothing to redraw.

	final void redrawObjectsWithId(final int id) {
	}

	final void redrawObjectsWithName(final String name) {
	}

	final void redrawObjectsWithStickerId(final int id) {
	}

	// An arrived skin leaves the in-flight marks, so that it can be asked for again.

	final void removeProcessingSkin(final int id) {
		this.skins.processingSkins.remove(id);
	}

	final void removeProcessingTestSkin(final int id) {
		this.skins.processingTestSkins.remove(id);
	}

	final void removeProcessingSticker(final int id) {
		this.skins.processingStickers.remove(id);
	}

	final void removeProcessingAnimSkin(final String name) {
		this.skins.processingAnimSkins.remove(name);
	}

	final void removeProcessingMultiSkin(final String name) {
		this.skins.processingMultiSkins.remove(name);
	}
}
