package pw.mirivia.data;

/**
 * Modes of the game servers.
 */
public enum GameMode {
	FFA, TEAMS, EXPERIMENTAL
}
