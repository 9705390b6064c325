/*
 * Lazily makes one solid-colour texture per constant, sized by its width and height and filled
 * with its RGBA8888 colour, and caches the region; reload() disposes the cached texture and builds
 * it again.
 */
package pw.mirivia.resources;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The game's images. There is no art in this build: each is a blank placeholder of its size and
 * colour (RGBA8888), made when first asked for.
 */
public enum Textures {
	/**
	 * Constants share colours freely, e.g. LOGO1 and LOGO2, but each gets its own texture.
	 */
	LOGO(600, 160, 0x3d7be0ff), LOGO1(600, 160, 0x4a8ae8ff), LOGO2(600, 160, 0x4a8ae8ff), LOGO12(600, 160, 0x5a9af0ff),
	LOGO_NY(600, 160, 0x2f9e5fff), LOGO_PIXEL(600, 160, 0x7a5ae0ff), YEAR6_LOGO_RU(600, 160, 0xe0a03dff),
	YEAR9_LOGO_EN(600, 160, 0xe0a03dff), YEAR9_LOGO_RU(600, 160, 0xe0a03dff), V_MARTA_LOGO_MAIN(600, 160, 0xe05a9aff),
	V_MARTA_LOGO_BL(200, 200, 0xf0a0c8ff), V_MARTA_LOGO_BR(200, 200, 0xf0a0c8ff),
	YEAR6_TL(240, 240, 0xf0d060ff), YEAR6_TR(240, 240, 0xf0d060ff), YEAR6_BL(240, 240, 0xf0d060ff),
	YEAR6_BR(240, 240, 0xf0d060ff), HALLOWEEN_WEB(300, 300, 0x80808080), HALLOWEEN_JACK(110, 110, 0xff8000ff),
	EASTER_EGG(40, 50, 0xffffff20),
	RED_BUTTON(400, 100, 0xd9453dff), RED_BUTTON_PIXEL(400, 100, 0xb9352dff),
	LIGHT_BLUE_BUTTON(400, 100, 0x3da5d9ff), LIGHT_BLUE_BUTTON_PIXEL(400, 100, 0x2d85b9ff),
	GREEN_BUTTON(400, 100, 0x3db35aff), GREEN_BUTTON_PIXEL(400, 100, 0x2d934aff),
	ORANGE_BUTTON(400, 100, 0xe8913aff), ORANGE_BUTTON_PIXEL(400, 100, 0xc8712aff),
	DARK_GREEN_BUTTON(240, 70, 0x1b6b2bff),
	VK(80, 80, 0x4a76a8ff), VK_PIXEL(80, 80, 0x3a6698ff), X_TWITTER(80, 80, 0x222222ff), X_TWITTER_PIXEL(80, 80, 0x444444ff),
	FACEBOOK(80, 80, 0x3b5998ff), FACEBOOK_PIXEL(80, 80, 0x2b4988ff), DISCORD_MAIN(80, 80, 0x5865f2ff),
	DISCORD_MAIN_PIXEL(80, 80, 0x4855e2ff),
	SETTINGS(65, 65, 0x707070ff), SETTINGS_PIXEL(65, 65, 0x505050ff), KEY_OFF(74, 57, 0x9a9a9aff),
	KEY_OFF_PIXEL(74, 57, 0x7a7a7aff), KEY_ON(74, 57, 0xf0c030ff), KEY_ON_PIXEL(74, 57, 0xd0a020ff),
	CIRCLED_BLOB(24, 24, 0xffffffff), DQ_FRONT_STAR(128, 128, 0xffd700ff), MODE_NEW(64, 64, 0xff4060ff),
	DAILY_REWARD(64, 64, 0xffb000ff), SALE(64, 64, 0xff2020ff),
	WINDOW1(600, 80, 0x2c5fa8ff), WINDOW2(600, 40, 0xf4f4f4ff), WINDOW3(600, 60, 0xe0e0e0ff), GLOW(64, 64, 0xffffffa0),
	DQ_TOP1(180, 180, 0xffd700ff), DQ_TOP10(180, 180, 0xc0c0c0ff), DQ_EXP(180, 180, 0x60c060ff),
	SPINNER1(560, 80, 0x2c5fa8ff), SPINNER2(560, 25, 0xf4f4f4ff), SPINNER3(560, 40, 0xe0e0e0ff),
	KNOB(2, 30, 0x000000ff), SNOWFLAKE(6, 6, 0x9ec5f0ff), CHECKBOX(40, 40, 0xd0d0d0ff), CHECKBOX_ON(40, 40, 0x3db35aff),
	FIELD(300, 40, 0xd5e0f0ff),
	PVP_CHAT(700, 600, 0xf4f4f4ff), PVP_REPORT(42, 42, 0xd9453dff),
	DONATE_BACK_BUTTON(64, 64, 0x3d7be0ff), DONATE_REFILL_BALANCE_ICON(42, 42, 0x3db35aff), DONATE_COIN3(50, 50, 0xf0c030ff),
	DONATE_CASHBACK(84, 84, 0xe8913aff), DONATE_REFRESH(50, 50, 0x3da5d9ff), DONATE_EMPTY_BG_BUTTON(560, 30, 0xffffff00),
	DONATE_MENU_BUTTON(560, 100, 0xffffffff), DONATE_BUY(60, 60, 0xffffffff), BLOB(74, 74, 0xffffffc0),
	DONATE_USER_ICON(50, 50, 0x3d7be0ff), DONATE_BALANCE_LOG_ICON(50, 50, 0x3d7be0ff),
	DONATE_TRANSFER_PETRICKS_ICON(50, 50, 0xf0c030ff), DONATE_TRANSFER_SKIN_ICON(50, 50, 0xe05a9aff),
	DONATE_SKIN_ICON(50, 50, 0xe05a9aff), DONATE_SKIN_HD_ICON(50, 50, 0x7a5ae0ff), DONATE_CLAN_ICON(50, 50, 0x3db35aff),
	DONATE_STICKER_SHOP_ICON(50, 50, 0xe8913aff),
	BOMB_SKIN(128, 128, 0x303030ff), SPACE_INVADER_SKIN(128, 128, 0x30c030ff), FEEDER_SKIN(128, 128, 0xc0c030ff),
	BLACKHOLE_SKIN(128, 128, 0x000000ff);

	private final int width;
	private final int height;
	private final int color;
	/**
	 * Null until the first get(), and again briefly during reload(); it is read and written
	 * without locking, so get() and reload() belong to the thread that owns the GL context.
	 */
	private TextureRegion region;

	Textures(final int width, final int height, final int color) {
		this.width = width;
		this.height = height;
		this.color = color;
	}

	public final TextureRegion get() {
		if (this.region == null) {
			// Each pixel takes four bytes, so e.g. DONATE_MENU_BUTTON at 560 by 100 holds 224,000
			// bytes while it is filled.
			final Pixmap pixmap = new Pixmap(this.width, this.height, Pixmap.Format.RGBA8888);
			// The last byte is alpha: 0xff is opaque and 0x00, as for DONATE_EMPTY_BG_BUTTON,
			// fully transparent.
			pixmap.setColor(this.color);
			pixmap.fill();
			// The texture uploads the pixels to the GPU, so the pixmap is no longer needed and is
			// disposed right after.
			this.region = new TextureRegion(new Texture(pixmap));
			pixmap.dispose();
		}
		// Every later call returns this same region, so callers share one texture and must not
		// dispose it themselves.
		return this.region;
	}

	/** Makes the image anew. */
	public final void reload() {
		// Disposing first frees the old GPU texture; regions handed out before reload() still
		// point to it, so callers fetch get() again afterwards.
		if (this.region != null) {
			this.region.getTexture().dispose();
			this.region = null;
		}
		get();
	}
}
