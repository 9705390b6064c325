/*
 * A Runnable whose run removes stickerId from skins.processingStickers, so that sticker is no
 * longer marked as in progress and another request can proceed.
 */
package pw.mirivia.network.services;

class Skins$28 implements Runnable {

    final int stickerId;
    final Skins skins;
    
    Skins$28(Skins skins_, int stickerId_) {
        this.skins = skins_;
        this.stickerId = stickerId_;
    }

    @Override
    public void run() {
        skins.processingStickers.remove(stickerId);
    }

}
