package pw.mirivia.screens;

import pw.mirivia.data.GameServer;
import pw.mirivia.engine.Game;
import pw.mirivia.game.Level;
import pw.mirivia.network.Packages;
import pw.mirivia.resources.Textures;
import pw.mirivia.ui.components.Button;
import pw.mirivia.ui.hud.Hud;

/**
 * A game on a server: connects to it, then joins as a player or a spectator. The game world is a
 * stand-in (Level): the screen shows the HUD and the settings button.
 */
public final class GameScreen extends AbstractScreen {
	private final GameServer server;
	private final boolean spectator;
	private final Hud hud;
	private final Level level = new Level();

	public GameScreen(final GameServer server, final boolean spectator) {
		this.server = server;
		this.spectator = spectator;
		this.hud = new Hud(server.getName());
		Game.connection().connect(server.getAddress(), false, null);
	}

	@Override
	public final void show() {
		super.show();
		this.stage.addActor(this.hud);
		final Button settings = new Button(Textures.SETTINGS.get());
		settings.setPosition(this.camera.viewportWidth - 75, this.camera.viewportHeight - 85);
		settings.onClick(new Runnable() {
			@Override
			public void run() {
				Game.dialogs().showSettingsMenu();
			}
		});
		this.stage.addActor(settings);
	}

	/** Once connected: the start packet for a player, spectating for a spectator. */
	public final void start() {
		if (this.spectator) {
			Game.connection().spectate();
		} else {
			Packages.startGame(Game.settings().getUserName(), Game.settings().getPassword(),
					Game.settings().getTeamColor().toNumber());
		}
	}

	@Override
	protected final void backAction() {
		Game.screens().toServerInfo(this.server);
	}

	public final Hud getHud() {
		return this.hud;
	}

	public final Level getLevel() {
		return this.level;
	}

	/** Leaves the server. */
	public final void dispose() {
		Game.connection().disconnect();
	}
}
