package pw.mirivia.pvp;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import pw.mirivia.core.AppContext;
import pw.mirivia.texts.Strings;

final class PvpInviteListener extends ClickListener {
    private int stake;
    final String playerName;
    final String playerId;
    final String customMessage;
    final ArenaClient arena;

    PvpInviteListener(ArenaClient arena, int stake, String playerName, String playerId, String customMessage) {
        super();
        this.arena = arena;
        this.stake = stake;
        this.playerName = playerName;
        this.playerId = playerId;
        this.customMessage = customMessage;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AppContext.getDialogs().showConfirm(Strings.PVP_INVITE_MESSAGE.get(),
                Strings.PVP_GO_.get() + " " + Strings.PVP_STAKE.get() + this.stake + Strings.PVP_PTS.get(),
                Strings.YES.get(), Strings.NO.get(), new AcceptInviteRunnable(this),
                new DeclineInviteRunnable(this), null);
    }
}
