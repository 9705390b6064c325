/*
 * A Runnable whose run removes nick from skins.processingAnimSkins, so that animated skin is no
 * longer marked as in progress.
 */
package pw.mirivia.network.services;

class Skins$26 implements Runnable {

    final String nick;
    final Skins skins;
    
    Skins$26(Skins skins_, String nick_) {
        this.skins = skins_;
        this.nick = nick_;
    }

    @Override
    public void run() {
        skins.processingAnimSkins.remove(nick);
    }

}
