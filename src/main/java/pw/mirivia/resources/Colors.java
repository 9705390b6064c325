/*
 * Holds the shared menu colours as constants built once from RGBA8888 integers.
 */
package pw.mirivia.resources;

import com.badlogic.gdx.graphics.Color;

/**
 * Colours of the menus (RGBA8888).
 */
public final class Colors {
	/**
	 * These Color objects are shared and mutable in libGDX, so code that changes one changes it
	 * for every screen using it.
	 */
	public static final Color BUTTON_OVER = new Color(0xd8e8ffff);
	public static final Color SCREEN_BLACK = new Color(0x1a1a1aff);
	public static final Color SCREEN_BLUE = new Color(0x1f5fbfff);
	public static final Color SCREEN_DARK_BLUE = new Color(0x12306bff);
	public static final Color SCREEN_LIGHT_BLUE = new Color(0x7fbfffff);
	public static final Color SCREEN_DARK_GREEN = new Color(0x1b6b2bff);
	/**
	 * Alpha 0x80 is 128 of 255, so this black covers about half of what lies under it.
	 */
	public static final Color SCREEN_SHADOW = new Color(0x00000080);
	public static final Color LEVEL_GLOBAL_TOP1 = new Color(0xffd700ff);
	public static final Color LEVEL_GLOBAL_TOP2 = new Color(0xc0c0c0ff);
	public static final Color LEVEL_GLOBAL_TOP3 = new Color(0xcd7f32ff);
	public static final Color LEVEL_MONTHLY_TOP1 = new Color(0x00e5ffff);
	public static final Color LEVEL_MONTHLY_TOP2 = new Color(0x40a0ffff);
	public static final Color LEVEL_MONTHLY_TOP3 = new Color(0x8060ffff);

	private Colors() {
	}
}
