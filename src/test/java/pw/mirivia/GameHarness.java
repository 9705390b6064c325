package pw.mirivia;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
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
import java.util.function.BooleanSupplier;

import pw.mirivia.desktop.DesktopNativeService;
import pw.mirivia.desktop.DesktopPayment;
import pw.mirivia.engine.Game;

/**
 * Runs the real Game in a headless application with a mocked GL, and steps on its render thread.
 * Each start begins with empty preferences (and the given ones) and an empty data folder.
 */
public final class GameHarness {
	private static HeadlessApplication app;

	private GameHarness() {
	}

	/** Starts a new game; the arguments are preference keys and values, set before it starts. */
	public static Game start(final Object... preferences) throws Exception {
		stop();
		deleteDirectory(new File(System.getProperty("user.home"), ".mirivia"));
		final Preferences prefs = new HeadlessPreferences("mirivia", ".prefs/");
		prefs.clear();
		for (int i = 0; i < preferences.length; i += 2) {
			if (preferences[i + 1] instanceof Boolean) {
				prefs.putBoolean((String) preferences[i], (Boolean) preferences[i + 1]);
			} else {
				prefs.putString((String) preferences[i], (String) preferences[i + 1]);
			}
		}
		prefs.flush();
		final GL20 gl = mock(GL20.class);
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, (int) call.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
				.when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		Gdx.gl = Gdx.gl20 = gl;
		final Game game = new Game(new DesktopNativeService(), new DesktopPayment());
		app = new HeadlessApplication(game, new HeadlessApplicationConfiguration());
		waitFor(() -> Game.getInstance() == game && Game.screens() != null);
		frames(2);
		return game;
	}

	public static void stop() {
		if (app != null) {
			app.exit();
			app = null;
		}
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
	public static void waitFor(final BooleanSupplier condition) throws Exception {
		final long end = System.currentTimeMillis() + 10000;
		while (!(Gdx.app != null && app != null && call(condition::getAsBoolean))) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** A press and release in the middle of the actor, then a frame for the action. */
	public static void click(final Actor actor) throws Exception {
		run(() -> {
			final Vector2 middle = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			for (final InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
				final InputEvent event = new InputEvent();
				event.setType(type);
				event.setStage(actor.getStage());
				event.setStageX(middle.x);
				event.setStageY(middle.y);
				actor.fire(event);
			}
		});
		frames(2);
	}

	/** A field of the object, private ones too. */
	@SuppressWarnings("unchecked")
	public static <T> T field(final Object object, final String name) throws Exception {
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				final Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(object);
			} catch (final NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The texts of the Text and TextButton actors in the group and its children. */
	public static List<String> texts(final Group group) throws Exception {
		return call(() -> {
			final List<String> texts = new ArrayList<>();
			collect(group, texts);
			return texts;
		});
	}

	private static void collect(final Actor actor, final List<String> texts) throws Exception {
		try {
			texts.add(String.valueOf((Object) field(actor, "text")));
		} catch (final NoSuchFieldException e) {
			// no text
		}
		if (actor instanceof Group) {
			for (final Actor child : ((Group) actor).getChildren()) {
				collect(child, texts);
			}
		}
	}

	/** The first actor in the group or its children whose text is the given one. */
	public static Actor find(final Group group, final String text) throws Exception {
		return call(() -> find((Actor) group, text));
	}

	private static Actor find(final Actor actor, final String text) throws Exception {
		try {
			if (text.equals(String.valueOf((Object) field(actor, "text")))) {
				return actor;
			}
		} catch (final NoSuchFieldException e) {
			// no text
		}
		if (actor instanceof Group) {
			for (final Actor child : ((Group) actor).getChildren()) {
				final Actor found = find(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
