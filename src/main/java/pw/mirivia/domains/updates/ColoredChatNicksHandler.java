/*
 * Reads the colored-chat-nicks response as a JSON object and copies each entry into an ObjectMap
 * keyed by the key's string form. That map goes to owner.data.setColoredChatNicks. At least one
 * group counts as a success and saves the raw text through ColoredChatNicksWriter. No groups still
 * replaces the data but marks the URL failed. An empty body schedules a ColoredChatNicksRetryTask
 * with 1000L instead.
 */
package pw.mirivia.domains.updates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import pw.mirivia.pvp.HttpSuccessListener;
import pw.mirivia.pvp.ProxyManager;
import pw.mirivia.core.TaskScheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class ColoredChatNicksHandler implements HttpSuccessListener {

    private String url;
    final ServerRepository owner;

    ColoredChatNicksHandler(ServerRepository owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final boolean onResponse(String response) {
        if (response.length() == 0) {
            Gdx.app.b("updateColoredChatNicks", "empty response via "
                    + url.replace("https://", "").replace(".gameserver.example/", ""));
            ProxyManager.recordFailure(url);
            TaskScheduler.schedule(1000L, new ColoredChatNicksRetryTask(this));
            return false;
        } else {
            // The response is a JSON object whose values are arrays, keyed by group name
            ObjectMap<String, Array> groups = new ObjectMap<>();
            // Each value is cast to Array, so a value Json did not return as an Array throws
            // ClassCastException. Text fromJson cannot parse throws before anything is stored. For
            // {"red":["a"],"blue":["b","c"]}, groups ends with size 2.
            for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) new Json().fromJson(HashMap.class, response)).entrySet()) {
                groups.put(entry.getKey().toString(), (Array) entry.getValue());
            }
            owner.data.setColoredChatNicks(groups);

            if (groups.size > 0) {
                Gdx.app.a("updateColoredChatNicks", "done (" + groups.size + " groups) via "
                        + url.replace("https://", "").replace(".gameserver.example/", ""));
                ProxyManager.recordSuccess(url);
                TaskScheduler.execute(new ColoredChatNicksWriter(this, response));
            } else {
                ProxyManager.recordFailure(url);
                Gdx.app.b("updateColoredChatNicks", "done (" + groups.size + " groups) via "
                        + url.replace("https://", "").replace(".gameserver.example/", ""));
            }

            return true;
        }
    }
}
