package pw.mirivia.screens.donate;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Buying the skin tried on the test skin screen.
 * This client shows the shared shop layout only; what it is handed is not used yet.
 */
public final class TestSkinPurchasingScreen extends DonateAbstractScreen {

	public TestSkinPurchasingScreen(final String name, final Texture texture, final TextureRegion region, final String testSkinId) {
	}
}
