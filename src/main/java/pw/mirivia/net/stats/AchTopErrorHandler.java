package pw.mirivia.net.stats;

import com.badlogic.gdx.Gdx;

import pw.mirivia.core.ResultFuture;
import pw.mirivia.pvp.ErrorListener;

/**
 * Handles a failed overall achievement request. The result future gets a null result.
 */
final class AchTopErrorHandler implements ErrorListener {
    private ScoreboardService owner;
    private ResultFuture result;

    AchTopErrorHandler(ScoreboardService owner, ResultFuture result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void onError(Throwable t) {
        Gdx.app.a("getAchTop", "Update error 1");
        this.result.setResult(null);
    }
}
