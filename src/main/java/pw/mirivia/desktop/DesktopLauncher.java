package pw.mirivia.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import pw.mirivia.engine.Game;

/**
 * Starts the game in a 1280x720 window. An image file named as the first argument is handed to
 * the game as the app's intent, which opens it on the test-skin screen.
 */
public final class DesktopLauncher {
	private DesktopLauncher() {
	}

	public static void main(final String[] args) throws IOException {
		final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Mirivia");
		config.setWindowedMode(1280, 720);
		config.setForegroundFPS(60);
		new Lwjgl3Application(new Game(nativeService(args), new DesktopPayment()), config);
	}

	/** The platform services, holding the file named as the first argument, if any, as the intent. */
	public static DesktopNativeService nativeService(final String[] args) throws IOException {
		final DesktopNativeService natives = new DesktopNativeService();
		if (args.length > 0) {
			final Path file = Paths.get(args[0]);
			natives.saveIntentUri(file.toString());
			natives.saveIntentImage(Files.readAllBytes(file));
		}
		return natives;
	}
}
