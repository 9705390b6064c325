package pw.mirivia.screens;

import pw.mirivia.engine.Game;
import pw.mirivia.resources.I18n;

/**
 * The ratings: the way to the battle ratings.
 */
public final class RatingsSelectScreen extends AbstractScreen {

	/** The menu column does not scroll, so resetScroll has nothing to reset. */
	public RatingsSelectScreen(final boolean resetScroll) {
	}

	@Override
	public final void show() {
		super.show();
		addTitle(I18n.RATINGS.get());
		addButton(I18n.BATTLE_RATINGS.get(), new Runnable() {
			@Override
			public void run() {
				Game.screens().toBattleRatingsSelect(true);
			}
		});
	}
}
