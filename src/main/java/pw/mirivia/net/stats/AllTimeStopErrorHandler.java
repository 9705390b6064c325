package pw.mirivia.net.stats;

import com.badlogic.gdx.Gdx;

import pw.mirivia.pvp.ErrorListener;

/**
 * Handles a failed all-time level request. The result future is never filled on this path.
 */
final class AllTimeStopErrorHandler implements ErrorListener {
    private ScoreboardService owner;

    AllTimeStopErrorHandler(ScoreboardService owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable t) {
        Gdx.app.a("monthlylevelstop", "Update error 1");
    }
}
