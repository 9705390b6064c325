package pw.mirivia.screens;

import pw.mirivia.engine.Game;
import pw.mirivia.resources.I18n;

/**
 * The challenges; this client has none to show yet.
 */
public final class ChallengesSelectScreen extends AbstractScreen {

	@Override
	public final void show() {
		super.show();
		addTitle(I18n.CHALLENGES.get());
	}

	@Override
	protected final void backAction() {
		Game.screens().toModeSelect(true);
	}
}
