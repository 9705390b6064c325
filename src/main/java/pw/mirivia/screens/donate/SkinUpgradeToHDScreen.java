package pw.mirivia.screens.donate;

import pw.mirivia.data.useritems.Skin;

/**
 * Upgrading the skin handed in to HD.
 * This client shows the shared shop layout only; what it is handed is not used yet.
 */
public final class SkinUpgradeToHDScreen extends DonateAbstractScreen {

	public SkinUpgradeToHDScreen(final Skin skin) {
	}
}
