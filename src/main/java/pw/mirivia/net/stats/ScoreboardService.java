/*
 * Builds requests to the game API and to a stats file host. Each method returns a ResultFuture
 * right after send(), for a listener to fill later. POST calls send an ordered map of form params,
 * led by an action name, to AppContext.api().apiUrl(). GET calls build a path under statsBaseUrl()
 * from the player's name and a date, or from a stats file name. Success listeners parse the body
 * and set a result object; where an error listener gets the same future, failure sets null.
 * parseTopRow is shared with TopListHtmlHandler to turn HTML table rows into ScoreEntry objects.
 */
package pw.mirivia.net.stats;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import pw.mirivia.core.AppContext;
import pw.mirivia.core.ResultFuture;
import pw.mirivia.core.StringDecoder;
import pw.mirivia.domains.PlayerState;
import pw.mirivia.pvp.HttpRequest;
import pw.mirivia.pvp.ProxyManager;

/**
 * Fetches leaderboards and statistics from the server.
 */
public final class ScoreboardService {
    /**
     * Fetches the all-time top players by level.
     */
    public final ResultFuture allTimeLevelStops() {
        // Read player authentication data:
        String userId = "";
        // Null settings values stay as empty strings, so the params map never receives null for id
        // or pass.
        if (AppContext.settings().getPlayerId() != null) {
            userId = AppContext.settings().getPlayerId();
        }
        String userPassword = "";
        if (AppContext.settings().getPassword() != null) {
            userPassword = AppContext.settings().getPassword();
        }
        // A logged-out session sends blank credentials even when stored ones exist. A stored id
        // "42" with isLoggedIn() false posts id="" and pass="".
        if (!AppContext.api().isLoggedIn()) {
            userId = "";
            userPassword = "";
        }

        // Build the HTTP request:
        Map<String, String> params = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so the params are handed to HttpRequest as action,
        // id, pass.
        params.put("action", "alltimelevelstop");
        params.put("id", userId);
        params.put("pass", userPassword);
        HttpRequest req = new HttpRequest("POST", AppContext.api().apiUrl(), params);
        ResultFuture res = new ResultFuture();
        // On failure the error handler fills the future with a null result.
        req.setSuccessListener(new AllTimeStopHandler(this, res));
        // Both listeners get the same future. Whichever path runs completes it: the parsed result
        // on success, null on error.
        req.setErrorListener(new AllTimeStopErrorHandler(this, res));
        req.send();
        return res;
    }

    /**
     * Fetches this month's top players by level.
     */
    public final ResultFuture monthlyLevelStops() {
        // Read player authentication data:
        String userId = "";
        if (AppContext.settings().getPlayerId() != null) {
            userId = AppContext.settings().getPlayerId();
        }
        String userPassword = "";
        if (AppContext.settings().getPassword() != null) {
            userPassword = AppContext.settings().getPassword();
        }
        // The same logged-out rule as allTimeLevelStops blanks both credentials.
        if (!AppContext.api().isLoggedIn()) {
            userId = "";
            userPassword = "";
        }

        // Build the HTTP request:
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", "monthlylevelstop");
        params.put("id", userId);
        params.put("pass", userPassword);
        HttpRequest req = new HttpRequest("POST", AppContext.api().apiUrl(), params);
        ResultFuture res = new ResultFuture();
        // The monthly reply is parsed by MonthlyStopHandler, and its failure is reported by
        // MonthlyStopErrorHandler.
        req.setSuccessListener(new MonthlyStopHandler(this, res));
        req.setErrorListener(new MonthlyStopErrorHandler(this, res));
        req.send();
        return res;
    }

    /**
     * Fetches the top donators.
     */
    public final ResultFuture topDonators() {
        // Read player authentication data:
        String userId = "";
        if (AppContext.settings().getPlayerId() != null) {
            userId = AppContext.settings().getPlayerId();
        }
        String userPassword = "";
        if (AppContext.settings().getPassword() != null) {
            userPassword = AppContext.settings().getPassword();
        }
        // Credentials are blanked when logged out, as in the other POST calls.
        if (!AppContext.api().isLoggedIn()) {
            userId = "";
            userPassword = "";
        }

        // Build the HTTP request:
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", "topdonators");
        params.put("id", userId);
        params.put("pass", userPassword);
        HttpRequest req = new HttpRequest("POST", AppContext.api().apiUrl(), params);
        ResultFuture res = new ResultFuture();
        req.setSuccessListener(new TopDonatorsHandler(this, res));
        // The error handler here is built without res, so only TopDonatorsHandler is handed the
        // future.
        req.setErrorListener(new TopDonatorsErrorHandler(this));
        req.send();
        return res;
    }

    /**
     * Picks the stats host. It starts from the decoded base, then swaps "stat." for "ruenter."
     * when the UI language is "rus" or the current proxy is "rus". A proxy of "none" is checked
     * last and restores the plain base, so language "rus" with proxy "none" still gives the plain
     * host.
     */
    private static String statsBaseUrl() {
        String statsBaseUrl = StringDecoder.decode("/phk{wl=62zw]w5slwnlklzk*s~2zw]wz2nss");
        // Russian language or proxy switches to the "ruenter." host
        if (Objects.equals(AppContext.settings().getLanguage(), "rus")) {
            statsBaseUrl = StringDecoder.decode("/phk{wl=62zw]w5slwnlklzk*s~2zw]wz2nss")
                    .replace("stat.", "ruenter.");
        }
        if (Objects.equals(ProxyManager.getCurrentProxy(), "rus")) {
            statsBaseUrl = StringDecoder.decode("/phk{wl=62zw]w5slwnlklzk*s~2zw]wz2nss")
                    .replace("stat.", "ruenter.");
        }
        if (Objects.equals(ProxyManager.getCurrentProxy(), "none")) {
            statsBaseUrl = StringDecoder.decode("/phk{wl=62zw]w5slwnlklzk*s~2zw]wz2nss");
        }
        return statsBaseUrl;
    }

    /**
     * Fetches today's final stats file.
     * @param playerState Supplies the name or the file name of the stats.
     */
    public final ResultFuture fetchFinalStats(PlayerState playerState) {
        Calendar calendar = AppContext.settings().getCalendar();

        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so one is added. Month 3 and day 5 are then padded to
        // "03" and "05" to keep the name fixed-width.
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (month.length() == 1) {
          month = "0" + month;
        }
        if (day.length() == 1) {
          day = "0" + day;
        }

        String finalStatsUrl = "final/" + playerState.getName() + "-stats-" + year + "-" + month + "-" + day + ".txt";

        // A stats file name of two or more characters replaces the whole name-and-date path. An
        // empty or one-character name keeps the dated path, and a null name would make length()
        // throw.
        if (playerState.getStatsFileName().length() > 1) {
          finalStatsUrl = "final/" + playerState.getStatsFileName() + ".txt";
        }

        // Build the request for the stats file:
        HttpRequest req = new HttpRequest("GET", statsBaseUrl() + finalStatsUrl);
        ResultFuture res = new ResultFuture();
        // Only a success listener is attached, unlike the POST calls, which also set an error
        // listener.
        req.setSuccessListener(new FinalStatsHandler(this, res));
        req.send();
        return res;
    }

    public final ResultFuture fetchYesterdayStats(PlayerState playerState) {
        Calendar calendar = AppContext.settings().getCalendar();
        // The calendar is moved back one day before its fields are read. Calendar.add rolls over
        // months and years, so the first of a month gives the previous month's last day.
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }

        String finalStatsUrl = "final/" + playerState.getName() + "-stats-" + year + "-" + month + "-" + day + ".txt";

        if (playerState.getStatsFileName().length() > 1) {
            // The same override as fetchFinalStats: a stats file name of two or more characters
            // replaces the dated path.
            finalStatsUrl = "final/" + playerState.getStatsFileName() + ".txt";
        }

        // Build the request for the stats file:
        HttpRequest req = new HttpRequest("GET", statsBaseUrl() + finalStatsUrl);
        ResultFuture res = new ResultFuture();
        req.setSuccessListener(new YesterdayStatsHandler(this, res));
        req.send();
        return res;
    }

    /**
     * Fetches the current year's stats file.
     * @param playerState Supplies the name or the file name of the stats.
     */
    public final ResultFuture fetchCurrentYearStats(PlayerState playerState) {
        // No date goes into this path. Only the player name, or the stats file name below, picks
        // the file.
        String finalStatsUrl = "currentyear/" + playerState.getName() + "-currentyear.txt";

        if (playerState.getStatsFileName().length() > 1) {
          finalStatsUrl = "currentyear/" + playerState.getStatsFileName() + ".txt";
        }

        // Build the request for the stats file:
        HttpRequest req = new HttpRequest("GET", statsBaseUrl() + finalStatsUrl);
        ResultFuture res = new ResultFuture();
        req.setSuccessListener(new CurrentYearStatsHandler(this, res));
        req.send();
        return res;
    }

    public final ResultFuture fetchAllTimeStats(PlayerState playerState) {
        // The default path is "alltime/" followed by the player name and "-alltime.txt". A stats
        // file name of two or more characters replaces it.
        String finalStatsUrl = "alltime/" + playerState.getName() + "-alltime.txt";

        if (playerState.getStatsFileName().length() > 1) {
          finalStatsUrl = "alltime/" + playerState.getStatsFileName() + ".txt";
        }

        // Build the request for the stats file:
        HttpRequest req = new HttpRequest("GET", statsBaseUrl() + finalStatsUrl);
        ResultFuture res = new ResultFuture();
        // The all-time file is read as HTML by TopListHtmlHandler, which fills player and clan
        // tables through parseTopRow.
        req.setSuccessListener(new TopListHtmlHandler(this, res));
        req.send();
        return res;
    }

    public final ResultFuture getSingleAchTop(int achId) {
        // Read player authentication data:
        String userAchId = "";
        // achtopid is sent only when logged in with a stored id that is neither null nor empty.
        // Otherwise the request carries no achtopid key at all.
        if (AppContext.api().isLoggedIn()) {
            if (AppContext.settings().getPlayerId() != null) {
                userAchId = AppContext.settings().getPlayerId();
            }
        }

        // Build our HTTP request:
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", "getsingleachtop");
        // Asks for 100 entries starting at "0". getAchTop asks for the same length but starts at
        // "1".
        params.put("achtopstart", "0");
        params.put("achtoplen", "100");
        // The achievement id is sent as its decimal string, so 7 becomes "7".
        params.put("achid", String.valueOf(achId));
        if (!userAchId.equals("")) {
            params.put("achtopid", userAchId);
        }

        HttpRequest req = new HttpRequest("POST", AppContext.api().apiUrl(), params);
        ResultFuture res = new ResultFuture();
        req.setSuccessListener(new SingleAchTopHandler(this, res));
        req.setErrorListener(new SingleAchTopErrorHandler(this, res));
        req.send();
        return res;
    }

    public final ResultFuture getAchTop() {
        // Read player authentication data:
        String userAchId = "";
        if (AppContext.api().isLoggedIn()) {
            if (AppContext.settings().getPlayerId() != null) {
                userAchId = AppContext.settings().getPlayerId();
            }
        }

        // Build our HTTP request:
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", "getachtop");
        params.put("achtopstart", "1");
        params.put("achtoplen", "100");
        // The same rule as getSingleAchTop: achtopid is added only for a non-empty id taken while
        // logged in.
        if (!userAchId.equals("")) {
            params.put("achtopid", userAchId);
        }

        HttpRequest req = new HttpRequest("POST", AppContext.api().apiUrl(), params);
        ResultFuture res = new ResultFuture();
        req.setSuccessListener(new AchTopHandler(this, res));
        req.setErrorListener(new AchTopErrorHandler(this, res));
        req.send();
        return res;
    }

    /**
     * Fetches the battle rating of the user's account.
     * @param serverName The server to fetch the rating for.
     */
    public final ResultFuture getAccountRating(final String serverName) {
        // Read player authentication data:
        String userId = "";
        if (AppContext.settings().getPlayerId() != null) {
            userId = AppContext.settings().getPlayerId();
        }
        String userPassword = "";
        if (AppContext.settings().getPassword() != null) {
            userPassword = AppContext.settings().getPassword();
        }
        // Logged-out calls blank the credentials but still send servername.
        if (!AppContext.api().isLoggedIn()) {
            userId = "";
            userPassword = "";
        }

        // Build the HTTP request:
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", "accountrating");
        params.put("id", userId);
        params.put("pass", userPassword);
        // serverName is put in as given. A null value would be stored in the map as null.
        params.put("servername", serverName);
        HttpRequest req = new HttpRequest("POST", AppContext.api().apiUrl(), params);
        ResultFuture res = new ResultFuture();
        req.setSuccessListener(new BattleRatingHandler(this, res));
        req.setErrorListener(new BattleRatingErrorHandler(this, res));
        req.send();
        return res;
    }

    /**
     * Expects at least three td cells: place, name with a link, and score. A row with cells "3",
     * "Bob" (href "globalstatistics/Bob") and "1200" yields ScoreEntry(3, 1200L, "Bob", "Bob").
     * Fewer cells throw IndexOutOfBoundsException, and non-numeric place or score text throws
     * NumberFormatException. The score is parsed as a long, so values beyond int range fit.
     */
    static ScoreEntry parseTopRow(Element row) {
        Elements entryCol = row.getElementsByTag("td");
        int place = Integer.valueOf(entryCol.get(0).text());
        String name = entryCol.get(1).text();
        long score = Long.parseLong(entryCol.get(2).text());
        // jsoup's Elements.attr returns the href of the first element in the name cell that has
        // one, or "" when none does. Removing "globalstatistics/" then leaves the trailing part.
        String link = entryCol.get(1).getAllElements().attr("href");
        link = link.replace("globalstatistics/","");
        return new ScoreEntry(
                place, score, name, link);
    }
}
