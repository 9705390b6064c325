/*
 * When the scheduler runs it, writes the multi skins response body, passed in through the url
 * field, to engine/formobile/multiskins_json.txt.
 */
package pw.mirivia.domains.updates;

import pw.mirivia.core.AppContext;

final class MultiSkinsWriter implements Runnable {
    private MultiSkinsCallback callback;
    private String url;

    MultiSkinsWriter(MultiSkinsCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void run() {
        AppContext.getContext().getFiles().file("engine/formobile/multiskins_json.txt").write(url);
    }
}
