package pw.mirivia.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;

/**
 * Lobby panel: a background, a title and a scroll list of text lines, newest at the bottom.
 */
public class LobbyPanel extends Group {
	protected final ScrollPane scrollPane;
	private final Table lines = new Table();
	private final Button background;
	private final Text title;

	public LobbyPanel(final TextureRegion background, final I18n title) {
		this.background = new Button(background);
		setSize(this.background.getWidth(), this.background.getHeight());
		this.title = new Text(title.get(), Font.MENU, 30, Color.BLACK);
		this.lines.top().left();
		this.scrollPane = new ScrollPane(this.lines);
		addActor(this.background);
		addActor(this.title);
		addActor(this.scrollPane);
		layout();
	}

	/** Lays the panel out again for its current size. */
	public void redraw() {
		layout();
	}

	private void layout() {
		this.background.setSize(getWidth(), getHeight());
		this.title.setPosition(20, getHeight() - 50);
		this.scrollPane.setBounds(20, 20, getWidth() - 40, getHeight() - 80);
	}

	/** Adds a line at the bottom and scrolls to it. */
	public final void addLine(final CharSequence line) {
		final Text text = new Text(line, Font.GAME, 22, Color.BLACK);
		text.setTextShadow(false);
		this.lines.add(text).left().row();
		this.scrollPane.layout();
		this.scrollPane.setScrollPercentY(1);
	}
}
