/*
 * Click handler that shows an invite confirmation including the stake, then runs
 * AcceptInviteRunnable or DeclineInviteRunnable. Both read this listener's package-visible fields.
 */
package pw.mirivia.pvp;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import pw.mirivia.engine.Game;
import pw.mirivia.resources.I18n;

public final class PvpInviteListener extends ClickListener {
    private int stake;
    final String playerName;
    final String playerId;
    final String customMessage;
    final ArenaClient arena;

    /**
     * The argument order is arena, stake, name, id, message; playerId is kept as text and parsed
     * later.
     */
    public PvpInviteListener(ArenaClient arena, int stake, String playerName, String playerId, String customMessage) {
        super();
        this.arena = arena;
        this.stake = stake;
        this.playerName = playerName;
        this.playerId = playerId;
        this.customMessage = customMessage;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        // No space is added around the stake; for example, stake 50 gives "<go> <stake
        // label>50<points label>".
        Game.dialogs().showConfirmMessageBox(I18n.PVP_INVITE_MESSAGE.get(),
                I18n.PVP_GO_.get() + " " + I18n.PVP_STAKE.get() + this.stake + I18n.PVP_PTS.get(),
                I18n.YES.get(), I18n.NO.get(), new AcceptInviteRunnable(this),
                new DeclineInviteRunnable(this), null);
    }
}
