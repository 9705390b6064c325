package pw.mirivia.screens;

import com.badlogic.gdx.utils.Align;

import pw.mirivia.engine.Game;
import pw.mirivia.resources.I18n;
import pw.mirivia.ui.components.ChatPanel;

/**
 * The PvP arena with its lobby chat. Made once at start, when it connects the arena socket, so
 * the chat stays when the player leaves and comes back.
 */
public final class PvpArenaScreen extends AbstractScreen {
	private final ChatPanel chatPanel = new ChatPanel();

	public PvpArenaScreen() {
		Game.connection().reconnectArena();
	}

	@Override
	public final void show() {
		super.show();
		addTitle(I18n.PVP_ARENA.get());
		this.chatPanel.setPosition(this.camera.position.x, 20, Align.bottom);
		this.stage.addActor(this.chatPanel);
		this.stage.setKeyboardFocus(this.chatPanel);
	}

	/** Lays the chat out again. */
	public final void refresh() {
		this.chatPanel.redraw();
	}

	public final ChatPanel getChatPanel() {
		return this.chatPanel;
	}

	@Override
	protected final void backAction() {
		Game.screens().toModeSelect(true);
	}
}
