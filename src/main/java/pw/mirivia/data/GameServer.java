/*
 * Holds one listed game server's id, name, address and mode, all set once in the constructor and
 * only read afterwards.
 */
package pw.mirivia.data;

/**
 * A game server of the server list.
 */
public final class GameServer {
	private final String id;
	private final String name;
	private final String address;
	/**
	 * ServerInfo.getGameServers compares this by identity to filter the list by mode.
	 */
	private final GameMode mode;

	public GameServer(final String id, final String name, final String address, final GameMode mode) {
		this.id = id;
		this.name = name;
		this.address = address;
		this.mode = mode;
	}

	public final String getId() {
		return this.id;
	}

	public final String getName() {
		return this.name;
	}

	/** Host and port. */
	public final String getAddress() {
		return this.address;
	}

	public final GameMode getMode() {
		return this.mode;
	}
}
