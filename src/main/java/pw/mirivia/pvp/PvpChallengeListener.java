/*
 * Click handler that asks the player to confirm a PvP challenge, then runs the accept or decline
 * action. Those actions receive this listener and read its package-visible fields.
 */
package pw.mirivia.pvp;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import pw.mirivia.engine.Game;
import pw.mirivia.resources.I18n;

public final class PvpChallengeListener extends ClickListener {
    final String playerId;
    final String playerName;
    final String customMessage;
    final ArenaClient arena;

    /**
     * The argument order is arena, id, name, message, unlike PvpInviteListener, which takes the
     * name before the id.
     */
    public PvpChallengeListener(ArenaClient arena, String playerId, String playerName, String customMessage) {
        super();
        this.arena = arena;
        this.playerId = playerId;
        this.playerName = playerName;
        this.customMessage = customMessage;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        // The confirm box shows no stake; the last argument is passed as null.
        Game.dialogs().showConfirmMessageBox(I18n.PVP_INVITE_MESSAGE.get(), I18n.PVP_GO_.get(),
                I18n.YES.get(), I18n.NO.get(), new AcceptChallengeRunnable(this),
                new DeclineChallengeRunnable(this), null);
    }
}
