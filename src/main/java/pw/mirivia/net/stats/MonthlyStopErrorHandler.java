package pw.mirivia.net.stats;

import com.badlogic.gdx.Gdx;

import pw.mirivia.pvp.ErrorListener;

/**
 * Handles a failed monthly level request. The result future is never filled on this path.
 */
final class MonthlyStopErrorHandler implements ErrorListener {
    private ScoreboardService owner;

    MonthlyStopErrorHandler(ScoreboardService owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable t) {
        Gdx.app.a("monthlylevelstop", "Update error 1");
    }
}
