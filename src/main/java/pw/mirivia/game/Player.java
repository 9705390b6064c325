package pw.mirivia.game;

/**
 * The player in the game. The game world is not part of this client (see Level), so nothing
 * adds blobs here: the count stays 0.
 */
public final class Player {
	private static String playerName = "";
	private static boolean nickUnsaved;
	private static int blobsCount;

	private Player() {
	}

	public static void setPlayerName(final String name) {
		playerName = name;
	}

	/** The nick was sent but not yet confirmed by the server. */
	public static void setNickUnsaved() {
		nickUnsaved = true;
	}

	public static int getBlobsCount() {
		return blobsCount;
	}
}
