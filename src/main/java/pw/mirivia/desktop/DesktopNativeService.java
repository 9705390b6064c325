package pw.mirivia.desktop;

import pw.mirivia.engine.NativeService;

/**
 * The desktop has no intents, consent service or image picker: an intent is only held in
 * memory, and selectImageDialog gives null.
 */
public final class DesktopNativeService implements NativeService {
	private byte[] intentImage;
	private String intentUri;

	@Override
	public final byte[] getIntentImage() {
		return this.intentImage;
	}

	@Override
	public final String getIntentUri() {
		return this.intentUri;
	}

	@Override
	public final void saveIntentImage(final byte[] image) {
		this.intentImage = image;
	}

	@Override
	public final void saveIntentUri(final String uri) {
		this.intentUri = uri;
	}

	@Override
	public final void setUserConsent(final boolean consent) {
	}

	@Override
	public final DataHolder selectImageDialog() {
		return null;
	}
}
