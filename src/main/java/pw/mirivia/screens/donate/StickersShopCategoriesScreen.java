package pw.mirivia.screens.donate;

/**
 * The categories of the sticker shop. This client shows the shared shop layout only.
 */
public final class StickersShopCategoriesScreen extends DonateAbstractScreen {
}
