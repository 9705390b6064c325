/*
 * A Runnable whose run removes nick from skins.processingMultiSkins, so that multi-frame skin is
 * no longer marked as in progress.
 */
package pw.mirivia.network.services;

class Skins$27 implements Runnable {

    final String nick;
    final Skins skins;
    
    Skins$27(Skins skins_, String nick_) {
        this.skins = skins_;
        this.nick = nick_;
    }

    @Override
    public void run() {
        skins.processingMultiSkins.remove(nick);
    }

}
