package pw.mirivia.net.stats;

import com.badlogic.gdx.Gdx;

import pw.mirivia.pvp.ErrorListener;

/**
 * Handles a failed single-achievement request. The result future is never filled on this path.
 */
final class SingleAchTopErrorHandler implements ErrorListener {
    private ScoreboardService owner;

    SingleAchTopErrorHandler(ScoreboardService owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable t) {
        Gdx.app.a("getSingleAchTop", "Update error 1");
    }
}
