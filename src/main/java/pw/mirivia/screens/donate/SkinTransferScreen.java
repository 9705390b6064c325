package pw.mirivia.screens.donate;

/**
 * Sending a skin to another account. This client shows the shared shop layout only.
 */
public final class SkinTransferScreen extends DonateAbstractScreen {
}
