/*
 * Accepts a stored PvP challenge by sending its player's id, parsed from text, through that
 * challenge's arena client.
 */
package pw.mirivia.pvp;

final class AcceptChallengeRunnable implements Runnable {
    private PvpChallengeListener challenge;

    AcceptChallengeRunnable(PvpChallengeListener challengeListener) {
        this.challenge = challengeListener;
    }

    @Override
    public final void run() {
        this.challenge.arena.acceptChallenge(Integer.parseInt(this.challenge.playerId));
    }
}
