/*
 * Handles the "yes" choice of an arena invite dialog by accepting the invite through the arena
 * client.
 */
package pw.mirivia.pvp;

final class AcceptInviteRunnable implements Runnable {
    private PvpInviteListener invite;

    AcceptInviteRunnable(PvpInviteListener inviteListener) {
        this.invite = inviteListener;
    }

    @Override
    public final void run() {
        String displayName = this.invite.playerName + "(" + this.invite.playerId + ")";
        // A non-empty custom message replaces the default label; for example, name "Bob" and id
        // "42" give "Bob(42)".
        if (this.invite.customMessage.length() > 0) {
            displayName = this.invite.customMessage;
        }
        // Integer.parseInt throws if playerId is not plain decimal text.
        this.invite.arena.acceptInvite(Integer.parseInt(this.invite.playerId), displayName);
    }
}
