/*
 * Keeps one lazily created, shared set of 80 flakes that fall through the menu camera's viewport,
 * wrap back to its top and ignore touches. act() moves each flake down by its own speed times the
 * frame time, and draw() paints the snowflake texture at every position.
 */
package pw.mirivia.ui.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import pw.mirivia.engine.Game;
import pw.mirivia.resources.Textures;

/**
 * Snow falling over the screens while visible. It is the one permanent actor of the dialog stage.
 */
public final class Snowflakes extends Actor {
	private static final int COUNT = 80;
	private static Snowflakes instance;

	private final float[] x = new float[COUNT];
	private final float[] y = new float[COUNT];
	private final float[] speed = new float[COUNT];

	private Snowflakes() {
		setTouchable(Touchable.disabled);
		for (int i = 0; i < COUNT; i++) {
			this.x[i] = MathUtils.random(1280f);
			this.y[i] = MathUtils.random(720f);
			// Speeds run from 30 to 90 units per second, so a flake at 60 crosses a 720-high view
			// in 12 seconds.
			this.speed[i] = MathUtils.random(30f, 90f);
		}
	}

	public static Snowflakes getInstance() {
		if (instance == null) {
			instance = new Snowflakes();
		}
		return instance;
	}

	@Override
	public final void act(final float delta) {
		super.act(delta);
		final float width = Game.graphics().getMenuCamera().viewportWidth;
		final float height = Game.graphics().getMenuCamera().viewportHeight;
		for (int i = 0; i < COUNT; i++) {
			this.y[i] -= this.speed[i] * delta;
			if (this.y[i] < 0) {
				this.y[i] = height;
				this.x[i] = MathUtils.random(width);
			}
		}
	}

	@Override
	public final void draw(final Batch batch, final float parentAlpha) {
		batch.setColor(1, 1, 1, 0.8f * parentAlpha);
		for (int i = 0; i < COUNT; i++) {
			batch.draw(Textures.SNOWFLAKE.get(), this.x[i], this.y[i]);
		}
		// Resetting to opaque white keeps the 0.8 alpha from tinting actors drawn later with the
		// same batch.
		batch.setColor(1, 1, 1, 1);
	}
}
