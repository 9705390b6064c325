package pw.mirivia.desktop;

import pw.mirivia.engine.Payment;

/**
 * Stand-in for the billing service, which the desktop client does not have: it starts nothing,
 * and nothing is ever paid (see Dialogs.showBalanceRefillMenu).
 */
public final class DesktopPayment implements Payment {
	@Override
	public final void init() {
	}

	@Override
	public final void dispose() {
	}
}
