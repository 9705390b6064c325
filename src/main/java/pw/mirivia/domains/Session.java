package pw.mirivia.domains;

/**
 * A session with a game server; a new one begins with each connection.
 */
public final class Session {
}
