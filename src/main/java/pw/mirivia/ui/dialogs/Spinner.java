package pw.mirivia.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pw.mirivia.engine.Game;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;
import pw.mirivia.resources.Textures;
import pw.mirivia.ui.components.Button;
import pw.mirivia.ui.components.TextButton;

/**
 * Dialog made of three pieces: the top with the title (spinner1), a scroll pane of rows and the
 * bottom (spinner3), over a dim background. Only the background of a modal one is touchable;
 * otherwise a click on it goes through to the screen below. Subclasses fill the scroll table in
 * generateContent() and lay the pieces out in act().
 */
public abstract class Spinner extends Group {
	protected final OrthographicCamera camera = Game.graphics().getMenuCamera();
	protected final Actor background = new Button(Textures.GLOW.get());
	protected final Actor spinner1;
	protected final Actor spinner3 = new Button(Textures.SPINNER3.get());
	protected final Table scrollTable = new Table();
	protected final ScrollPane scrollPane = new ScrollPane(this.scrollTable);

	public Spinner(final I18n title, final boolean modal) {
		this.spinner1 = new TextButton(title.get(), Font.MENU, 34, Color.WHITE, Textures.SPINNER1.get());
		this.background.setColor(Color.BLACK);
		this.background.setTouchable(modal ? Touchable.enabled : Touchable.disabled);
		addActor(this.background);
		addActor(this.spinner1);
		addActor(this.scrollPane);
		addActor(this.spinner3);
		generateContent();
	}

	/** Fills scrollTable. */
	protected abstract void generateContent();
}
