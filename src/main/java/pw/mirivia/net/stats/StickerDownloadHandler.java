package pw.mirivia.net.stats;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import pw.mirivia.core.AppContext;
import pw.mirivia.core.ImageSaveMode;

/**
 * HTTP response handler for sticker downloads.
 */
final class StickerDownloadHandler implements com.badlogic.gdx.w {
    /** The SkinService instance that owns this handler. */
    private SkinService service;

    /** The sticker's ID in the API. */
    private int stickerId;

    /** The URL of the sticker that was originally requested. */
    private com.badlogic.gdx.u url;

    /** Whether the sticker belongs to a player; decides saving under the players-only setting. */
    private boolean saveAllowed;

    /**
     * Creates a new sticker download handler.
     * @param service The SkinService that owns and manages the downloaded sticker.
     * @param stickerId The API-given sticker ID.
     * @param url The URL that was requested.
     * @param saveAllowed Whether the sticker belongs to a player.
     */
    StickerDownloadHandler(SkinService service, int stickerId, com.badlogic.gdx.u url,
                           boolean saveAllowed) {
        // The flag is only read when the image save mode is PLAYERS_ONLY; under ALL the sticker is
        // saved regardless.
        this.service = service;
        this.stickerId = stickerId;
        this.url = url;
        this.saveAllowed = saveAllowed;
    }

    /**
     * Is called on receiving an HTTP response to a sticker download request.
     * @param response The HTTP response.
     */
    @Override
    public final void a(com.badlogic.gdx.f.f response) {
        try {
            Gdx.app.c("downloadSticker", String.valueOf(stickerId) + " (" + response.c().a() + ")");
            // Any value other than 200 marks the sticker failed and skips decoding, saving and
            // storing.
            if (response.c().a() != 200) {
                SkinService.markStickerFailed(service, stickerId);
                return;
            }
            String filepath = url.c().toString();
            filepath = filepath.split("\\.")[0];
            filepath = filepath.replace("https://", "");
            filepath = filepath.replace("http://", "");
            byte[] pixmapData = response.a();
            Pixmap pixmap = SkinService.decodePixmap(pixmapData, true);
            // The PNG is written only under ALL, or under PLAYERS_ONLY for a player's sticker, and
            // never when stickerDir is null. Sticker 42 is written as "42.png".
            if (((AppContext.settings().getImageSaveMode() == ImageSaveMode.PLAYERS_ONLY && saveAllowed)
                    || (AppContext.settings().getImageSaveMode() == ImageSaveMode.ALL)) && service.stickerDir != null) {
                PixmapIO.writePNG(service.stickerDir.a(stickerId + ".png"), pixmap);
            }
            // Runs whether or not the file was written. If decoding or writing throws first, the
            // sticker is marked failed instead of stored.
            SkinService.storeSticker(service, stickerId, pixmap);
        } catch (Exception e) {
            // The message is matched case-insensitively. Only this exact text takes the 16-bit PNG
            // path; every other exception gets the generic entry. Both paths then mark the sticker
            // failed.
            if ("Couldn't load pixmap from image data".equalsIgnoreCase(e.getMessage())) {
                Gdx.app.b("PNG decoding failed", stickerId + " is a 16bit PNG");
            }
            else {
                Gdx.app.b("SkinService", "sticker " + stickerId + " handleHttpResponse", e);
            }
            SkinService.markStickerFailed(service, stickerId);
        }
    }

    /**
     * Is called when sending the HTTP request failed.
     * @param t The thrown error.
     */
    @Override
    public final void a(Throwable t) {
        // A request that never produced a response ends the same way as a non-200 one.
        SkinService.markStickerFailed(service, stickerId);
    }
}
