/*
 * Parses the server-skins-clan response into a map of names to string lists with parseListMap and
 * stores it in owner.data. A non-empty map also saves the raw body through ServerSkinsClanWriter.
 * Every non-empty body then starts updateClanTransparentNicks. An empty body retries via
 * ServerSkinsClanRetryTask and does not continue.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import pw.mirivia.pvp.HttpSuccessListener;
import pw.mirivia.pvp.ProxyManager;
import pw.mirivia.core.TaskScheduler;

final class ServerSkinsClanHandler implements HttpSuccessListener {

	private String url;
	final ServerRepository owner;
	
	ServerSkinsClanHandler(ServerRepository owner, String url) {
		this.owner = owner;
		this.url = url;
	}
	
	@Override
	public final boolean onResponse(String response) {
		if (response.length() == 0) {
			Gdx.app.b("updateServerskinsClan", "empty response via "
					+ url.replace("https://", "").replace(".gameserver.example/", ""));
			ProxyManager.recordFailure(url);
			TaskScheduler.schedule(1000L, new ServerSkinsClanRetryTask(this));
			return false;
		} else {
			// An empty map is still stored, replacing the previous one, but it marks the URL
			// failed and writes no file.
			ObjectMap<String, Array<String>> clans = ServerRepository.parseListMap(response);

			owner.data.setServerSkinsClan(clans);

			if (clans.size > 0) {
				Gdx.app.a("updateServerskinsClan", "done (" + clans.size + " clans) via "
						+ url.replace("https://", "").replace(".gameserver.example/", ""));
				ProxyManager.recordSuccess(url);
				TaskScheduler.execute(new ServerSkinsClanWriter(this, response));
			} else {
				ProxyManager.recordFailure(url);
				Gdx.app.b("updateServerskinsClan", "done (" + clans.size + " clans) via "
						+ url.replace("https://", "").replace(".gameserver.example/", ""));
			}

			// This runs after both outcomes above, so the clan-transparent-nicks update follows
			// any non-empty response.
			owner.updateClanTransparentNicks();

			return true;
		}
	}
}
