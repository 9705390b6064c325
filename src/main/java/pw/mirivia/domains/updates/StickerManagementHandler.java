/*
 * Parses the sticker-management response into a map of names to string lists and stores it with
 * owner.data.setStickerManagement. A non-empty map saves the raw body through
 * StickerManagementWriter. Every non-empty body then starts updateServerskinsPers. An empty body
 * retries through StickerManagementRetryTask and goes no further.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import pw.mirivia.pvp.HttpSuccessListener;
import pw.mirivia.pvp.ProxyManager;
import pw.mirivia.core.TaskScheduler;

final class StickerManagementHandler implements HttpSuccessListener {

	private String url;
	final ServerRepository owner;

	StickerManagementHandler(ServerRepository owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public final boolean onResponse(String response) {
		if (response.length() == 0) {
			Gdx.app.b("updateStickerManagement", "empty response via "
					+ url.replace("https://", "").replace(".gameserver.example/", ""));
			ProxyManager.recordFailure(url);
			TaskScheduler.schedule(1000L, new StickerManagementRetryTask(this));
			return false;
		} else {
			ObjectMap<String, Array<String>> skins = ServerRepository.parseListMap(response);

			owner.data.setStickerManagement(skins);

			// Both branches record success for the URL, so an empty map also counts as a success
			// here. Only the non-empty branch writes the file.
			if (skins.size > 0) {
				Gdx.app.a("updateStickerManagement", "done (" + skins.size + " skins) via "
						+ url.replace("https://", "").replace(".gameserver.example/", ""));
				ProxyManager.recordSuccess(url);
				TaskScheduler.execute(new StickerManagementWriter(this, response));
			} else {
				ProxyManager.recordSuccess(url);
				Gdx.app.b("updateStickerManagement", "done (" + skins.size + " skins) via "
						+ url.replace("https://", "").replace(".gameserver.example/", ""));
			}

			// This runs for any non-empty body and continues with the server-skins-pers update.
			owner.updateServerskinsPers();

			return true;
		}
	}
}
