/*
 * Stores the unparsed animated-nick response at engine/formobile/animated_new.js through app
 * storage. AnimatedNicksHandler runs it only after a response with at least one nick.
 */
package pw.mirivia.domains.updates;

import pw.mirivia.core.AppContext;

final class AnimatedNicksWriter implements Runnable {

    private String body;
    private AnimatedNicksHandler handler;

    AnimatedNicksWriter(AnimatedNicksHandler handler, String body) {
        this.handler = handler;
        this.body = body;
    }

    @Override
    public final void run() {
        AppContext.get().getStorage().file("engine/formobile/animated_new.js").write(body);
    }
}
