/*
 * Shows a server's name, a clan-house password field whose starting text is read from the settings
 * under the server's id, and Play and Spectate buttons. Both buttons open a new game on this
 * server and differ only in the spectator flag. Back returns to the server list of the server's
 * mode.
 */
package pw.mirivia.screens;

import pw.mirivia.data.GameServer;
import pw.mirivia.engine.Game;
import pw.mirivia.resources.Colors;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;
import pw.mirivia.resources.Textures;
import pw.mirivia.ui.components.Button;
import pw.mirivia.ui.components.TextInputField;

/**
 * A server: its clan-house password, and Play or Spectate.
 */
public final class ServerInfoScreen extends AbstractScreen {
	private final GameServer server;

	public ServerInfoScreen(final GameServer server) {
		this.server = server;
	}

	@Override
	public final void show() {
		super.show();
		addTitle(this.server.getName());
		addText(I18n.CLAN_HOUSE_PASSWORD.get());
		final TextInputField password = new TextInputField(Game.settings().getClanHousePassword(this.server.getId()),
				Font.MENU, Colors.SCREEN_BLUE, I18n.CLAN_HOUSE_PASSWORD.get());
		password.setAction(password.new ClanhousePasswordSelect(this.server.getId()));
		final Button backdrop = new Button(Textures.FIELD.get(), this.camera.position.x - 150, this.camera.viewportHeight - 250);
		// The field takes the backdrop's exact bounds, so its size comes from the FIELD texture.
		password.setBounds(backdrop.getX(), backdrop.getY(), backdrop.getWidth(), backdrop.getHeight());
		// The empty line only makes room for the field, which lies over it and so takes the clicks.
		addText("");
		// The backdrop is added before the field, so the field draws over it and is hit first.
		this.stage.addActor(backdrop);
		this.stage.addActor(password);
		addButton(I18n.PLAY.get(), new Runnable() {
			@Override
			public void run() {
				Game.screens().toNewGame(ServerInfoScreen.this.server, false);
			}
		});
		addButton(I18n.SPECTATE.get(), new Runnable() {
			@Override
			public void run() {
				Game.screens().toNewGame(ServerInfoScreen.this.server, true);
			}
		});
	}

	@Override
	protected final void backAction() {
		Game.screens().toServerSelect(this.server.getMode(), true);
	}
}
