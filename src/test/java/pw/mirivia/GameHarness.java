package pw.mirivia;

import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import pw.mirivia.desktop.DesktopLauncher;
import pw.mirivia.desktop.DesktopPayment;
import pw.mirivia.engine.Game;
import pw.mirivia.screens.AbstractScreen;
import pw.mirivia.stub.StandInServer;

/**
 * Runs the real Game in a headless application with a mocked GL, and steps on its render thread.
 * Each start begins with empty preferences (and the given ones) and an empty data folder.
 */
public final class GameHarness {
	private static HeadlessApplication app;
	private static StandInServer server;
	/** The arguments the launcher is handed on the next start. */
	private static String[] arguments = {};

	private GameHarness() {
	}

	/**
	 * Starts a new game with empty preferences but the stand-in's addresses; the arguments are
	 * more preference keys and values.
	 */
	public static Game start(final Object... preferences) throws Exception {
		stop();
		deleteDirectory(new File(System.getProperty("user.home"), ".mirivia"));
		final Preferences prefs = new HeadlessPreferences("mirivia", ".prefs/");
		prefs.clear();
		prefs.putString("apiUrl", "http://127.0.0.1:" + StandInServer.HTTP_PORT + "/api");
		prefs.putString("skinsAddress", "127.0.0.1:" + StandInServer.HTTP_PORT);
		prefs.putString("realtimeUrl", "ws://127.0.0.1:" + StandInServer.SOCKET_PORT + "/realtime");
		prefs.putString("arenaAddress", "127.0.0.1:" + StandInServer.SOCKET_PORT);
		prefs.putString("listenerHost", "127.0.0.1");
		for (int i = 0; i < preferences.length; i += 2) {
			if (preferences[i + 1] instanceof Boolean) {
				prefs.putBoolean((String) preferences[i], (Boolean) preferences[i + 1]);
			} else {
				prefs.putString((String) preferences[i], (String) preferences[i + 1]);
			}
		}
		prefs.flush();
		return restart();
	}

	/** Starts like start(preferences), with the launcher handed the file as its argument. */
	public static Game startWithFile(final String file, final Object... preferences) throws Exception {
		arguments = new String[] { file };
		try {
			return start(preferences);
		} finally {
			arguments = new String[0];
		}
	}

	/** Starts a new game with the preferences the last one left. */
	public static Game restart() throws Exception {
		stop();
		final GL20 gl = mock(GL20.class);
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, (int) call.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
				.when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		doAnswer(call -> ((IntBuffer) call.getArgument(1)).put(0, 16384)).when(gl).glGetIntegerv(eq(GL20.GL_MAX_TEXTURE_SIZE), any());
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		Gdx.gl = Gdx.gl20 = gl;
		final Game game = new Game(DesktopLauncher.nativeService(arguments), new DesktopPayment());
		app = new HeadlessApplication(game, new HeadlessApplicationConfiguration());
		// A window of 1280x720, so that touches find their actors as on a desktop.
		final Graphics graphics = mock(Graphics.class,
				withSettings().stubOnly().defaultAnswer(delegatesTo(Gdx.graphics)));
		doAnswer(call -> 1280).when(graphics).getWidth();
		doAnswer(call -> 720).when(graphics).getHeight();
		Gdx.graphics = graphics;
		waitFor(() -> Game.getInstance() == game && Game.screens() != null);
		run(() -> game.resize(1280, 720));
		frames(2);
		return game;
	}

	/** The stand-in game server started last. */
	public static StandInServer server() {
		return server;
	}

	/** Starts the stand-in game server anew, with its data as the file has it. */
	public static StandInServer startServer() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new StandInServer(new File("stubs/data/data.json")).start();
		return server;
	}

	public static void stop() throws Exception {
		if (app != null) {
			app.exit();
			while (isRunning()) {
				Thread.sleep(10);
			}
			app = null;
		}
	}

	/** Whether the render loop still runs. */
	public static boolean isRunning() throws Exception {
		return app != null && ((Thread) field(app, "mainLoopThread")).isAlive();
	}

	private static void deleteDirectory(final File file) {
		final File[] children = file.listFiles();
		if (children != null) {
			for (final File child : children) {
				deleteDirectory(child);
			}
		}
		file.delete();
	}

	/** Runs on the render thread and waits for the result. */
	public static <T> T call(final Callable<T> callable) throws Exception {
		final CompletableFuture<T> result = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(callable.call());
			} catch (final Throwable t) {
				result.completeExceptionally(t);
			}
		});
		return result.get(10, TimeUnit.SECONDS);
	}

	public static void run(final Runnable runnable) throws Exception {
		call(() -> {
			runnable.run();
			return null;
		});
	}

	/** Waits for the given number of frames. */
	public static void frames(final int count) throws Exception {
		for (int i = 0; i < count; i++) {
			run(() -> {
			});
		}
	}

	/** Waits up to ten seconds, frame by frame, until the condition holds on the render thread. */
	public static void waitFor(final Callable<Boolean> condition) throws Exception {
		final long end = System.currentTimeMillis() + 10000;
		while (!(Gdx.app != null && app != null && call(condition))) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** Runs on the render thread, directly when already on it. */
	private static <T> T onRenderThread(final Callable<T> callable) throws Exception {
		final Thread loop = field(app, "mainLoopThread");
		return Thread.currentThread() == loop || !loop.isAlive() ? callable.call() : call(callable);
	}

	/** A press and release in the middle of the actor, then frames for the action. */
	public static void click(final Actor actor) throws Exception {
		touch(actor, actor.getWidth() / 2, actor.getHeight() / 2);
	}

	/** A press and release at the middle of the actor through the window's input: whatever lies on top takes it. */
	public static void tap(final Actor actor) throws Exception {
		run(() -> {
			final Vector2 at = actor.getStage().stageToScreenCoordinates(
					actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
			Game.inputs().touchDown((int) at.x, (int) at.y, 0, 0);
			Game.inputs().touchUp((int) at.x, (int) at.y, 0, 0);
		});
		frames(2);
	}

	/** Keys typed into the window, where the keyboard focus is. */
	public static void keys(final String text) throws Exception {
		run(() -> {
			for (final char character : text.toCharArray()) {
				Game.inputs().keyTyped(character);
			}
		});
		frames(1);
	}

	/** A press in the middle of the actor and a release at x, y of the actor, then frames. */
	public static void touch(final Actor actor, final float x, final float y) throws Exception {
		run(() -> press(actor, x, y));
		frames(2);
	}

	/** A press in the middle of the actor and a release at x, y of the actor; on the render thread. */
	public static void press(final Actor actor, final float x, final float y) {
		final Vector2 middle = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		final Vector2 release = actor.localToStageCoordinates(new Vector2(x, y));
		fire(actor, InputEvent.Type.touchDown, middle, 0, (char) 0);
		fire(actor, InputEvent.Type.touchUp, release, 0, (char) 0);
	}

	/** Types the text into the actor, which gets the keyboard focus. */
	public static void type(final Actor actor, final String text) throws Exception {
		run(() -> {
			actor.getStage().setKeyboardFocus(actor);
			for (final char character : text.toCharArray()) {
				fire(actor, InputEvent.Type.keyTyped, null, 0, character);
			}
		});
		frames(1);
	}

	/** Presses a key on the actor. */
	public static void key(final Actor actor, final int keycode) throws Exception {
		run(() -> {
			actor.getStage().setKeyboardFocus(actor);
			fire(actor, InputEvent.Type.keyDown, null, keycode, (char) 0);
		});
		frames(1);
	}

	private static void fire(final Actor actor, final InputEvent.Type type, final Vector2 at, final int keycode,
			final char character) {
		final InputEvent event = new InputEvent();
		event.setType(type);
		event.setStage(actor.getStage());
		if (at != null) {
			event.setStageX(at.x);
			event.setStageY(at.y);
		}
		event.setKeyCode(keycode);
		event.setCharacter(character);
		actor.fire(event);
	}

	/** A field of the object, private ones too. */
	@SuppressWarnings("unchecked")
	public static <T> T field(final Object object, final String name) {
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				final Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(object);
			} catch (final NoSuchFieldException e) {
				// look in the superclass
			} catch (final IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("no field " + name);
	}

	/** A static field of the class. */
	@SuppressWarnings("unchecked")
	public static <T> T staticField(final Class<?> type, final String name) throws Exception {
		final Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(null);
	}

	private static String textOf(final Actor actor) {
		for (Class<?> type = actor.getClass(); type != null; type = type.getSuperclass()) {
			for (final Field field : type.getDeclaredFields()) {
				if (field.getName().equals("text")) {
					return String.valueOf((Object) field(actor, "text"));
				}
			}
		}
		return null;
	}

	/** The root of the dialog stage. */
	public static Group dialogs() {
		return Game.dialogs().getStage().getRoot();
	}

	public static AbstractScreen screen() {
		return Game.screens().getCurrentScreen();
	}

	/** Number of actors on the dialog stage; 1 is no popup. */
	public static int popups() throws Exception {
		return onRenderThread(() -> Game.dialogs().getStage().getActors().size);
	}

	/** The texts of the actor and its children. */
	public static List<String> texts(final Actor actor) throws Exception {
		return onRenderThread(() -> {
			final List<String> texts = new ArrayList<>();
			for (final Actor each : all(actor, Actor.class)) {
				if (textOf(each) != null) {
					texts.add(textOf(each));
				}
			}
			return texts;
		});
	}

	/** The first actor of the actor and its children with that text. */
	public static Actor find(final Actor actor, final String text) throws Exception {
		return onRenderThread(() -> {
			for (final Actor each : all(actor, Actor.class)) {
				if (text.equals(textOf(each))) {
					return each;
				}
			}
			throw new AssertionError("no actor with text " + text);
		});
	}

	/** The actor and its children of that type, in drawing order. */
	public static <T extends Actor> List<T> all(final Actor actor, final Class<T> type) throws Exception {
		return onRenderThread(() -> {
			final List<T> found = new ArrayList<>();
			collect(actor, type, found);
			return found;
		});
	}

	private static <T extends Actor> void collect(final Actor actor, final Class<T> type, final List<T> found) {
		if (type.isInstance(actor)) {
			found.add(type.cast(actor));
		}
		if (actor instanceof Group) {
			for (final Actor child : ((Group) actor).getChildren()) {
				collect(child, type, found);
			}
		}
	}
}
