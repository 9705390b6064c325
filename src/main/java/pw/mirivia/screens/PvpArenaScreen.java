package pw.mirivia.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import pw.mirivia.engine.Game;
import pw.mirivia.pvp.PvpChallengeListener;
import pw.mirivia.pvp.PvpInviteListener;
import pw.mirivia.resources.Font;
import pw.mirivia.resources.I18n;
import pw.mirivia.resources.Textures;
import pw.mirivia.ui.components.ChatPanel;
import pw.mirivia.ui.components.TextButton;

/**
 * The PvP arena with its lobby chat. Made once at start, when it connects the arena socket, so
 * the chat stays when the player leaves and comes back. Right of the chat stand the invites and
 * challenges that the arena sent since the screen was shown (it sends them on "free").
 */
public final class PvpArenaScreen extends AbstractScreen {
	private final ChatPanel chatPanel = new ChatPanel();
	private final Table offers = new Table();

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
		this.offers.clear();
		this.offers.top();
		this.offers.setBounds(this.camera.viewportWidth - 280, 20, 260, this.camera.viewportHeight - 140);
		this.stage.addActor(this.offers);
	}

	/** An invite of the player to a match for the stake; a click answers it. */
	public final void addInvite(final int stake, final String playerId, final String playerName, final String customMessage) {
		addOffer(playerName + ", " + I18n.PVP_STAKE.get() + stake + I18n.PVP_PTS.get(), Textures.LIGHT_BLUE_BUTTON,
				new PvpInviteListener(Game.connection().getArenaClient(), stake, playerName, playerId, customMessage));
	}

	/** A challenge of the player; a click answers it. */
	public final void addChallenge(final String playerId, final String playerName, final String customMessage) {
		addOffer(playerName, Textures.ORANGE_BUTTON,
				new PvpChallengeListener(Game.connection().getArenaClient(), playerId, playerName, customMessage));
	}

	private void addOffer(final String line, final Textures texture, final ClickListener listener) {
		final TextButton button = new TextButton(line, Font.MENU, 20, Color.WHITE, texture.get());
		button.addListener(listener);
		this.offers.add(button).size(260, 50).padBottom(10).row();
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
