package pw.mirivia.screens.donate;

import pw.mirivia.data.useritems.Clan;

/**
 * Buying a clan, or changing the one handed in.
 * This client shows the shared shop layout only; what it is handed is not used yet.
 */
public final class ClanPurchasingScreen extends DonateAbstractScreen {

	public ClanPurchasingScreen(final Clan clan) {
	}
}
