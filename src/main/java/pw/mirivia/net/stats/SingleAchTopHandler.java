/*
 * Turns the JSON reply for getSingleAchTop into ScoreEntry rows and completes the future it shares
 * with SingleAchTopErrorHandler with an AchTopResult. The rows come from the "data" array inside
 * "achtop", not from the "players" array the overall handler reads. Each row's picture URL is
 * passed to the picture loader as it is read.
 */
package pw.mirivia.net.stats;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.Objects;

import pw.mirivia.core.AppContext;
import pw.mirivia.core.ResultFuture;
import pw.mirivia.pvp.HttpSuccessListener;

final class SingleAchTopHandler implements HttpSuccessListener {
    private ScoreboardService owner;
    private ResultFuture result;

    SingleAchTopHandler(ScoreboardService owner, ResultFuture result) {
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
        // A reply without "achtop" still completes the future, with an empty list.
        if (apiResponse.containsKey("achtop")) {
            JsonValue list = (JsonValue)apiResponse.get("achtop");
            JsonValue meta = list.get("meta");
            JsonValue entries = list.get("data");
            for (JsonValue entry : entries) {
                // The id key here is "donate_id", with an underscore, unlike "donateid" in the
                // overall achievement reply.
                int playerId = (int)entry.getInt("donate_id");
                // The score is read as a long and passed through as one, so per-achievement scores
                // beyond int range are kept.
                long score = entry.getLong("score");
                int rank = entry.getInt("rank");
                String name = entry.getString("name");
                String picUrl = entry.getString("picture");
                boolean isSelf = false;
                // A stored id that is neither empty nor null must be numeric, or parseInt throws a
                // NumberFormatException out of this method.
                if (!Objects.equals(AppContext.settings().getPlayerId(), "")
                        && AppContext.settings().getPlayerId() != null) {
                    if (playerId == Integer.parseInt(
                            AppContext.settings().getPlayerId())) {
                        isSelf = true;
                    }
                }
                entryList.add(new ScoreEntry(rank, playerId, score, name, picUrl, isSelf));
                AppContext.pictures().load(picUrl);
            }
        }
        // The same AchTopResult type as the overall leaderboard is used, so callers handle both
        // feeds alike.
        result.setResult(new AchTopResult(
                service, entryList));
        return true;
    }
}
