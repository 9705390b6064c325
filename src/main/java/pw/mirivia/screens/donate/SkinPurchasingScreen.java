package pw.mirivia.screens.donate;

import pw.mirivia.data.useritems.Skin;

/**
 * Buying a skin, or changing the one handed in.
 * This client shows the shared shop layout only; what it is handed is not used yet.
 */
public final class SkinPurchasingScreen extends DonateAbstractScreen {

	public SkinPurchasingScreen(final Skin skin) {
	}
}
