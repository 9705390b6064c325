/*
 * Writes the second sprite sheet of a named animated skin from a download reply into local
 * storage, then tells SkinService this step is finished. It follows the same steps as the
 * first-sheet handler, but uses the "-spritesheet2.png" suffix and its own error tag. Every
 * outcome calls onAnimatedSkinFinished: a reply other than 200, a written file, an exception, or a
 * failed request.
 */
package pw.mirivia.net.stats;

import com.badlogic.gdx.Gdx;

import pw.mirivia.core.AppContext;

final class AnimatedSkinSheet2Handler implements com.badlogic.gdx.w {
    private SkinService service;

    /** Name of the animated skin for which we're downloading the sheet. */
    private String animatedSkinName;

    AnimatedSkinSheet2Handler(SkinService service, String animatedSkinName) {
        this.service = service;
        this.animatedSkinName = animatedSkinName;
    }

    @Override
    public final void a(com.badlogic.gdx.f.f httpResponse) {
        try {
            Gdx.app.c("downloadAnimatedSkin", animatedSkinName + " (" +
                    httpResponse.c().a() + ")");
            // Any value other than 200 skips the write, but the skin is still reported as
            // finished.
            if (httpResponse.c().a() != 200) {
                SkinService.onAnimatedSkinFinished(service, animatedSkinName);
                return;
            }
            // For a skin named "fox", the target is
            // "engine/formobile/animated/fox-spritesheet2.png".
            AppContext.settings().getStorage().getFile(
                    "engine/formobile/animated/" + animatedSkinName + "-spritesheet2.png")
                    .write(httpResponse.a());
            // Called only after write returns, so the second sheet's file step is complete before
            // SkinService is told.
            SkinService.onAnimatedSkinFinished(service, animatedSkinName);
            Gdx.app.a("SkinService", "animatedSkin " + animatedSkinName +
                    "-spritesheet2.png downloaded ok");
        } catch (Exception e) {
            // An exception from reading the reply or writing the file still ends in the finished
            // call.
            Gdx.app.b("SkinService2", "animatedSkin " + animatedSkinName +
                    " handleHttpResponse", e);
            SkinService.onAnimatedSkinFinished(service, animatedSkinName);
        }
    }

    @Override
    public final void a(Throwable t) {
        // The request failing before any reply also counts as finished, with nothing written.
        SkinService.onAnimatedSkinFinished(service, animatedSkinName);
    }
}
