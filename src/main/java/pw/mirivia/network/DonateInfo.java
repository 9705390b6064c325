package pw.mirivia.network;

/**
 * What the shop offers now; filled by ServerInfo.
 */
public final class DonateInfo {
	volatile boolean discounts;

	public final boolean haveDiscounts() {
		return this.discounts;
	}
}
