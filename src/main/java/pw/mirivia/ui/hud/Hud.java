package pw.mirivia.ui.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;

import pw.mirivia.resources.Colors;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;
import pw.mirivia.ui.components.Text;

/**
 * Head-up display of the game screen: the server name and, once the session was cleared, the
 * notice that the game has to be rebooted.
 */
public final class Hud extends Group {
	private final Text reboot = new Text(I18n.RECONNECTING.get(), Font.MENU, 30, Color.RED, 20, 20);

	public Hud(final String serverName) {
		addActor(new Text(serverName, Font.MENU, 30, Colors.SCREEN_DARK_BLUE, 20, 660));
		addActor(this.reboot);
		this.reboot.setVisible(false);
	}

	/** Shows the reboot notice when the session was cleared. */
	public final void update(final boolean sessionCleared) {
		this.reboot.setVisible(sessionCleared);
	}

	public final void hideReboot() {
		this.reboot.setVisible(false);
	}
}
