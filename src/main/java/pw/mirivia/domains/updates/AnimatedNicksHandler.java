/*
 * Parses one animated-nick response into a nick list plus uploader, cost, rise, weekly and monthly
 * maps, and passes them all to owner.data.setAnimatedNicks. The body must be six parts joined by
 * the literal //splitter: part 0 is the nick list, part 1 holds alternating names and uploaders,
 * and parts 2 to 5 hold names with matching integers. An accepted body then calls
 * owner.onAnimatedNicksUpdated. An empty body instead marks the URL failed and schedules a retry
 * task.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectMap;
import pw.mirivia.pvp.HttpSuccessListener;
import pw.mirivia.pvp.ProxyManager;
import pw.mirivia.core.TaskScheduler;

final class AnimatedNicksHandler implements HttpSuccessListener {

    private String url;

    final ServerRepository owner;

    AnimatedNicksHandler(ServerRepository owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final boolean onResponse(String string) {
        if (string.length() == 0) {
            Gdx.app.b("updateAnimatedNicks", "empty response via "
                    + url.replace("https://", "")
                        .replace(".gameserver.example/", ""));
            ProxyManager.recordFailure(url);
            TaskScheduler.schedule(1000L, new AnimatedNicksRetryTask(this));
            return false;
        } else {
            String[] args = string.split("//splitter");

            // String.split drops trailing empty strings, so a body whose last part is empty gives
            // five parts. Such a body is rejected here with no retry and no failure record.
            if (args.length != 6) {
                Gdx.app.b("updateAnimatedNicks", "//splitter parts != 6");
                return false;
            } else {
                Array<String> nicks = ServerRepository.parseNames(args[0]);

                // The second part lists name/value pairs one after another
                ObjectMap<String, String> uploader = new ObjectMap<>();
                Array<String> authors = ServerRepository.parseNames(args[1]);
                // Each even index is a name and the next index is its value, e.g. [a, x, b, y]
                // gives a→x and b→y. A repeated name keeps its last value.
                for (int i = 0; i < authors.size; i += 2) {
                    uploader.put(authors.get(i), authors.get(i + 1));
                }

                ObjectMap<String, Integer> cost = new ObjectMap<>();
                Array<String> names = ServerRepository.parseNames(args[2]);
                // parseNames and parseValues read the same part into parallel arrays, so index i
                // of each forms one pair. The same step repeats below for parts 3, 4 and 5.
                IntArray costs = ServerRepository.parseValues(args[2]);

                for (int i = 0; i < names.size; ++i) {
                    cost.put(names.get(i), costs.get(i));
                }

                ObjectMap<String, Integer> rise = new ObjectMap<>();
                names = ServerRepository.parseNames(args[3]);
                costs =  ServerRepository.parseValues(args[3]);

                for (int i = 0; i < names.size; ++i) {
                    rise.put(names.get(i), costs.get(i));
                }

                ObjectMap<String, Integer> weekly = new ObjectMap<>();
                names = ServerRepository.parseNames(args[4]);
                costs = ServerRepository.parseValues(args[4]);

                for (int i = 0; i < names.size; ++i) {
                    weekly.put(names.get(i), costs.get(i));
                }

                ObjectMap<String, Integer> monthly = new ObjectMap<>();
                names = ServerRepository.parseNames(args[5]);
                costs = ServerRepository.parseValues(args[5]);

                for (int i = 0; i < names.size; ++i) {
                    monthly.put(names.get(i), costs.get(i));
                }

                // Arguments go in the order nicks, uploader, rise (part 3), cost (part 2), weekly,
                // monthly.
                owner.data.setAnimatedNicks(nicks, uploader, rise, cost, weekly, monthly);

                // Zero nicks still replace the stored data but count as a failure for the URL.
                // Only a non-empty list saves the raw body through AnimatedNicksWriter.
                if (nicks.size > 0) {
                    Gdx.app.a("updateAnimatedNicks", "done (" + nicks.size + " skins) via "
                            + url.replace("https://", "")
                                .replace(".gameserver.example/", ""));
                    ProxyManager.recordSuccess(url);
                    TaskScheduler.execute(new AnimatedNicksWriter(this, string));
                } else {
                    ProxyManager.recordFailure(url);
                    Gdx.app.b("updateAnimatedNicks", "done (" + nicks.size + " skins) via "
                            + url.replace("https://", "")
                                .replace(".gameserver.example/", ""));
                }
                owner.onAnimatedNicksUpdated();
                return true;
            }
        }
    }
}
