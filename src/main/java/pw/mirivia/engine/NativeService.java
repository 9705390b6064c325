package pw.mirivia.engine;

/**
 * Platform services that the launcher hands to the game.
 */
public interface NativeService {
	/** Image bytes handed to the app with the intent, or null. */
	byte[] getIntentImage();

	/** URI of the intent the app was opened with, or null. */
	String getIntentUri();

	void saveIntentImage(byte[] image);

	void saveIntentUri(String uri);

	void setUserConsent(boolean consent);

	/** Opens the platform image picker; null where there is none. */
	DataHolder selectImageDialog();

	/**
	 * Result of the image picker, filled by the platform while the game polls isReady().
	 */
	class DataHolder {
		private volatile boolean ready;
		protected volatile byte[] data;

		public final boolean isReady() {
			return this.ready;
		}

		public final void setReady(final boolean ready) {
			this.ready = ready;
		}

		public final byte[] getData() {
			return this.data;
		}
	}
}
