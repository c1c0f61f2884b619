/*
 * TaggedIntPair is a Token that also carries a Rank and a mutable count.
 */
package app.analysis;

public final class TaggedIntPair extends Token {

  public final Rank band;
  /**
   * Token's final equals and hashCode ignore band and count.
   */
  public int count;

  public TaggedIntPair(int first, int second, Rank band) {
    super(first, second);
    this.band = band;
  }
}
