package pw.mirivia.screens;

import pw.mirivia.engine.Game;
import pw.mirivia.resources.I18n;

/**
 * The battle ratings; this client has none to show yet.
 */
public final class BattleRatingsSelectScreen extends AbstractScreen {

	/** The menu column does not scroll, so resetScroll has nothing to reset. */
	public BattleRatingsSelectScreen(final boolean resetScroll) {
	}

	@Override
	public final void show() {
		super.show();
		addTitle(I18n.BATTLE_RATINGS.get());
	}

	@Override
	protected final void backAction() {
		Game.screens().toRatingsSelect(true);
	}
}
