/*
 * Stores the unparsed colored-chat-nicks JSON at engine/formobile/coloredchatnicks.txt through app
 * storage. ColoredChatNicksHandler runs it only when at least one group was read.
 */
package pw.mirivia.domains.updates;

import pw.mirivia.core.AppContext;

final class ColoredChatNicksWriter implements Runnable {

    private String body;
    private ColoredChatNicksHandler handler;

    ColoredChatNicksWriter(ColoredChatNicksHandler handler, String body) {
        this.handler = handler;
        this.body = body;
    }

    @Override
    public final void run() {
        AppContext.get().getStorage().file("engine/formobile/coloredchatnicks.txt").write(body);
    }
}
