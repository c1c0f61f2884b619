/*
 * Immutable key made of two Tokens and a Rank, with value equality so it can serve in hash maps
 * and sets. Any field may be null, and two nulls in the same slot compare equal.
 */
package keys;

import app.analysis.Rank;
import app.analysis.Token;

public final class KeyTriple {

    public final Token first;
    public final Token second;
    public final Rank level;

    public KeyTriple(Token first, Token second, Rank level) {
        this.first = first;
        this.second = second;
        this.level = level;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof KeyTriple)) {
            return false;
        }
        KeyTriple other = (KeyTriple) obj;
        Token first = this.first;
        Token otherFirst = other.first;
        if (first == null) {
            if (otherFirst != null) {
                return false;
            }
        } else if (!first.equals(otherFirst)) {
            return false;
        }
        Token second = this.second;
        Token otherSecond = other.second;
        if (second == null) {
            if (otherSecond != null) {
                return false;
            }
        } else if (!second.equals(otherSecond)) {
            return false;
        }
        Rank level = this.level;
        Rank otherLevel = other.level;
        if (level == null) {
            if (otherLevel != null) {
                return false;
            }
        } else if (!level.equals(otherLevel)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Token first = this.first;
        int i = 0;
        int hashCode = first == null ? 0 : first.hashCode();
        Token second = this.second;
        // XOR combines the three hashes, with null as 0. Swapping first and second gives the same
        // hash, though equals tells them apart. Equal first and second cancel out, leaving just
        // the level's hash.
        int hashCode2 = hashCode ^ (second == null ? 0 : second.hashCode());
        Rank level = this.level;
        if (level != null) {
            i = level.hashCode();
        }
        return hashCode2 ^ i;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[ ");
        sb.append(this.first);
        sb.append(" , ");
        sb.append(this.second);
        sb.append(" : ");
        Rank level = this.level;
        // Shows the Rank by its index, as in "[ a , b : 2 ]", while equals compares whole Rank
        // objects.
        sb.append(level == null ? "null" : (Object) Integer.valueOf(level.index));
        sb.append(" ]");
        return sb.toString();
    }
}
