/*
 * Holds one rating entry: an id, a rating, a list position and a label. Equality and hashing use
 * only the id.
 */
package pw.mirivia.pvp;

public final class PlayerRating {
    /**
     * id is the only field that equals and hashCode read.
     */
    private int id;
    /**
     * No constructor argument or setter assigns score, so it keeps its default of 0.
     */
    private int score;
    private int position;
    private float rating;
    private String label;

    public PlayerRating(int id, float rating, int position, String label) {
        this.id = id;
        this.rating = rating;
        this.position = position;
        this.label = label;
    }

    public final int getId() {
        return this.id;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getPosition() {
        return this.position;
    }

    public final float getRating() {
        return this.rating;
    }

    public final int getScore() {
        return this.score;
    }

    @Override
    public final int hashCode() {
        // Derived from the id alone to match equals; for example, id 5 gives 36.
        return 31 + this.id;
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
        PlayerRating other = (PlayerRating) obj;
        // Entries with the same id are equal even when their rating, position or label differ, so
        // a set keeps only one of them.
        if (this.id != other.id) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        // Shows only the id and the rating.
        return getClass().getSimpleName() + " [" + "id=" + this.id + ", " + "rating=" + this.rating
                + "]";
    }
}
