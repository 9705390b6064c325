package pw.mirivia.net.stats;

import com.badlogic.gdx.Gdx;

import pw.mirivia.pvp.ErrorListener;

/**
 * Handles a failed battle-rating request. The result future is never filled on this path.
 */
final class BattleRatingErrorHandler implements ErrorListener {
    private ScoreboardService owner;

    BattleRatingErrorHandler(ScoreboardService owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable t) {
        Gdx.app.a("getBattleRating", "Update error 1");
    }
}
