package pw.mirivia.game;

/**
 * Stand-in for the game world of a game screen. The game's renderer and world are not part of
 * this client: the game screen shows its HUD over an empty level.
 */
public final class Level {
}
