package pw.mirivia.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;

import pw.mirivia.engine.Game;
import pw.mirivia.resources.Colors;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;
import pw.mirivia.resources.Textures;
import pw.mirivia.ui.components.Button;
import pw.mirivia.ui.components.Text;
import pw.mirivia.ui.components.TextButton;

/**
 * Base of the screens: a stage drawn through the menu camera, the version label and the back
 * action, which Escape (or Android's back key) runs. show() builds the screen anew each time.
 */
public abstract class AbstractScreen {
	/** Version code of this client; the server info tells the newest. */
	public static final int VERSION_CODE = 45050;

	protected final OrthographicCamera camera = Game.graphics().getMenuCamera();
	protected final Stage stage = Game.graphics().newStage();
	protected Actor version;
	/** Top of the next button of the menu column. */
	private float columnTop;

	public void show() {
		this.stage.clear();
		this.version = new Text("v" + VERSION_CODE, Font.MENU, 16, Colors.SCREEN_BLACK,
				this.camera.viewportWidth - 90, 4);
		this.stage.addActor(this.version);
		this.columnTop = this.camera.viewportHeight - 140;
		Game.inputs().setScreenStage(this.stage);
	}

	public void hide() {
		this.stage.unfocusAll();
	}

	public void render(final float delta) {
		if (Game.inputs().takeBack()) {
			backAction();
		}
		this.stage.act(delta);
		this.stage.draw();
	}

	/** Back goes to the main menu unless a screen says otherwise. */
	protected void backAction() {
		Game.screens().toMainMenu();
	}

	/** The title of a menu screen, with a back button beside it. */
	protected final void addTitle(final String title) {
		final Text text = new Text(title, Font.MENU, 48, Colors.SCREEN_DARK_BLUE, 0, this.camera.viewportHeight - 90);
		text.setWidth(this.camera.viewportWidth);
		text.setAlign(Align.center);
		this.stage.addActor(text);
		final Button back = new Button(Textures.DONATE_BACK_BUTTON.get(), 15, this.camera.viewportHeight - 84);
		back.onClick(new Runnable() {
			@Override
			public void run() {
				backAction();
			}
		});
		this.stage.addActor(back);
	}

	/** Adds a button under the last one of the menu column. */
	protected final TextButton addButton(final String text, final Runnable action) {
		this.columnTop -= 80;
		final TextButton button = new TextButton(text, Font.MENU, 30, Color.WHITE, Textures.LIGHT_BLUE_BUTTON.get(),
				this.camera.position.x - 200, this.columnTop);
		button.setSize(400, 70);
		button.onClick(action);
		this.stage.addActor(button);
		return button;
	}

	/** A line of text in the menu column. */
	protected final void addText(final CharSequence line) {
		this.columnTop -= 50;
		final Text text = new Text(line, Font.MENU, 26, Colors.SCREEN_BLACK, 0, this.columnTop);
		text.setWidth(this.camera.viewportWidth);
		text.setAlign(Align.center);
		text.setTextShadow(false);
		this.stage.addActor(text);
	}
}
