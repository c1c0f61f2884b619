/*
 * Token is an immutable pair of ints with value equality and a compact string form.
 */
package app.analysis;

public class Token {
  public final int first;
  public final int second;
  public Token(int x, int y) {
    this.first = x;
    this.second = y;
  }

  @Override
  public final boolean equals(Object o) {
    // A subclass instance such as TaggedIntPair equals a plain Token holding the same two ints.
    if (!(o instanceof Token)) {
      return false;
    }
    Token other = (Token) o;
    return this.first == other.first && this.second == other.second;
  }

  @Override
  public final int hashCode() {
    // XOR makes (3, 7) and (7, 3) collide, and any (a, a) hashes to 0.
    return this.first ^ this.second;
  }

  @Override
  public final String toString() {
    // Example: first 3, second 7 gives "3(7)".
    return this.first + "(" + this.second + ')';
  }
}
