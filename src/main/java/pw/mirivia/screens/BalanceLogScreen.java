package pw.mirivia.screens;

import pw.mirivia.engine.Game;
import pw.mirivia.screens.donate.DonateAbstractScreen;
import pw.mirivia.ui.dialogs.BalanceLogMenu;

/**
 * The shop header with the balance log over it.
 */
public final class BalanceLogScreen extends DonateAbstractScreen {
	private BalanceLogMenu menu;

	/** The log is made anew on each show, so resetScroll has nothing to reset. */
	public BalanceLogScreen(final boolean resetScroll) {
	}

	@Override
	public final void show() {
		super.show();
		if (this.menu != null) {
			this.menu.remove();
		}
		this.menu = new BalanceLogMenu();
		Game.dialogs().getStage().addActor(this.menu);
	}
}
