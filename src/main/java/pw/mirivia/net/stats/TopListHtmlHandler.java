/*
 * Parses the HTML all-time stats page fetched by fetchAllTimeStats. It finds the tables with ids
 * "toppers" and "topclans" and turns each of their rows into a ScoreEntry through
 * ScoreboardService.parseTopRow. The two lists are then passed to the shared future as one
 * TopListResult.
 */
package pw.mirivia.net.stats;

import com.badlogic.gdx.utils.Array;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import pw.mirivia.core.ResultFuture;
import pw.mirivia.pvp.HttpSuccessListener;

final class TopListHtmlHandler implements HttpSuccessListener {
    private ScoreboardService owner;
    private ResultFuture result;

    TopListHtmlHandler(ScoreboardService owner, ResultFuture result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final boolean onResponse(String htmlString) {
        ScoreboardService service = owner;
        Document htmlDoc = Jsoup.parse(htmlString);
        // A page without this id leaves the player list empty instead of failing.
        Element topSizetable = htmlDoc.getElementById("toppers");
        Array<ScoreEntry> topPlayers = new Array<ScoreEntry>();
        if (topSizetable != null) {
            // Every tr row goes to parseTopRow, so each must have the three td cells it needs, or
            // parsing throws.
            Elements topLevelRows = topSizetable.getElementsByTag("tr");
            for (int i = 0; i < topLevelRows.size(); i++) {
                topPlayers.add(ScoreboardService.parseTopRow(
                        topLevelRows.get(i)));
            }
        }
        // The clan table is read the same way, and a missing "topclans" element gives an empty
        // clan list.
        Element topClanTable = htmlDoc.getElementById("topclans");
        Array<ScoreEntry> topClans = new Array<ScoreEntry>();
        if (topClanTable != null) {
            Elements topClanRows = topClanTable.getElementsByTag("tr");
            for (int i = 0; i < topClanRows.size(); i++) {
                topClans.add(ScoreboardService.parseTopRow(
                        topClanRows.get(i)));
            }
        }
        // Players come first and clans second in the TopListResult, even when one or both lists
        // are empty.
        result.setResult(new TopListResult(
            service, topPlayers, topClans));
        return true;
    }
}
