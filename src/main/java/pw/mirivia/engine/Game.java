/*
 * Acts as the libGDX application and as the single access point to the game's services: the
 * constructor records itself in a static field, and the static getters read that instance's
 * fields. create() builds every service, then asks for server info and user data and tries
 * auto-login before it builds the screens and hooks up input. Each frame clears to a night or day
 * colour, renders the current screen, then acts and draws the dialog stage over it. dispose stops
 * the realtime feed and closes the arena and game connections.
 */
package pw.mirivia.engine;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import pw.mirivia.network.DonateInfo;
import pw.mirivia.network.ServerInfo;
import pw.mirivia.network.UserAccount;
import pw.mirivia.network.UserDatabase;
import pw.mirivia.network.services.NetworkService;
import pw.mirivia.pvp.ConnectionManager;
import pw.mirivia.pvp.ProxyManager;
import pw.mirivia.ui.dialogs.Dialogs;

/**
 * The application: builds the services and the screens, routes input (dialogs first, then the
 * current screen) and draws the current screen under the dialog stage.
 */
public final class Game implements ApplicationListener {
	private static Game instance;

	private final NativeService natives;
	private final Payment payment;
	private Settings settings;
	private Graphics graphics;
	private Inputs inputs;
	private Dialogs dialogs;
	private ConnectionManager connection;
	private UserAccount userAccount;
	private ServerInfo serverInfo;
	private DonateInfo donateInfo;
	private UserDatabase userDatabase;
	private Screens screens;
	/**
	 * Set once by setNewVersionNotified and never cleared for the life of this Game.
	 */
	private boolean newVersionNotified;

	public Game(final NativeService natives, final Payment payment) {
		this.natives = natives;
		this.payment = payment;
		// Set here rather than in create(), so natives() and payment() work as soon as the
		// launcher builds the Game; every other static getter gives null until create() has run.
		instance = this;
	}

	@Override
	public final void create() {
		this.settings = new Settings();
		this.graphics = new Graphics();
		this.inputs = new Inputs();
		this.dialogs = new Dialogs();
		this.connection = new ConnectionManager();
		this.userAccount = new UserAccount();
		this.serverInfo = new ServerInfo();
		this.donateInfo = new DonateInfo();
		this.userDatabase = new UserDatabase();
		// The service registers itself as NetworkService.instance().
		new NetworkService();
		ProxyManager.initProxyOrder();
		this.serverInfo.update();
		this.userDatabase.update();
		this.userAccount.autoLogin();
		this.screens = new Screens();
		// Set last, so no input is routed before the screens exist.
		Gdx.input.setInputProcessor(this.inputs);
	}

	@Override
	public final void render() {
		if (this.settings.isNightMode()) {
			// The clear colour follows the stored night-mode preference on every frame, so a
			// change shows on the next frame.
			Gdx.gl.glClearColor(0.1f, 0.1f, 0.15f, 1);
		} else {
			Gdx.gl.glClearColor(0.92f, 0.94f, 0.97f, 1);
		}
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		final float delta = Gdx.graphics.getDeltaTime();
		// The screen is drawn first and the dialog stage after it, so dialogs always appear on
		// top.
		this.screens.getCurrentScreen().render(delta);
		this.dialogs.getStage().act(delta);
		this.dialogs.getStage().draw();
	}

	@Override
	public final void resize(final int width, final int height) {
		this.graphics.resize(width, height);
	}

	@Override
	public final void pause() {
	}

	@Override
	public final void resume() {
	}

	/** Closes every socket the game opened, so that no socket thread keeps the program alive. */
	@Override
	public final void dispose() {
		// The realtime feed is stopped first, then the arena client, then the game-server
		// connection.
		this.connection.stopRealtime();
		this.connection.getArenaClient().close();
		this.connection.disconnect();
	}

	public final boolean isNewVersionNotified() {
		return this.newVersionNotified;
	}

	public final void setNewVersionNotified() {
		this.newVersionNotified = true;
	}

	public static Game getInstance() {
		return instance;
	}

	public static NativeService natives() {
		return instance.natives;
	}

	public static Payment payment() {
		return instance.payment;
	}

	public static Settings settings() {
		return instance.settings;
	}

	public static Graphics graphics() {
		return instance.graphics;
	}

	public static Inputs inputs() {
		return instance.inputs;
	}

	public static Dialogs dialogs() {
		return instance.dialogs;
	}

	public static ConnectionManager connection() {
		return instance.connection;
	}

	public static UserAccount userAccount() {
		return instance.userAccount;
	}

	public static ServerInfo serverInfo() {
		return instance.serverInfo;
	}

	public static DonateInfo donateInfo() {
		return instance.donateInfo;
	}

	public static UserDatabase userDatabase() {
		return instance.userDatabase;
	}

	public static Screens screens() {
		return instance.screens;
	}
}
