package pw.mirivia.engine;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Input of the window: the dialog stage first, then the stage of the current screen. Escape and
 * the Android back key are kept as a back request for the current screen.
 */
public final class Inputs extends InputMultiplexer {
	private volatile boolean back;

	/** Routes input to the given screen stage, behind the dialog stage. */
	public final void setScreenStage(final Stage stage) {
		setProcessors(Game.dialogs().getStage(), stage);
	}

	@Override
	public final boolean keyDown(final int keycode) {
		if (super.keyDown(keycode)) {
			return true;
		}
		if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
			setBack();
			return true;
		}
		return false;
	}

	public final void setBack() {
		this.back = true;
	}

	/** True once for each back request. */
	public final boolean takeBack() {
		final boolean result = this.back;
		this.back = false;
		return result;
	}
}
