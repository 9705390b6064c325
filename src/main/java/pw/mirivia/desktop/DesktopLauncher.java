package pw.mirivia.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import pw.mirivia.engine.Game;

/**
 * Starts the game in a 1280x720 window.
 */
public final class DesktopLauncher {
	private DesktopLauncher() {
	}

	public static void main(final String[] args) {
		final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Mirivia");
		config.setWindowedMode(1280, 720);
		config.setForegroundFPS(60);
		new Lwjgl3Application(new Game(new DesktopNativeService(), new DesktopPayment()), config);
	}
}
