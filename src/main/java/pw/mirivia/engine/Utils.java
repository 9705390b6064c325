/*
 * Static checks of which libGDX backend the app runs on, each read from Gdx.app.getType(), plus a
 * pass-through for the onscreen keyboard.
 */
package pw.mirivia.engine;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;

/**
 * Platform checks.
 */
public final class Utils {
	/**
	 * Only static methods; the class is never instantiated.
	 */
	private Utils() {
	}

	public static boolean isAndroid() {
		return Gdx.app.getType() == ApplicationType.Android;
	}

	public static boolean isIos() {
		return Gdx.app.getType() == ApplicationType.iOS;
	}

	/** The headless backend counts as desktop. */
	public static boolean isDesktop() {
		return Gdx.app.getType() == ApplicationType.Desktop || Gdx.app.getType() == ApplicationType.HeadlessDesktop;
	}

	public static boolean isWebGl() {
		return Gdx.app.getType() == ApplicationType.WebGL;
	}

	public static void setOnscreenKeyboardVisible(final boolean visible) {
		Gdx.input.setOnscreenKeyboardVisible(visible);
	}
}
