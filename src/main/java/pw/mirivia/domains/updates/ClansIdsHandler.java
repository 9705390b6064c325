/*
 * Parses the clans-ids response into a name-to-integer map with ServerRepository.parseClanIdMap
 * and stores it in owner.data. A non-empty map also saves the raw body through ClansIdsWriter. Any
 * non-empty body then starts updateServerskinsClan. An empty body retries through
 * ClansIdsRetryTask and does not move on.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import pw.mirivia.pvp.HttpSuccessListener;
import pw.mirivia.pvp.ProxyManager;
import pw.mirivia.core.TaskScheduler;

final class ClansIdsHandler implements HttpSuccessListener {

	private String url;
	final ServerRepository owner;
	
	ClansIdsHandler(ServerRepository owner, String url) {
		this.owner = owner;
		this.url = url;
	}
	
	@Override
	public final boolean onResponse(String response) {
		if (response.length() == 0) {
			Gdx.app.b("updateClansIds", "empty response via "
					+ url.replace("https://", "").replace(".gameserver.example/", ""));
			ProxyManager.recordFailure(url);
			TaskScheduler.schedule(1000L, new ClansIdsRetryTask(this));
			return false;
		} else {
			ObjectMap<String, Integer> clans = ServerRepository.parseClanIdMap(response);

			owner.data.setClansIds(clans);

			// Zero parsed clans still replace the stored map, but the URL is marked failed and no
			// file is written.
			if (clans.size > 0) {
				Gdx.app.a("updateClansIds", "done (" + clans.size + " clans) via "
						+ url.replace("https://", "").replace(".gameserver.example/", ""));
				ProxyManager.recordSuccess(url);
				TaskScheduler.execute(new ClansIdsWriter(this, response));
			} else {
				ProxyManager.recordFailure(url);
				Gdx.app.b("updateClansIds", "done (" + clans.size + " clans) via "
						+ url.replace("https://", "").replace(".gameserver.example/", ""));
			}

			// This runs whether or not any clan was parsed, so the server-skins-clan update
			// follows every non-empty response.
			owner.updateServerskinsClan();

			return true;
		}
	}
}
