/*
 * Declines a stored challenge through the arena client and closes the confirm dialog.
 */
package pw.mirivia.pvp;

import pw.mirivia.engine.Game;

final class DeclineChallengeRunnable implements Runnable {
    private PvpChallengeListener challenge;

    DeclineChallengeRunnable(PvpChallengeListener challengeListener) {
        this.challenge = challengeListener;
    }

    @Override
    public final void run() {
        String displayName = this.challenge.playerName + "(" + this.challenge.playerId + ")";
        // A non-empty custom message replaces the label; otherwise name "blob" and id "7" give
        // "blob(7)".
        if (this.challenge.customMessage.length() > 0) {
            displayName = this.challenge.customMessage;
        }
        this.challenge.arena.declineInvite(Integer.parseInt(this.challenge.playerId), displayName);
        Game.dialogs().removeConfirmMessageBox();
    }
}
