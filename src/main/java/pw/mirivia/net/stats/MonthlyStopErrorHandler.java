package pw.mirivia.net.stats;

import com.badlogic.gdx.Gdx;

import pw.mirivia.core.ResultFuture;
import pw.mirivia.pvp.ErrorListener;

/**
 * Handles a failed monthly level request. The result future gets a null result.
 */
final class MonthlyStopErrorHandler implements ErrorListener {
    private ScoreboardService owner;
    private ResultFuture result;

    MonthlyStopErrorHandler(ScoreboardService owner, ResultFuture result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void onError(Throwable t) {
        Gdx.app.a("monthlylevelstop", "Update error 1");
        this.result.setResult(null);
    }
}
