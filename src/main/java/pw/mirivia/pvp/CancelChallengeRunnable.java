package pw.mirivia.pvp;

final class CancelChallengeRunnable implements Runnable {
    private PvpChallengeListener challenge;

    CancelChallengeRunnable(PvpChallengeListener challengeListener) {
        this.challenge = challengeListener;
    }

    @Override
    public final void run() {
        this.challenge.arena.acceptChallenge(Integer.valueOf(this.challenge.playerId).intValue());
    }
}
