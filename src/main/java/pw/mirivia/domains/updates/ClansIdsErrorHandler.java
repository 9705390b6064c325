/*
 * After a failed clans-ids request, marks the URL failed, sleeps one second and calls
 * updater.updateClansIds again. An interrupted sleep is reported and the retry still follows.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import pw.mirivia.pvp.ErrorListener;
import pw.mirivia.pvp.ProxyManager;

final class ClansIdsErrorHandler implements ErrorListener {

	private String url;
	private ServerRepository updater;

	ClansIdsErrorHandler(ServerRepository updater, String url) {
		this.updater = updater;
		this.url = url;
	}

	@Override
	public final void onError(Throwable error) {
		Gdx.app.b("updateClansIds", "failed via "
				+ url.replace("https://", "").replace(".gameserver.example/", ""));
		ProxyManager.recordFailure(url);
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			Gdx.app.b("Thread", "sleep", e);
		}
		updater.updateClansIds();
	}

}
