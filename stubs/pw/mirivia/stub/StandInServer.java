/*
 * Stand-in for the game's servers, which this project cannot have. It serves on 127.0.0.1:
 * the HTTP API and the skin files on port 9080, and on port 9083 the WebSockets of the PvP arena
 * ("/", which answers "free" with the invites and challenges of the data), its listener
 * ("/listener"), the realtime info ("/realtime") and the game servers ("/connect"). Everything it
 * answers is computed from stubs/data/data.json and the requests.
 */
package pw.mirivia.stub;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StandInServer {
	public static final int HTTP_PORT = 9080;
	public static final int SOCKET_PORT = 9083;
	/** Side of a skin image and of a frame of an animation. */
	private static final int SIDE = 16;
	private static final Pattern SKIN_FILE = Pattern.compile(
			"/engine/(serverskins|serverstickers|formobile/animated|formobile/multiskins)/(sq)?([^/]+?)(-spritesheet(\\d*))?\\.png");

	/** The data, which tests may change. */
	public final JsonValue data;
	private final HttpServer http;
	private final Sockets sockets = new Sockets();
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
	private final Set<WebSocket> subscribed = ConcurrentHashMap.newKeySet();

	/** What game clients sent: the query of each connection and each binary packet. */
	public final List<String> gameConnections = Collections.synchronizedList(new ArrayList<String>());
	public final List<byte[]> gamePackets = Collections.synchronizedList(new ArrayList<byte[]>());
	/** Every text message of the arena and listener sockets. */
	public final List<String> arenaMessages = Collections.synchronizedList(new ArrayList<String>());

	public StandInServer(final File data) throws IOException {
		this.data = new JsonReader().parse(data.getAbsoluteFile().toURI().toURL().openStream());
		this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
		this.http.createContext("/api", this::api);
		this.http.createContext("/engine/", this::skinFile);
	}

	public static void main(final String[] args) throws Exception {
		new StandInServer(new File("stubs/data/data.json")).start();
		System.out.println("Stand-in servers on 127.0.0.1:" + HTTP_PORT + " and 127.0.0.1:" + SOCKET_PORT);
	}

	public final StandInServer start() throws InterruptedException {
		this.http.start();
		this.sockets.setReuseAddr(true);
		this.sockets.start();
		this.timer.scheduleAtFixedRate(this::pushRealtime, 1, 1, TimeUnit.SECONDS);
		return this;
	}

	public final void stop() throws InterruptedException {
		this.timer.shutdownNow();
		this.http.stop(0);
		this.sockets.stop(1000);
	}

	/** The account with that id, in the data. */
	public final JsonValue account(final String id) {
		for (JsonValue account = this.data.get("accounts").child; account != null; account = account.next) {
			if (account.getString("id").equals(id)) {
				return account;
			}
		}
		return null;
	}

	// HTTP API

	private void api(final HttpExchange exchange) throws IOException {
		final Map<String, String> form = new HashMap<>();
		final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (final String pair : body.split("&")) {
			final int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		final StringWriter text = new StringWriter();
		final JsonWriter json = new JsonWriter(text);
		json.setOutputType(JsonWriter.OutputType.json);
		json.object();
		final String action = String.valueOf(form.get("action"));
		final JsonValue account = account(form.get("id"));
		final boolean signedIn = account != null && account.getString("pass").equals(form.get("pass"));
		if (action.equals("serverinfo")) {
			final String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			json.array("servers");
			for (JsonValue server = this.data.get("servers").child; server != null; server = server.next) {
				json.object().set("id", server.getString("id")).set("name", server.getString("name"))
						.set("address", host + ":" + SOCKET_PORT).set("mode", server.getString("mode")).pop();
			}
			json.pop().set("dqServer", this.data.getString("dqServer")).set("versionCode", this.data.getInt("versionCode"))
					.set("updateRequired", this.data.getBoolean("updateRequired"))
					.set("discounts", this.data.getBoolean("discounts"));
		} else if (action.equals("userdatabase")) {
			json.json("skins", this.data.get("skins").toJson(JsonWriter.OutputType.json))
					.json("stickerSets", this.data.get("stickerSets").toJson(JsonWriter.OutputType.json))
					.json("nicksWithPassword", this.data.get("nicksWithPassword").toJson(JsonWriter.OutputType.json));
		} else if (!signedIn) {
			json.set("error", "Wrong ID or password");
		} else if (action.equals("balance")) {
			json.set("balance", String.valueOf(account.getInt("balance")));
		} else if (action.equals("login")) {
			json.set("token", UUID.randomUUID().toString()).set("name", account.getString("name"))
					.set("premium", account.getBoolean("premium")).set("balance", String.valueOf(account.getInt("balance")))
					.set("cashback", String.valueOf(account.getInt("cashback"))).set("level", account.getInt("level"))
					.set("levelSeason", account.getInt("levelSeason")).set("experience", account.getLong("experience"))
					.set("experienceNeeded", account.getLong("experienceNeeded"))
					.set("dailyReward", account.getInt("dailyReward")).array("balanceLog");
			final long now = System.currentTimeMillis() / 1000;
			for (JsonValue entry = account.get("balanceLog").child; entry != null; entry = entry.next) {
				json.object().set("time", now - entry.getLong("ago")).set("type", entry.getString("type"))
						.set("title", entry.getString("title")).set("cost", entry.getString("cost")).pop();
			}
			json.pop();
		} else {
			json.set("error", "Unknown action " + action);
		}
		json.pop();
		answer(exchange, 200, "application/json", text.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void answer(final HttpExchange exchange, final int status, final String type, final byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	// Skin files

	/**
	 * A PNG for a known skin id, sticker id, skin name or account name: squares of a colour made
	 * from the name, one per frame. Anything else is not found.
	 */
	private void skinFile(final HttpExchange exchange) throws IOException {
		final Matcher file = SKIN_FILE.matcher(exchange.getRequestURI().getPath());
		int frames = 0;
		if (file.matches()) {
			final String kind = file.group(1);
			final String key = file.group(3);
			if (kind.equals("serverskins") && knownSkinId(key) || kind.equals("serverstickers") && knownStickerId(key)
					|| kind.equals("formobile/multiskins") && knownName(key)) {
				frames = 1;
			} else if (kind.equals("formobile/animated") && this.data.get("skins").has(key)) {
				frames = this.data.get("skins").get(key).getInt("frames", 1);
				if (file.group(5) != null && !file.group(5).isEmpty()) {
					// sheet N of a multi-sheet animation holds frames 64(N-1) to 64N
					frames = Math.min(64, frames - 64 * (Integer.parseInt(file.group(5)) - 1));
				}
			}
		}
		if (frames <= 0) {
			answer(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		final BufferedImage image = new BufferedImage(SIDE * frames, SIDE, BufferedImage.TYPE_INT_ARGB);
		final int rgb = 0xff000000 | file.group(3).hashCode() & 0xffffff;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < SIDE; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		answer(exchange, 200, "image/png", png.toByteArray());
	}

	private boolean knownSkinId(final String id) {
		for (JsonValue skin = this.data.get("skins").child; skin != null; skin = skin.next) {
			if (String.valueOf(skin.getInt("id")).equals(id)) {
				return true;
			}
		}
		return false;
	}

	private boolean knownStickerId(final String id) {
		for (JsonValue set = this.data.get("stickerSets").child; set != null; set = set.next) {
			for (final int sticker : set.asIntArray()) {
				if (String.valueOf(sticker).equals(id)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean knownName(final String name) {
		for (JsonValue account = this.data.get("accounts").child; account != null; account = account.next) {
			if (account.getString("name").equals(name)) {
				return true;
			}
		}
		return false;
	}

	// Realtime info

	/**
	 * Tells each subscribed client the number of clients connected now, the top 3 account ids by
	 * level and by season level, and the values and levels of the players.
	 */
	private void pushRealtime() {
		final List<JsonValue> accounts = new ArrayList<>();
		for (JsonValue account = this.data.get("accounts").child; account != null; account = account.next) {
			accounts.add(account);
		}
		final StringWriter text = new StringWriter();
		final JsonWriter json = new JsonWriter(text);
		json.setOutputType(JsonWriter.OutputType.json);
		try {
			json.object().set("total", this.sockets.getConnections().size());
			for (final String[] rank : new String[][] { { "a", "level" }, { "m", "levelSeason" } }) {
				accounts.sort((one, other) -> other.getInt(rank[1]) - one.getInt(rank[1]));
				for (int i = 0; i < 3 && i < accounts.size(); i++) {
					json.set("top3-" + rank[0] + "-" + (i + 1), accounts.get(i).getString("id"));
				}
			}
			for (final JsonValue account : accounts) {
				final String name = account.getString("name");
				json.set(name, String.valueOf(account.getLong("experience")))
						.set(name + "-level", String.valueOf(account.getInt("level")))
						.set(name + "-lastlevel", String.valueOf(account.getInt("lastLevel")));
			}
			json.pop();
		} catch (final IOException e) {
			throw new IllegalStateException(e);
		}
		for (final WebSocket client : this.subscribed) {
			if (client.isOpen()) {
				client.send(text.toString());
			}
		}
	}

	// Sockets

	private final class Sockets extends WebSocketServer {
		Sockets() {
			super(new InetSocketAddress("127.0.0.1", SOCKET_PORT));
		}

		private String path(final WebSocket client) {
			return client.getResourceDescriptor();
		}

		@Override
		public void onOpen(final WebSocket client, final ClientHandshake handshake) {
			if (path(client).startsWith("/connect")) {
				StandInServer.this.gameConnections.add(path(client));
			}
		}

		@Override
		public void onMessage(final WebSocket client, final String message) {
			if (path(client).startsWith("/realtime")) {
				if (message.equals("1")) {
					StandInServer.this.subscribed.add(client);
				} else if (message.equals("0")) {
					StandInServer.this.subscribed.remove(client);
				}
				return;
			}
			StandInServer.this.arenaMessages.add(message);
			if (path(client).startsWith("/listener")) {
				return;
			}
			if (message.equals("free")) {
				for (JsonValue invite = StandInServer.this.data.get("invites").child; invite != null; invite = invite.next) {
					client.send("invite:" + invite.getInt("stake") + ":" + offer(invite));
				}
				for (JsonValue challenge = StandInServer.this.data.get("challenges").child; challenge != null;
						challenge = challenge.next) {
					client.send("challenge:" + offer(challenge));
				}
			} else if (message.startsWith("chat:")) {
				for (final WebSocket other : getConnections()) {
					if (path(other).equals("/") && other.isOpen()) {
						other.send(message);
					}
				}
			} else {
				client.send("ok:" + message);
			}
		}

		/** The id, name and message of an invite or challenge of the data. */
		private String offer(final JsonValue offer) {
			final String id = offer.getString("from");
			return id + ":" + account(id).getString("name") + ":" + offer.getString("message");
		}

		@Override
		public void onMessage(final WebSocket client, final ByteBuffer packet) {
			final byte[] bytes = new byte[packet.remaining()];
			packet.get(bytes);
			StandInServer.this.gamePackets.add(bytes);
		}

		@Override
		public void onClose(final WebSocket client, final int code, final String reason, final boolean remote) {
			StandInServer.this.subscribed.remove(client);
		}

		@Override
		public void onError(final WebSocket client, final Exception ex) {
			System.err.println("stand-in socket: " + ex);
		}

		@Override
		public void onStart() {
		}
	}
}
