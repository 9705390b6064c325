/*
 * After a failed server-skins-clan request, marks the URL failed, waits one second and calls
 * updater.updateServerskinsClan again. An interrupt shortens the wait but does not stop the retry.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import pw.mirivia.pvp.ErrorListener;
import pw.mirivia.pvp.ProxyManager;

final class ServerSkinsClanErrorHandler implements ErrorListener {

	private String url;
	private ServerRepository updater;

	ServerSkinsClanErrorHandler(ServerRepository updater, String url) {
		this.updater = updater;
		this.url = url;
	}

	@Override
	public final void onError(Throwable error) {
		Gdx.app.b("updateServerskinsClan", "failed via "
				+ url.replace("https://", "").replace(".gameserver.example/", ""));
		ProxyManager.recordFailure(url);
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			Gdx.app.b("Thread", "sleep", e);
		}
		updater.updateServerskinsClan();
	}

}
