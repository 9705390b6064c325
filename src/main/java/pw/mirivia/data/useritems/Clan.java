package pw.mirivia.data.useritems;

/**
 * A clan of the player's account.
 */
public final class Clan {
}
