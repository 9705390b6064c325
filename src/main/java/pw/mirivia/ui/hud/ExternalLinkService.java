/*
 * Static helpers that each pass one fixed web address to Gdx.net.openURI, which asks the platform
 * to open it; the private constructor keeps the class from being instantiated.
 */
package pw.mirivia.ui.hud;

import com.badlogic.gdx.Gdx;

/**
 * Opens the game's pages in the browser.
 */
public final class ExternalLinkService {
	private ExternalLinkService() {
	}

	public static void openVkPage() {
		// Gdx.net is set by the running libGDX backend, so these calls work only once the
		// application has started.
		Gdx.net.openURI("https://vk.com/");
	}

	public static void openTwitterPage() {
		Gdx.net.openURI("https://x.com/");
	}

	public static void openFacebookPage() {
		Gdx.net.openURI("https://www.facebook.com/");
	}

	public static void openDiscordPage() {
		Gdx.net.openURI("https://discord.com/");
	}

	public static void openPvPReportsPage() {
		Gdx.net.openURI("https://gamehost.example/pvp-reports");
	}

	public static void openAndroidDownloadPage() {
		Gdx.net.openURI("https://play.google.com/store/apps");
	}

	public static void openAppStoreDownloadPage() {
		Gdx.net.openURI("https://apps.apple.com/");
	}

	public static void openPcDownloadPage() {
		Gdx.net.openURI("https://gamehost.example/download");
	}
}
