/*
 * Parses the JSON reply for allTimeLevelStops into ScoreEntry rows that hold place, level, name
 * and a self flag. It then completes the future it shares with AllTimeStopErrorHandler.
 */
package pw.mirivia.net.stats;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;

import pw.mirivia.core.ResultFuture;
import pw.mirivia.pvp.HttpSuccessListener;

final class AllTimeStopHandler implements HttpSuccessListener {
    private ScoreboardService owner;
    private ResultFuture result;

    AllTimeStopHandler(ScoreboardService owner, ResultFuture result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final boolean onResponse(String jsonString) {
        ScoreboardService service = owner;
        Array<ScoreEntry> entryList = new Array<ScoreEntry>();
        Json json = new Json();
        @SuppressWarnings("unchecked")
        HashMap<String,Object> apiResponse = json.fromJson(HashMap.class, jsonString);
        // A reply without "rating" still yields a result object holding an empty list, so on this
        // path the future never gets null.
        if (apiResponse.containsKey("rating")) {
            Array<JsonValue> entries = (Array)apiResponse.get("rating");
            for (JsonValue entry : entries) {
                int level = (int)entry.getInt("level");
                int place = (int)entry.getInt("place");
                String name = entry.getString("name");
                String self = entry.getString("self");
                boolean isSelf = false;
                // Only the exact string "1" marks the local player's row. "0", "true" or any other
                // value leaves the flag false.
                if (self.equals("1")) {
                    isSelf = true;
                }
                entryList.add(new ScoreEntry(place, level, name, isSelf));
            }
        }
        // The same list instance is passed as both list arguments of AllTimeStopResult.
        result.setResult(new AllTimeStopResult(service, entryList, entryList));
        return true;
    }
}
