/*
 * A Runnable that removes skinId from skins.processingSkins when run, clearing that skin's
 * in-progress mark.
 */
package pw.mirivia.network.services;

class Skins$25 implements Runnable {

    final int skinId;
    final Skins skins;
    
    Skins$25(Skins skins_, int skinId_) {
        this.skins = skins_;
        this.skinId = skinId_;
    }

    @Override
    public void run() {
        skins.processingSkins.remove(skinId);
    }

}
