/*
 * Lists the servers of one game mode as buttons under the mode's name. A click opens that server's
 * info screen, and back returns to the mode choice.
 */
package pw.mirivia.screens;

import com.badlogic.gdx.utils.Array;

import pw.mirivia.data.GameMode;
import pw.mirivia.data.GameServer;
import pw.mirivia.engine.Game;

/**
 * A button per server of a mode.
 */
public final class ServerSelectScreen extends AbstractScreen {
	private final GameMode mode;

	/** The menu column does not scroll, so resetScroll has nothing to reset. */
	public ServerSelectScreen(final GameMode mode, final boolean resetScroll) {
		this.mode = mode;
	}

	@Override
	public final void show() {
		super.show();
		addTitle(this.mode.name());
		final Array<GameServer> servers = Game.serverInfo().getGameServers(this.mode);
		// With no server list for the mode, the screen shows only the title.
		if (servers != null) {
			for (final GameServer server : servers) {
				addButton(server.getName(), new Runnable() {
					@Override
					public void run() {
						// Stores the server's current clan-house password again under its id
						// before its info screen reads it.
						Game.settings().saveClanHousePassword(server.getId(), Game.settings().getClanHousePassword(server.getId()));
						Game.screens().toServerInfo(server);
					}
				});
			}
		}
	}

	@Override
	protected final void backAction() {
		Game.screens().toModeSelect(true);
	}
}
