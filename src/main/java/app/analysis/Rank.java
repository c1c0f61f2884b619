/*
 * Rank holds an index, two points on one row y (start and end) and an offsets array, and compares
 * and hashes by index alone.
 */
package app.analysis;

import scanning.Point2;

public final class Rank {
  public final int index;
  public final Point2[] cells;
  public final int[] offsets;

  public Rank(int index, int start, int end, int y, int[] offsets) {
    this.index = index;
    this.offsets = offsets;
    // cells[0] is (start, y) and cells[1] is (end, y); the offsets array is kept as passed, not
    // copied.
    this.cells = new Point2[]{new Point2(start, y), new Point2(end, y)};
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof Rank)) {
      return false;
    }
    Rank pair = (Rank) o;
    // Only index is compared, so two ranks with different cells or offsets are equal when their
    // indexes match.
    return index == pair.index;
  }

  @Override
  public final int hashCode() {
    return index;
  }
}
