package pw.mirivia.screens.donate;

/**
 * The price list. This client shows the shared shop layout only.
 */
public final class PriceListScreen extends DonateAbstractScreen {
}
