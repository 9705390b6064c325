/*
 * A donate screen whose show() only runs the parent's setup.
 */
package pw.mirivia.screens.donate;

public final class PetricksTransferScreen extends DonateAbstractScreen {

	@Override
	public final void show() {
		super.show();
	}
}
