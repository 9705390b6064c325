package pw.mirivia.data.useritems;

/**
 * A category of the sticker shop.
 */
public final class Category {
}
