/*
 * RatioTracker is an abstract RowReader holding counter arrays (4 and 8 slots, with two 4-slot
 * halves) and float min/max arrays. It offers static helpers that adjust a counter chosen by the
 * smallest or largest float, and a check on a four-count ratio.
 */
package app.analysis;

import reader.RowReader;

public abstract class RatioTracker extends RowReader {
  public final int[] counts4 = new int[4];
  public final int[] counts8 = new int[8];
  public final float[] minValues = new float[4];
  public final float[] maxValues = new float[4];
  /**
   * Both halves have counts8.length / 2 = 4 slots.
   */
  public final int[] leftCounts = new int[counts8.length / 2];
  public final int[] rightCounts = new int[counts8.length / 2];

  /**
   * Only the first counts.length entries of values are scanned, so values must be at least that
   * long.
   */
  public static void decrementMin(float[] values, int[] counts) {
    int min = 0;
    float minValue = values[0];
    for (int i = 1; i < counts.length; ++i) {
      // The strict comparison keeps the earliest index on ties: values {2, 1, 1, 5} decrements
      // counts[1].
      if (values[i] < minValue) {
        min = i;
        minValue = values[i];
      }
    }
    counts[min]--;
  }

  public static void incrementMax(float[] values, int[] counts) {
    int max = 0;
    float maxValue = values[0];
    for (int i = 1; i < counts.length; ++i) {
      // Ties keep the earliest index, as in decrementMin.
      if (values[i] > maxValue) {
        max = i;
        maxValue = values[i];
      }
    }
    counts[max]++;
  }

  /**
   * Needs at least four counts; only counts[0..3] form the ratio, but the min/max scan covers
   * every entry.
   */
  public static boolean isRatioValid(int[] counts) {
    // Example: {10, 10, 2, 2} gives 20 / 24 = 0.8333, inside the range; all-zero counts give NaN,
    // which passes both comparisons.
    float average = (counts[0] + counts[1]) / (float) (counts[0] + counts[1] + counts[2] + counts[3]);
    if (average < 0.7916667F || average > 0.89285713F) {
      return false;
    }
    int min = Integer.MAX_VALUE;
    int max = Integer.MIN_VALUE;
    for (int counter:counts) {
      if (counter > max) {
        max = counter;
      }
      if (counter < min) {
        min = counter;
      }
    }
    // Rejects when the largest count is at least ten times the smallest; {10, 10, 2, 2} passes (10
    // < 20), and any zero count fails because max >= 0.
    return !(max >= 10 * min);
  }

}
