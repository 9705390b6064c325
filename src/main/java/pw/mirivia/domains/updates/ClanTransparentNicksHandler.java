/*
 * Turns a clan-transparent-nicks response into an int array of clan ids and stores it with
 * owner.data.setClanTransparentNicks. It saves the raw body through ClanTransparentNicksWriter
 * only when at least one id was found. An empty body instead marks the URL failed and schedules a
 * ClanTransparentNicksRetryTask with 1000L.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import pw.mirivia.pvp.HttpSuccessListener;
import pw.mirivia.pvp.ProxyManager;
import pw.mirivia.core.TaskScheduler;

import java.util.Arrays;

final class ClanTransparentNicksHandler implements HttpSuccessListener {

	private String url;
	final ServerRepository owner;

	ClanTransparentNicksHandler(ServerRepository owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public final boolean onResponse(String response) {
		if (response.length() == 0) {
			Gdx.app.b("updateClanTransparentNicks", "empty response via "
					+ url.replace("https://", "").replace(".gameserver.example/", ""));
			ProxyManager.recordFailure(url);
			TaskScheduler.schedule(1000L, new ClanTransparentNicksRetryTask(this));
			return false;
		} else {
			int[] ids = ServerRepository.parseIntList(response).toArray();
			// The ids are sorted ascending before storing, e.g. 7, 2, 5 becomes 2, 5, 7. The file
			// written later keeps the order the server sent.
			Arrays.sort(ids);

			owner.data.setClanTransparentNicks(ids);

			// A body that parses to no ids still replaces the stored ids but counts as a failure
			// for the URL.
			if (ids.length > 0) {
				Gdx.app.a("updateClanTransparentNicks", "done (" + ids.length + " clans) via "
						+ url.replace("https://", "").replace(".gameserver.example/", ""));
				ProxyManager.recordSuccess(url);
				TaskScheduler.execute(new ClanTransparentNicksWriter(this, response));
			} else {
				ProxyManager.recordFailure(url);
				Gdx.app.b("updateClanTransparentNicks", "done (" + ids.length + " clans) via "
						+ url.replace("https://", "").replace(".gameserver.example/", ""));
			}

			return true;
		}
	}
}
