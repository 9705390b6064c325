/*
 * When the scheduler runs it, writes the square skins response body, passed in as url, to
 * engine/formobile/squareskins_json.txt.
 */
package pw.mirivia.domains.updates;

import pw.mirivia.core.AppContext;

final class SquareSkinsWriter implements Runnable {
    private SquareSkinsCallback callback;
    private String url;

    SquareSkinsWriter(SquareSkinsCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void run() {
        AppContext.getContext().getFiles().file("engine/formobile/squareskins_json.txt").write(url);
    }
}
