/*
 * Holds one PvP player row as read-only values and turns some of them into display text.
 * getDisplayName picks the best non-empty name. getStateText maps a numeric state code to a
 * localized or fixed label. Equality and hashing rely on donid alone.
 */
package pw.mirivia.pvp;

import com.badlogic.gdx.graphics.Color;
import pw.mirivia.resources.I18n;

public final class PvpPlayerInfo {
    /**
     * key and uid are read only by toString.
     */
    private int key;
    private int uid;
    private String name;
    private int donid;
    private int state;
    /**
     * The rating is kept as text, not as a number.
     */
    private String rating;
    private String nickname;
    private int level;
    private String clan;
    private int pointsLost;
    private int pointsWon;
    private String tag;

    /**
     * The parameters take pointsLost before pointsWon; callers must keep this order.
     */
    public PvpPlayerInfo(int key, int uid, String name, int donid, int state, String rating, String nickname,
            int level, String clan, int pointsLost, int pointsWon, String tag) {
        this.key = key;
        this.uid = uid;
        this.name = name;
        this.donid = donid;
        this.state = state;
        this.rating = rating;
        this.nickname = nickname;
        this.level = level;
        this.clan = clan;
        this.pointsWon = pointsWon;
        this.pointsLost = pointsLost;
        this.tag = tag;
    }

    public final String getName() {
        return this.name;
    }

    public final int getPointsWon() {
        return this.pointsWon;
    }

    public final int getPointsLost() {
        return this.pointsLost;
    }

    public final String getDisplayName() {
        // Precedence is nickname, then name, then "Player"; null and empty both count as absent.
        // For example, name "Ann" with an empty nickname gives "Ann".
        String displayName = "Player";
        if (this.name != null && this.name.length() > 0) {
            displayName = this.name;
        }
        if (this.nickname != null && this.nickname.length() > 0) {
            displayName = this.nickname;
        }
        return displayName;
    }

    public final int getDonid() {
        return this.donid;
    }

    public final int getState() {
        return this.state;
    }

    public final String getTag() {
        return this.tag;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getStateText() {
        String stateText = "---";
        // Codes 0–3, 5 and 6 use localized strings, codes 4 and 7–9 use fixed text, and any other
        // code shows "---".
        switch (this.state) {
            case 0:
                stateText = I18n.PVP_STATE_0.get();
                break;
            case 1:
                stateText = I18n.PVP_STATE_1.get();
                break;
            case 2:
                stateText = I18n.PVP_STATE_2.get();
                break;
            case 3:
                stateText = I18n.PVP_STATE_3.get();
                break;
            case 4:
                stateText = "@PVP";
                break;
            case 5:
                stateText = I18n.PVP_STATE_5.get();
                break;
            case 6:
                stateText = I18n.PVP_STATE_6.get();
                break;
            case 7:
                stateText = "PVP over";
                break;
            case 8:
                stateText = "@";
                break;
            case 9:
                stateText = "AFK";
                break;
        }
        return stateText;
    }

    public final Color getStateColor() {
        // Returns Color.BLUE for every state. That object is libGDX's shared static constant, so a
        // caller that changes it changes it everywhere.
        Color stateColor = Color.BLUE;
        if (this.state == 9) {
            return Color.BLUE;
        }
        return stateColor;
    }

    public final String getRating() {
        return this.rating;
    }

    public final String getClan() {
        return this.clan;
    }

    @Override
    public final int hashCode() {
        // Uses donid only, to stay consistent with equals; for example, donid 7 gives 38.
        return 31 + this.donid;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PvpPlayerInfo other = (PvpPlayerInfo) obj;
        // Rows with the same donid are equal even if key, uid, name or state differ.
        if (this.donid != other.donid) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        // Leaves out nickname, level, clan, points and tag.
        return getClass().getSimpleName() + " [" + "key=" + this.key + ", " + "uid=" + this.uid
                + ", " + "name=" + this.name + ", " + "donid=" + this.donid + ", " + "state=" + this.state
                + ", " + "rating=" + this.rating + "]";
    }
}
