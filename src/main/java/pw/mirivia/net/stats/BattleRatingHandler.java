/*
 * Parses the JSON reply for getAccountRating into ScoreEntry rows. Each row holds rating, place,
 * name, self flag, color, kills and deaths. It then completes the future it shares with
 * BattleRatingErrorHandler with a BattleRatingResult.
 */
package pw.mirivia.net.stats;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;

import pw.mirivia.core.ResultFuture;
import pw.mirivia.pvp.HttpSuccessListener;

final class BattleRatingHandler implements HttpSuccessListener {
    private ScoreboardService owner;
    private ResultFuture result;

    BattleRatingHandler(ScoreboardService owner, ResultFuture result) {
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
        // A reply without "rating" still completes the future, with an empty list.
        if (apiResponse.containsKey("rating")) {
            Array<JsonValue> entries = (Array)apiResponse.get("rating");
            for (JsonValue entry : entries) {
                // Rating is read as a float; place, color, kills and deaths are read as ints.
                float rating = (float)entry.getFloat("rating");
                int place = (int)entry.getInt("place");
                int petColor = (int)entry.getInt("color");
                int killCount = (int)entry.getInt("kills");
                int deathCount = (int)entry.getInt("deaths");
                String name = entry.getString("name");
                String self = entry.getString("self");
                boolean isSelf = false;
                // Self here means any value other than "0". So "1" and "2" both mark the row,
                // unlike the level handlers, which accept only "1".
                if (!self.equals("0")) {
                    isSelf = true;
                }
                entryList.add(new ScoreEntry(
                        rating, place, name, isSelf, petColor, killCount,
                        deathCount));
            }
        }
        // The same list instance is passed as both list arguments.
        result.setResult(new BattleRatingResult(service,
                entryList, entryList));
        return true;
    }
}
