package pw.mirivia.net.stats;

import com.badlogic.gdx.Gdx;

import pw.mirivia.pvp.ErrorListener;

/**
 * Handles a failed overall achievement request. The result future is never filled on this path.
 */
final class AchTopErrorHandler implements ErrorListener {
    private ScoreboardService owner;

    AchTopErrorHandler(ScoreboardService owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable t) {
        Gdx.app.a("getAchTop", "Update error 1");
    }
}
