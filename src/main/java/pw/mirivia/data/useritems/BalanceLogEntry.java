package pw.mirivia.data.useritems;

/**
 * A line of the balance log: when (seconds since 1970), what, on what and for how much.
 */
public final class BalanceLogEntry {
	private final int time;
	private final String type;
	private final String title;
	private final String cost;

	public BalanceLogEntry(final int time, final String type, final String title, final String cost) {
		this.time = time;
		this.type = type;
		this.title = title;
		this.cost = cost;
	}

	public final int getTime() {
		return this.time;
	}

	public final String getType() {
		return this.type;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getCost() {
		return this.cost;
	}
}
