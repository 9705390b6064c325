package pw.mirivia.network;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import pw.mirivia.data.GameMode;
import pw.mirivia.data.GameServer;
import pw.mirivia.engine.Game;
import pw.mirivia.engine.Threads;
import pw.mirivia.screens.AbstractScreen;
import pw.mirivia.screens.MainMenuScreen;

/**
 * The server list and the news the API gives at start: the DQ server, the version code, whether
 * an update is required and whether the shop has discounts.
 */
public final class ServerInfo {
	private volatile boolean updating;
	private volatile Array<GameServer> servers;
	private volatile String dqServer1 = "";
	private volatile int gameVersionCode;
	private volatile boolean updateRequired;

	/** Asks the API for the server info. */
	public final void update() {
		this.updating = true;
		Api.post("serverinfo", "", "", new Api() {
			@Override
			void answer(final JsonValue json) {
				final Array<GameServer> list = new Array<>();
				for (JsonValue server = json.get("servers").child; server != null; server = server.next) {
					list.add(new GameServer(server.getString("id"), server.getString("name"), server.getString("address"),
							GameMode.valueOf(server.getString("mode"))));
				}
				ServerInfo.this.dqServer1 = json.getString("dqServer", "");
				ServerInfo.this.gameVersionCode = json.getInt("versionCode", 0);
				ServerInfo.this.updateRequired = json.getBoolean("updateRequired", false);
				Game.donateInfo().discounts = json.getBoolean("discounts", false);
				ServerInfo.this.servers = list;
				ServerInfo.this.updating = false;
				// The main menu tells of a newer version when it is shown: show it again.
				if (ServerInfo.this.gameVersionCode > AbstractScreen.VERSION_CODE) {
					Threads.postRun(new Runnable() {
						@Override
						public void run() {
							if (Game.screens().getCurrentScreen() instanceof MainMenuScreen) {
								Game.screens().getCurrentScreen().show();
							}
						}
					});
				}
			}

			@Override
			void failure(final String error) {
				ServerInfo.this.updating = false;
			}
		});
	}

	public final boolean isGameServersUpdating() {
		return this.updating;
	}

	/** The servers of the mode, or null while no list could be had; then it is asked for again. */
	public final Array<GameServer> getGameServers(final GameMode mode) {
		final Array<GameServer> list = this.servers;
		if (list == null) {
			update();
			return null;
		}
		final Array<GameServer> result = new Array<>();
		for (final GameServer server : list) {
			if (server.getMode() == mode) {
				result.add(server);
			}
		}
		return result;
	}

	/** The listed server of that name, or null. */
	public final GameServer getServerByName(final String name) {
		final Array<GameServer> list = this.servers;
		if (list != null) {
			for (final GameServer server : list) {
				if (server.getName().equals(name)) {
					return server;
				}
			}
		}
		return null;
	}

	/** Name of the DQ server, empty when there is none. */
	public final String getDqServer1() {
		return this.dqServer1;
	}

	public final int getGameVersionCode() {
		return this.gameVersionCode;
	}

	public final boolean isUpdateRequired() {
		return this.updateRequired;
	}
}
