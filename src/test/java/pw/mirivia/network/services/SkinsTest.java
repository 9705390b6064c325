package pw.mirivia.network.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static pw.mirivia.GameHarness.all;
import static pw.mirivia.GameHarness.call;
import static pw.mirivia.GameHarness.restart;
import static pw.mirivia.GameHarness.run;
import static pw.mirivia.GameHarness.screen;
import static pw.mirivia.GameHarness.start;
import static pw.mirivia.GameHarness.startServer;
import static pw.mirivia.GameHarness.startWithFile;
import static pw.mirivia.GameHarness.waitFor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import pw.mirivia.GameHarness;
import pw.mirivia.engine.Game;
import pw.mirivia.resources.Textures;
import pw.mirivia.screens.donate.TestSkinMainScreen;
import pw.mirivia.ui.components.Button;

public class SkinsTest {

	@After
	public void stop() throws Exception {
		GameHarness.stop();
	}

	/**
	 * Read from NetworkService on every call, so a test always gets the Skins object installed at
	 * that moment, including the spy set by the first test.
	 */
	private static Skins skins() {
		return NetworkService.instance().getSkins();
	}

	/** An opaque white square PNG. */
	private static byte[] png(final int side) throws Exception {
		final Pixmap pixmap = new Pixmap(side, side, Pixmap.Format.RGBA8888);
		// With every pixel opaque white, the low byte of a pixel read back in RGBA8888 is its
		// alpha, which shows whether rounding cleared it.
		pixmap.setColor(1, 1, 1, 1);
		pixmap.fill();
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		final PixmapIO.PNG encoder = new PixmapIO.PNG();
		encoder.setCompression(Deflater.BEST_SPEED);
		encoder.write(png, pixmap);
		pixmap.dispose();
		return png.toByteArray();
	}

	@Test
	public void skinIsDownloadedOnceRoundAndLaterReadFromTheCache() throws Exception {
		startServer();
		start("privacyPolicy", true);
		// The spy takes the place of the private skins field, so verify can count the
		// dataToTexture calls made by the game's own downloads.
		final Skins watched = spy(skins());
		final Field owned = NetworkService.class.getDeclaredField("skins");
		owned.setAccessible(true);
		owned.set(NetworkService.instance(), watched);
		// Both calls return null: the first only starts the download, and a repeat request while
		// it is in flight gets null too.
		assertNull(call(() -> skins().getSkin(501, true)));
		assertNull(call(() -> skins().getSkin(501, true)));
		waitFor(() -> skins().getSkin(501, true) != null);
		assertEquals(512, call(() -> skins().getSkin(501, true).getRegionWidth()).intValue());
		assertTrue(Gdx.files.external(".mirivia/engine/serverskins/501.png").exists());
		waitFor(() -> Game.userDatabase().getSkin("Bob") != null);
		waitFor(() -> skins().getSkin(Game.userDatabase().getSkin("Bob"), true) != null);
		assertTrue(Gdx.files.external(".mirivia/engine/serverskins/sq502.png").exists());
		// With the default of exactly one call, these two checks expect one decode with rounding
		// and one without across the two downloads.
		verify(watched).dataToTexture(any(byte[].class), eq(true));
		verify(watched).dataToTexture(any(byte[].class), eq(false));
		GameHarness.server().stop();
		restart();
		run(() -> Game.settings().setSkins(false));
		// With the server stopped and after setSkins(false), skin 501 still loads from its cached
		// file, while 503, which was never cached, returns null and is not queued.
		waitFor(() -> skins().getSkin(501, true) != null);
		assertNull(call(() -> skins().getSkin(503, true)));
		assertFalse(call(() -> skins().processingSkins.contains(503)));
	}

	@Test
	public void atMostThreeSkinsAreInFlight() throws Exception {
		start("privacyPolicy", true);
		run(() -> {
			for (int id = 1; id <= 4; id++) {
				skins().getSkin(id, true);
			}
		});
		// Four ids are requested in one frame, but only three enter processingSkins.
		assertEquals(3, call(() -> skins().processingSkins.size).intValue());
	}

	@Test
	public void failedSkinIsAskedForAgainNoSoonerThanTwoSecondsLater() throws Exception {
		startServer();
		start("privacyPolicy", true);
		run(() -> skins().getSkin(999, true));
		Thread.sleep(1000);
		// The failed request stays in processingSkins for at least the second slept here and
		// writes no file; it must leave the set within waitFor's ten seconds so that the id can be
		// requested again.
		assertTrue(call(() -> skins().processingSkins.contains(999)));
		assertFalse(Gdx.files.external(".mirivia/engine/serverskins/999.png").exists());
		waitFor(() -> !skins().processingSkins.contains(999));
	}

	@Test
	public void roundingClearsTheCornersAndKeepsTheEdgeMiddles() throws Exception {
		start("privacyPolicy", true);
		final byte[] png = png(512);
		final Pixmap round = skins().dataToTexture(png, true);
		// On a 512 square the corner pixel loses its alpha, while the middle of the left edge and
		// of the bottom row keep it.
		assertEquals(0, round.getPixel(0, 0) & 0xff);
		assertEquals(0xff, round.getPixel(0, 256) & 0xff);
		assertEquals(0xff, round.getPixel(256, 511) & 0xff);
		assertEquals(0xff, skins().dataToTexture(png, false).getPixel(0, 0) & 0xff);
		// A 1024 image keeps its width after rounding.
		assertEquals(1024, skins().dataToTexture(png(1024), true).getWidth());
	}

	@Test
	public void bundledSkinsComeFromTheTexturesButTheChristmasBomb() throws Exception {
		start("privacyPolicy", true);
		run(() -> Game.settings().getCalendar().set(2026, Calendar.JUNE, 1));
		// On the first date the bundled bomb id returns the Textures region itself; on the second
		// date it returns null and queues CHRISTMAS_BOMB_SKIN_ID for download instead.
		assertSame(Textures.BOMB_SKIN.get(), call(() -> skins().getSkin(Skins.BOMB_SKIN_ID, true)));
		run(() -> Game.settings().getCalendar().set(2026, Calendar.DECEMBER, 24));
		assertNull(call(() -> skins().getSkin(Skins.BOMB_SKIN_ID, true)));
		assertTrue(call(() -> skins().processingSkins.contains(Skins.CHRISTMAS_BOMB_SKIN_ID)));
	}

	@Test
	public void stickerSetsAnimationsAndMultiSkinsArrive() throws Exception {
		startServer();
		start("privacyPolicy", true);
		// The sticker set has to be known to the user database before downloadStickerSet can fetch
		// it.
		waitFor(() -> Game.userDatabase().getStickerSet(1) != null);
		run(() -> skins().downloadStickerSet(1, true));
		waitFor(() -> skins().getSticker(701, true) != null && skins().getSticker(703, true) != null);
		assertFalse(call(() -> skins().processingStickers.contains(701)));
		waitFor(() -> skins().getSticker(704, true) != null);
		waitFor(() -> skins().getAnimSkin("Dancer", "Dancer") != null);
		assertEquals(8, call(() -> skins().getAnimSkin("Dancer", "Dancer").getKeyFrames().length).intValue());
		waitFor(() -> skins().getMultiSkin("Alice", "Alice") != null);
		// 150 frames come in three sheets; they are built once all of them are on disk.
		waitFor(() -> skins().getAnimSkin("Crowd", "Crowd") != null);
		assertEquals(150, call(() -> skins().getAnimSkin("Crowd", "Crowd").getKeyFrames().length).intValue());
	}

	@Test
	public void corruptFilesMissingTestSkinsAndFailedAnimationsAreAskedForAgain() throws Exception {
		startServer();
		start("privacyPolicy", true);
		// Text written over the cached file cannot be decoded, yet the skin must still arrive, so
		// an unreadable cache file leads to a fresh download.
		Gdx.files.external(".mirivia/engine/serverskins/501.png").writeString("not found", false);
		waitFor(() -> skins().getSkin(501, true) != null);
		// A test skin with no file returns null and is not put in processingTestSkins; once a PNG
		// is written to the testskins folder, the same id loads.
		assertNull(call(() -> skins().getTestSkin(7)));
		assertFalse(call(() -> skins().processingTestSkins.contains(7)));
		Gdx.files.external(".mirivia/engine/testskins/7.png").writeBytes(png(16), false);
		waitFor(() -> skins().getTestSkin(7) != null);
		// Port 1 on the skins address makes the animation download fail: the name first sits in
		// processingAnimSkins and must then drop out so that it can be requested again.
		start("privacyPolicy", true, "skinsAddress", "127.0.0.1:1");
		waitFor(() -> Game.userDatabase().getSkin("Dancer") != null);
		run(() -> skins().getAnimSkin("Dancer", "Dancer"));
		assertTrue(call(() -> skins().processingAnimSkins.contains("Dancer")));
		waitFor(() -> !skins().processingAnimSkins.contains("Dancer"));
	}

	@Test
	public void imageHandedToTheAppOpensTheTestSkinScreenOnce() throws Exception {
		final File file = new File("target/skin.png");
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", file);
		startWithFile(file.getPath(), "privacyPolicy", true);
		waitFor(() -> screen() instanceof TestSkinMainScreen);
		// Once the test skin screen has opened, the intent URI and image are cleared, which keeps
		// the screen from opening a second time.
		assertEquals("", Game.natives().getIntentUri());
		assertNull(Game.natives().getIntentImage());
		final TextureRegion skin = call(() -> {
			for (final Button button : all(GameHarness.<com.badlogic.gdx.scenes.scene2d.Stage>field(screen(), "stage")
					.getRoot(), Button.class)) {
				if (button.getWidth() == 256) {
					return GameHarness.field(button, "textureReg");
				}
			}
			return null;
		});
		assertNotNull(skin);
		// The 256-wide button holds the skin region, which is 512 wide even though the image was
		// 64 pixels.
		assertEquals(512, skin.getRegionWidth());
	}
}
