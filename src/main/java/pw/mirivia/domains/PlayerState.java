package pw.mirivia.domains;

/**
 * What the realtime feed tells of a player: a value, the level and the level before.
 */
public final class PlayerState {
	private final String name;
	private final boolean marked;
	private int value;
	private int level;
	private int lastLevel;

	public PlayerState(final String name, final boolean marked) {
		this.name = name;
		this.marked = marked;
	}

	public final String getName() {
		return this.name;
	}

	public final boolean isMarked() {
		return this.marked;
	}

	public final int getValue() {
		return this.value;
	}

	public final void setValue(final int value) {
		this.value = value;
	}

	public final int getLevel() {
		return this.level;
	}

	public final void setLevel(final int level) {
		this.level = level;
	}

	public final void setLastLevel(final int lastLevel) {
		this.lastLevel = lastLevel;
	}
}
