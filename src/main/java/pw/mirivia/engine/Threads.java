package pw.mirivia.engine;

import com.badlogic.gdx.Gdx;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs work off the render thread (run, runAfter) or back on it (postRun, postRunAfter). The
 * worker threads are daemons, so they never keep the app alive.
 */
public final class Threads {
	private static final ThreadFactory DAEMONS = new ThreadFactory() {
		@Override
		public Thread newThread(final Runnable runnable) {
			final Thread thread = new Thread(runnable, "worker");
			thread.setDaemon(true);
			return thread;
		}
	};
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(DAEMONS);
	private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(DAEMONS);

	private Threads() {
	}

	public static void run(final Runnable runnable) {
		WORKERS.execute(runnable);
	}

	public static void runAfter(final long millis, final Runnable runnable) {
		TIMER.schedule(new Runnable() {
			@Override
			public void run() {
				Threads.run(runnable);
			}
		}, millis, TimeUnit.MILLISECONDS);
	}

	/** Runs on the render thread before the next frame. */
	public static void postRun(final Runnable runnable) {
		Gdx.app.postRunnable(runnable);
	}

	public static void postRunAfter(final int millis, final Runnable runnable) {
		TIMER.schedule(new Runnable() {
			@Override
			public void run() {
				postRun(runnable);
			}
		}, millis, TimeUnit.MILLISECONDS);
	}
}
