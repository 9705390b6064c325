package pw.mirivia.screens.donate;

import pw.mirivia.data.useritems.Skin;

/**
 * Buying an HD skin, or changing the one handed in.
 * This client shows the shared shop layout only; what it is handed is not used yet.
 */
public final class SkinHdPurchasingScreen extends DonateAbstractScreen {

	public SkinHdPurchasingScreen(final Skin skin) {
	}
}
