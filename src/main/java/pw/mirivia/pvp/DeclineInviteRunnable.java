/*
 * Handles the "no" choice of an arena invite dialog by declining the invite through the arena
 * client and then closing the confirm box.
 */
package pw.mirivia.pvp;

import pw.mirivia.engine.Game;

final class DeclineInviteRunnable implements Runnable {
    private PvpInviteListener invite;

    DeclineInviteRunnable(PvpInviteListener inviteListener) {
        this.invite = inviteListener;
    }

    @Override
    public final void run() {
        String displayName = this.invite.playerName + "(" + this.invite.playerId + ")";
        // A non-empty custom message replaces the "name(id)" label; playerId must parse as an int.
        if (this.invite.customMessage.length() > 0) {
            displayName = this.invite.customMessage;
        }
        this.invite.arena.declineInvite(Integer.parseInt(this.invite.playerId), displayName);
        Game.dialogs().removeConfirmMessageBox();
    }
}
