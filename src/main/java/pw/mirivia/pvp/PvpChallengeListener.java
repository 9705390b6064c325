package pw.mirivia.pvp;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import pw.mirivia.core.AppContext;
import pw.mirivia.texts.Strings;

final class PvpChallengeListener extends ClickListener {
    final String playerId;
    final String playerName;
    final String customMessage;
    final ArenaClient arena;

    PvpChallengeListener(ArenaClient arena, String playerId, String playerName, String customMessage) {
        super();
        this.arena = arena;
        this.playerId = playerId;
        this.playerName = playerName;
        this.customMessage = customMessage;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        AppContext.getDialogs().showConfirm(Strings.PVP_INVITE_MESSAGE.get(), Strings.PVP_GO_.get(),
                Strings.YES.get(), Strings.NO.get(), new CancelChallengeRunnable(this),
                new ConfirmChallengeRunnable(this), null);
    }
}
