package pw.mirivia.screens;

import pw.mirivia.data.GameMode;
import pw.mirivia.engine.Game;
import pw.mirivia.resources.I18n;

/**
 * A button per game mode, the challenges and the PvP arena, and the number of players online.
 */
public final class ModeSelectScreen extends AbstractScreen {

	/** The menu column does not scroll, so resetScroll has nothing to reset. */
	public ModeSelectScreen(final boolean resetScroll) {
	}

	@Override
	public final void show() {
		super.show();
		addTitle(I18n.PLAY.get());
		for (final GameMode mode : GameMode.values()) {
			addButton(mode.name(), new Runnable() {
				@Override
				public void run() {
					Game.screens().toServerSelect(mode, true);
				}
			});
		}
		addButton(I18n.CHALLENGES.get(), new Runnable() {
			@Override
			public void run() {
				Game.screens().toChallengesSelect();
			}
		});
		addButton(I18n.PVP_ARENA.get(), new Runnable() {
			@Override
			public void run() {
				Game.screens().toPvpArenaScreen();
			}
		});
		addText(Game.connection().getOnlineText());
	}
}
