package pw.mirivia.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.Map;

import pw.mirivia.engine.Game;
import pw.mirivia.resources.I18n;

/**
 * Requests to the game's HTTP API: a POST of the form fields action, id and pass, answered with
 * JSON. The answer reaches the callback on the network thread.
 */
abstract class Api implements Net.HttpResponseListener {

	static void post(final String action, final String id, final String pass, final Api callback) {
		final Map<String, String> form = new HashMap<>();
		form.put("action", action);
		form.put("id", id);
		form.put("pass", pass);
		final Net.HttpRequest request = new HttpRequestBuilder().newRequest().method(Net.HttpMethods.POST)
				.url(Game.settings().getApiUrl()).header("Content-Type", "application/x-www-form-urlencoded")
				.content(HttpParametersUtils.convertHttpParameters(form)).timeout(15000).build();
		Gdx.net.sendHttpRequest(request, callback);
	}

	/** The parsed answer. */
	abstract void answer(JsonValue json);

	/** No answer, or an answer with an error, which is passed on. */
	abstract void failure(String error);

	@Override
	public final void handleHttpResponse(final Net.HttpResponse httpResponse) {
		try {
			final JsonValue json = new JsonReader().parse(httpResponse.getResultAsString());
			if (json == null) {
				failure(I18n.CONNECTION_ERROR_TRY_AGAIN.get());
			} else if (json.has("error")) {
				failure(json.getString("error"));
			} else {
				answer(json);
			}
		} catch (final RuntimeException e) {
			Gdx.app.error("Api", "bad answer", e);
			failure(e.getMessage());
		}
	}

	@Override
	public final void failed(final Throwable t) {
		Gdx.app.error("Api", "request failed: " + t);
		failure(I18n.CONNECTION_ERROR_TRY_AGAIN.get());
	}

	@Override
	public final void cancelled() {
		failure("cancelled");
	}
}
