package pw.mirivia.screens.donate;

/**
 * The nicks, skins and clans of the account.
 * This client shows the shared shop layout only; what it is handed is not used yet.
 */
public final class UserAccountScreen extends DonateAbstractScreen {

	public UserAccountScreen(final boolean resetSearch) {
	}
}
