/*
 * Holds one achievement record as a mutable bean: a no-argument constructor, then numeric stats,
 * texts in two languages, a status and a tier list filled through setters. getLocalizedName
 * chooses between the two names using the current Game language setting. equals, hashCode and
 * toString all cover the same eleven fields, so two records match only when every field does.
 */
package pw.mirivia.domains.updates;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import pw.mirivia.engine.Game;
import pw.mirivia.resources.I18n.Language;

/**
 * Class represents game achievements
 */
public final class Achievement {
    private int achievementType;
    private String format;
    /**
     * Kept as a long, unlike the int counters beside it, so it can hold values past
     * Integer.MAX_VALUE.
     */
    private long achievementValue;
    private int achievementRank;
    /**
     * Has a setter but no getter; only equals, hashCode and toString read it.
     */
    private int achievementPlayers;
    private int totalPoints;
    private String achievementNameRu;
    private String achievementNameEn;
    private int maxPossibleTier;
    /**
     * A raw List, so its element type is not checked. getTiers returns this same list object, so a
     * caller's edits change the achievement, and setTiers may swap in any list, including null.
     */
    private List tiers;
    private String status;

    /**
     * All other fields start at Java defaults: zero for the numbers and null for the strings.
     */
    public Achievement() {
        tiers = new ArrayList();
    }

    public final int getAchievementType() {
        return achievementType;
    }

    public final void setAchievementType(int achievementType) {
        this.achievementType = achievementType;
    }

    public final String getFormat() {
        return format;
    }

    public final void setFormat(String format) {
        this.format = format;
    }

    public final long getAchievementValue() {
        return achievementValue;
    }

    public final void setAchievementValue(long achievementValue) {
        this.achievementValue = achievementValue;
    }

    public final int getAchievementRank() {
        return achievementRank;
    }

    public final void setAchievementRank(int achievementRank) {
        this.achievementRank = achievementRank;
    }

    public final void setAchievementPlayers(int achievementPlayers) {
        this.achievementPlayers = achievementPlayers;
    }

    public final int getTotalPoints() {
        return totalPoints;
    }

    public final void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public final String getAchievementNameRu() {
        return achievementNameRu;
    }

    public final void setAchievementNameRu(String achievementNameRu) {
        this.achievementNameRu = achievementNameRu;
    }

    public final String getAchievementNameEn() {
        return achievementNameEn;
    }

    public final void setAchievementNameEn(String achievementNameEn) {
        this.achievementNameEn = achievementNameEn;
    }

    /**
     * Returns the Russian name only when the app language is RU, otherwise the English one. Either
     * can be null if its setter was never called.
     */
    public final String getLocalizedName() {
        String name = achievementNameEn;
        if (Game.settings().getLanguage() == Language.RU) name = achievementNameRu;

        return name;
    }

    public final int getMaxPossibleTier() {
        return maxPossibleTier;
    }

    public final void setMaxPossibleTier(int maxPossibleTier) {
        this.maxPossibleTier = maxPossibleTier;
    }

    public final List getTiers() {
        return tiers;
    }

    public final void setTiers(List tiers) {
        this.tiers = tiers;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    @Override
    public final boolean equals(Object o) {
        // Objects.equals on the int and long fields boxes them, which compares values just as ==
        // would; the tiers are compared with List.equals, element by element in order.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Achievement that = (Achievement) o;
        return Objects.equals(achievementType, that.achievementType) &&
               Objects.equals(achievementValue, that.achievementValue) &&
               Objects.equals(achievementRank, that.achievementRank) &&
               Objects.equals(achievementPlayers, that.achievementPlayers) &&
               Objects.equals(totalPoints, that.totalPoints) &&
               Objects.equals(maxPossibleTier, that.maxPossibleTier) &&
               Objects.equals(format, that.format) &&
               Objects.equals(achievementNameRu, that.achievementNameRu) &&
               Objects.equals(achievementNameEn, that.achievementNameEn) &&
               Objects.equals(tiers, that.tiers) &&
               Objects.equals(status, that.status);
    }

    @Override
    public final int hashCode() {
        // Uses the same eleven fields as equals, so equal achievements hash alike. Because every
        // field has a setter, changing one after the object is used as a hash set element or map
        // key breaks its lookup.
        return Objects.hash(achievementType, format, achievementValue, achievementRank, achievementPlayers,
                            totalPoints, achievementNameRu, achievementNameEn, maxPossibleTier, tiers, status);
    }

    @Override
    public final String toString() {
        // Prints all eleven fields and wraps the four string fields in single quotes, so an unset
        // name appears as 'null'.
        return "Achievement{" +
               "achievementType=" + achievementType +
               ", format='" + format + '\'' +
               ", achievementValue=" + achievementValue +
               ", achievementRank=" + achievementRank +
               ", achievementPlayers=" + achievementPlayers +
               ", totalPoints=" + totalPoints +
               ", achievementNameRu='" + achievementNameRu + '\'' +
               ", achievementNameEn='" + achievementNameEn + '\'' +
               ", maxPossibleTier=" + maxPossibleTier +
               ", tiers=" + tiers +
               ", status='" + status + '\'' +
               '}';
    }
}
