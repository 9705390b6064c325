package pw.mirivia.engine;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * The menu camera and the batch that every stage shares. The world is at least 1280x720 and
 * grows with the window's aspect.
 */
public final class Graphics {
	private final OrthographicCamera menuCamera = new OrthographicCamera();
	private final ExtendViewport viewport = new ExtendViewport(1280, 720, this.menuCamera);
	private final SpriteBatch batch = new SpriteBatch();

	Graphics() {
		this.menuCamera.setToOrtho(false, 1280, 720);
	}

	final void resize(final int width, final int height) {
		if (width > 0 && height > 0) {
			this.viewport.update(width, height, true);
		}
	}

	/** A stage drawn through the menu camera with the shared batch. */
	public final Stage newStage() {
		return new Stage(this.viewport, this.batch);
	}

	public final SpriteBatch getBatch() {
		return this.batch;
	}

	public final OrthographicCamera getMenuCamera() {
		return this.menuCamera;
	}

	public final boolean isVertical() {
		return this.menuCamera.viewportHeight > this.menuCamera.viewportWidth;
	}

	public final boolean isWidescreen() {
		return this.menuCamera.viewportWidth / this.menuCamera.viewportHeight >= 1.7f;
	}
}
