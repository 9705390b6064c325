package pw.mirivia.screens.donate;

import pw.mirivia.data.useritems.Category;

/**
 * The sticker sets of a category.
 * This client shows the shared shop layout only; what it is handed is not used yet.
 */
public final class StickersShopScreen extends DonateAbstractScreen {

	public StickersShopScreen(final Category category, final float scrollPosition) {
	}
}
