package pw.mirivia.screens.donate;

import com.badlogic.gdx.graphics.Texture;

import pw.mirivia.network.services.NetworkService;
import pw.mirivia.ui.components.Button;

/**
 * Trying a skin on: the image handed in is shown as a round skin under the shop header.
 */
public final class TestSkinMainScreen extends DonateAbstractScreen {
	private final Texture texture;

	public TestSkinMainScreen() {
		this(null);
	}

	public TestSkinMainScreen(final Texture texture) {
		this.texture = texture;
	}

	@Override
	public final void show() {
		super.show();
		if (this.texture != null) {
			final Button skin = new Button(NetworkService.instance().getSkins().roundTexture(this.texture));
			skin.setSize(256, 256);
			this.scrollTable.add(skin).padTop(40);
		}
	}
}
