/*
 * Confirms candidate centers of a five-run 1:1:3:1:1 pattern in a BitMatrix and pools them in
 * possibleCenters. crossCheckDiagonal takes a row and the five run lengths that ended at
 * endColumn. It re-measures the pattern vertically through the estimated column, then horizontally
 * through the row found that way, then along the diagonal through the resulting point. Only when
 * all three passes agree does it merge the point into a close stored center or append a new one.
 * Every pass clears and reuses the shared stateCount array, so calls on one instance must not
 * overlap; hasConsistentModuleSize and the two comparators then work on the pooled centers.
 */
package finder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import t6.ResultCallback;
import matrix.BitMatrix;

public final class FinderPatternDetector {
   public final BitMatrix image;
   /**
    * Raw list of FinderPattern entries; a confirmed point either replaces a nearby entry in place
    * or is appended at the end, so entries stay in first-seen order.
    */
   public final ArrayList possibleCenters;
   public boolean found;
   /**
    * Scratch counts for the five runs, index 0 being the far outer run before the middle and 4 the
    * far outer run after it; each pass of crossCheckDiagonal overwrites it, so its contents only
    * mean something within one call.
    */
   public final int[] stateCount;
   /**
    * May be null; it is checked before each use.
    */
   public final ResultCallback callback;

   public FinderPatternDetector(BitMatrix image, ResultCallback callback) {
      this.image = image;
      this.possibleCenters = new ArrayList<>();
      this.stateCount = new int[5];
      this.callback = callback;
   }

   /**
    * end is the index just past the last run, so stepping back over runs 4 and 3 reaches the end
    * of the middle run, and half of run 2 back from there is its midpoint: counts {1,1,3,1,1} with
    * end 10 give 10-1-1-1.5 = 6.5.
    */
   public static float centerFromEnd(int[] counts, int end) {
      return (float) (end - counts[4] - counts[3]) - (float) counts[2] / 2.0F;
   }

   /**
    * A zero run or a total under 7 fails at once; otherwise the module is total/7, each outer run
    * must be within half a module of it and the middle run within 1.5 modules of three modules.
    * {2,2,6,2,2} gives module 2 and passes exactly; {4,1,3,1,1} gives module about 1.43, and its
    * first run is 2.57 away against a limit of 0.71, so it fails.
    */
   public static boolean foundPatternCross(int[] counts) {
      int total = 0;

      for (int i = 0; i < 5; ++i) {
         int count = counts[i];
         if (count == 0) {
            return false;
         }

         total += count;
      }

      if (total < 7) {
         return false;
      }

      float moduleSize = (float) total / 7.0F;
      float maxVariance = moduleSize / 2.0F;
      return Math.abs(moduleSize - (float) counts[0]) < maxVariance && Math.abs(moduleSize - (float) counts[1]) < maxVariance && Math.abs(moduleSize * 3.0F - (float) counts[2]) < 3.0F * maxVariance && Math.abs(moduleSize - (float) counts[3]) < maxVariance && Math.abs(moduleSize - (float) counts[4]) < maxVariance;
   }

   public static void clearStateCount(int[] counts) {
      for (int i = 0; i < counts.length; ++i) {
         counts[i] = 0;
      }

   }

   /**
    * Returns true only if the pattern described by counts, ending at endColumn on row, passes all
    * three passes; counts is only read, and any failed pass returns false with possibleCenters
    * unchanged.
    */
   public final boolean crossCheckDiagonal(int row, int endColumn, int[] counts) {
      // The horizontal total serves as the reference size for both tolerance checks and for the
      // module size stored with the center.
      int totalCount = counts[0] + counts[1] + counts[2] + counts[3] + counts[4];
      int centerColumn = (int) centerFromEnd(counts, endColumn);
      // The middle run's length caps each outer run in the vertical pass; a run that grows to
      // about this length ends the attempt.
      int maxCount = counts[2];
      BitMatrix image = this.image;
      int height = image.d;
      int[] stateCount = this.stateCount;
      clearStateCount(stateCount);

      // Vertical cross-check through the candidate column.
      int y;
      // Moves toward row 0 while image.c(centerColumn, y) holds, counting the middle run; y stops
      // at the first row where it fails, or at -1.
      for (y = row; y >= 0 && image.c(centerColumn, y); --y) {
         ++stateCount[2];
      }

      float centerY = Float.NaN;
      // Reaching row 0 still inside the middle run leaves no room for the outer runs, so centerY
      // stays NaN.
      if (y >= 0) {
         for (; y >= 0 && !image.c(centerColumn, y); --y) {
            if (stateCount[1] > maxCount) {
               break;
            }

            ++stateCount[1];
         }

         if (y >= 0 && stateCount[1] <= maxCount) {
            for (; y >= 0 && image.c(centerColumn, y); --y) {
               if (stateCount[0] > maxCount) {
                  break;
               }

               ++stateCount[0];
            }

            if (stateCount[0] <= maxCount) {
               // Resumes just past row for the rest of the middle run, because row itself was
               // already counted by the first loop.
               for (y = row + 1; y < height && image.c(centerColumn, y); ++y) {
                  ++stateCount[2];
               }

               // Running off the far edge inside the middle run ends the attempt.
               if (y != height) {
                  for (; y < height && !image.c(centerColumn, y); ++y) {
                     if (stateCount[3] >= maxCount) {
                        break;
                     }

                     ++stateCount[3];
                  }

                  if (y != height && stateCount[3] < maxCount) {
                     for (; y < height && image.c(centerColumn, y); ++y) {
                        if (stateCount[4] >= maxCount) {
                           break;
                        }

                        ++stateCount[4];
                     }

                     // The vertical sum must be within 2/5 of totalCount: with totalCount 14 a sum
                     // of 19 passes (5*5 = 25 < 28) and 20 fails (30 >= 28); the ratio test then
                     // looks at the vertical runs alone.
                     if (stateCount[4] < maxCount && Math.abs(stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4] - totalCount) * 5 < totalCount * 2 && foundPatternCross(stateCount)) {
                        // y is one past the last run here, which is the end value centerFromEnd
                        // expects.
                        centerY = centerFromEnd(stateCount, y);
                     }
                  }
               }
            }
         }
      }

      if (Float.isNaN(centerY)) {
         return false;
      }

      // Horizontal cross-check through the vertical center.
      int centerRow = (int) centerY;
      // The horizontal pass is capped by the caller's middle-run length, not by the vertical one.
      int maxHorizontalCount = counts[2];
      clearStateCount(stateCount);

      int x;
      // Repeats the same walk along centerRow, starting at centerColumn and moving toward column
      // 0.
      for (x = centerColumn; x >= 0 && image.c(x, centerRow); --x) {
         ++stateCount[2];
      }

      int width = image.c;
      float centerX = Float.NaN;
      if (x >= 0) {
         for (; x >= 0 && !image.c(x, centerRow); --x) {
            if (stateCount[1] > maxHorizontalCount) {
               break;
            }

            ++stateCount[1];
         }

         if (x >= 0 && stateCount[1] <= maxHorizontalCount) {
            for (; x >= 0 && image.c(x, centerRow); --x) {
               if (stateCount[0] > maxHorizontalCount) {
                  break;
               }

               ++stateCount[0];
            }

            if (stateCount[0] <= maxHorizontalCount) {
               for (x = centerColumn + 1; x < width && image.c(x, centerRow); ++x) {
                  ++stateCount[2];
               }

               if (x != width) {
                  for (; x < width && !image.c(x, centerRow); ++x) {
                     if (stateCount[3] >= maxHorizontalCount) {
                        break;
                     }

                     ++stateCount[3];
                  }

                  if (x != width && stateCount[3] < maxHorizontalCount) {
                     for (; x < width && image.c(x, centerRow); ++x) {
                        if (stateCount[4] >= maxHorizontalCount) {
                           break;
                        }

                        ++stateCount[4];
                     }

                     // The horizontal tolerance is tighter, 1/5 of totalCount: with 14, a sum of
                     // 16 passes (10 < 14) and 17 fails (15 >= 14).
                     if (stateCount[4] < maxHorizontalCount && Math.abs(stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4] - totalCount) * 5 < totalCount && foundPatternCross(stateCount)) {
                        centerX = centerFromEnd(stateCount, x);
                     }
                  }
               }
            }
         }
      }

      if (Float.isNaN(centerX)) {
         return false;
      }

      // Diagonal cross-check through the found center.
      int centerCol = (int) centerX;
      clearStateCount(stateCount);

      int offset;
      // Walks toward (0,0) from the found center, offset 0 included, one row and one column per
      // step, while both coordinates stay non-negative.
      for (offset = 0; centerRow >= offset && centerCol >= offset && image.c(centerCol - offset, centerRow - offset); ++offset) {
         ++stateCount[2];
      }

      boolean diagonalFound = false;
      // Unlike the straight passes, the diagonal runs have no length cap; each stage only needs
      // the run before it to be non-empty.
      if (stateCount[2] != 0) {
         for (; centerRow >= offset && centerCol >= offset && !image.c(centerCol - offset, centerRow - offset); ++offset) {
            ++stateCount[1];
         }

         if (stateCount[1] != 0) {
            for (; centerRow >= offset && centerCol >= offset && image.c(centerCol - offset, centerRow - offset); ++offset) {
               ++stateCount[0];
            }

            if (stateCount[0] != 0) {
               // The walk away from (0,0) starts at step 1 because offset 0 was already counted;
               // step keeps growing across all three runs.
               int step = 1;
               while (centerRow + step < height && centerCol + step < width && image.c(centerCol + step, centerRow + step)) {
                  ++stateCount[2];
                  ++step;
               }

               while (centerRow + step < height && centerCol + step < width && !image.c(centerCol + step, centerRow + step)) {
                  ++stateCount[3];
                  ++step;
               }

               if (stateCount[3] != 0) {
                  while (centerRow + step < height && centerCol + step < width && image.c(centerCol + step, centerRow + step)) {
                     ++stateCount[4];
                     ++step;
                  }

                  if (stateCount[4] != 0) {
                     int total = 0;
                     boolean allSet = true;

                     for (int i = 0; i < 5; ++i) {
                        int count = stateCount[i];
                        if (count == 0) {
                           allSet = false;
                           break;
                        }

                        total += count;
                     }

                     // Same ratio test as foundPatternCross but with a looser variance of
                     // module/1.333: at total 14 (module 2) the limit is about 1.5, so outer runs
                     // of 3 pass here, while foundPatternCross would reject them (limit 1).
                     if (allSet && total >= 7) {
                        float moduleSize = (float) total / 7.0F;
                        float maxVariance = moduleSize / 1.333F;
                        diagonalFound = Math.abs(moduleSize - (float) stateCount[0]) < maxVariance && Math.abs(moduleSize - (float) stateCount[1]) < maxVariance && Math.abs(moduleSize * 3.0F - (float) stateCount[2]) < 3.0F * maxVariance && Math.abs(moduleSize - (float) stateCount[3]) < maxVariance && Math.abs(moduleSize - (float) stateCount[4]) < maxVariance;
                     }
                  }
               }
            }
         }
      }

      if (!diagonalFound) {
         return false;
      }

      // Merge with a nearby known center, or record a new one.
      float estimatedModuleSize = (float) totalCount / 7.0F;
      ArrayList possibleCenters = this.possibleCenters;
      boolean merged = false;

      // The first stored entry whose a and b lie within one estimated module of centerX and
      // centerY, and whose c differs from the new estimate by at most 1 or by at most c, absorbs
      // the point; later entries are not checked.
      for (int index = 0; index < possibleCenters.size(); ++index) {
         FinderPattern center = (FinderPattern) possibleCenters.get(index);
         float centerModuleSize = center.c;
         boolean near = false;
         if (Math.abs(centerY - center.b) <= estimatedModuleSize && Math.abs(centerX - center.a) <= estimatedModuleSize) {
            float sizeDifference = Math.abs(estimatedModuleSize - centerModuleSize);
            near = sizeDifference <= 1.0F || sizeDifference <= centerModuleSize;
         }

         if (near) {
            int count = center.d;
            int newCount = count + 1;
            float oldWeight = (float) count;
            float newWeight = (float) newCount;
            float combinedY = (center.b * oldWeight + centerY) / newWeight;
            // The replacement at the same index holds count-weighted averages: a stored count of 2
            // at x 10.0 meeting a new x 13.0 gives (10*2+13)/3 = 11.0 with count 3, and y and
            // module size are averaged the same way.
            possibleCenters.set(index, new FinderPattern((center.a * oldWeight + centerX) / newWeight, combinedY, (oldWeight * centerModuleSize + estimatedModuleSize) / newWeight, newCount));
            merged = true;
            break;
         }
      }

      // callback.a() runs only when a new entry is appended, never on a merge.
      if (!merged) {
         possibleCenters.add(new FinderPattern(centerX, centerY, estimatedModuleSize, 1));
         ResultCallback callback = this.callback;
         if (callback != null) {
            callback.a();
         }
      }

      return true;
   }

   /**
    * Returns false unless at least three entries have d >= 2. Otherwise it sums c over those
    * entries, divides that sum by the size of the whole list, adds each entry's distance from the
    * result, and compares the total with 5% of the sum. Three entries with d >= 2 and c of 2.0,
    * 2.0 and 2.1 give 2.033, a deviation of 0.133 against 0.305, so true.
    */
   public final boolean hasConsistentModuleSize() {
      ArrayList possibleCenters = this.possibleCenters;
      int size = possibleCenters.size();
      float totalDeviation = 0.0F;
      int confirmedCount = 0;
      float totalModuleSize = 0.0F;

      for (FinderPattern center : (ArrayList<FinderPattern>) possibleCenters) {
         if (center.d >= 2) {
            ++confirmedCount;
            totalModuleSize += center.c;
         }
      }

      if (confirmedCount < 3) {
         return false;
      }

      float average = totalModuleSize / (float) size;

      for (FinderPattern center : (ArrayList<FinderPattern>) possibleCenters) {
         totalDeviation += Math.abs(center.c - average);
      }

      return totalDeviation <= totalModuleSize * 0.05F;
   }

   /**
    * Sorts higher d first; on equal d, the entry whose c is nearer expectedModuleSize comes first.
    * With expected 2.0 and equal d, c of 1.9 sorts before c of 2.4.
    */
   public static final class CenterCountComparator implements Serializable, Comparator {
      public final float expectedModuleSize;

      public CenterCountComparator(float expectedModuleSize) {
         this.expectedModuleSize = expectedModuleSize;
      }

      @Override
      public final int compare(Object first, Object second) {
         FinderPattern firstCenter = (FinderPattern) first;
         FinderPattern secondCenter = (FinderPattern) second;
         int result = Integer.compare(secondCenter.d, firstCenter.d);
         if (result == 0) {
            float firstSize = firstCenter.c;
            float average = this.expectedModuleSize;
            result = Float.compare(Math.abs(firstSize - average), Math.abs(secondCenter.c - average));
         }

         return result;
      }
   }

   /**
    * Sorts by the distance of c from expectedModuleSize, farthest first, ignoring d: with expected
    * 2.0, c of 3.0 sorts before c of 2.2.
    */
   public static final class CenterDistanceComparator implements Serializable, Comparator {
      public final float expectedModuleSize;

      public CenterDistanceComparator(float expectedModuleSize) {
         this.expectedModuleSize = expectedModuleSize;
      }

      @Override
      public final int compare(Object first, Object second) {
         FinderPattern firstCenter = (FinderPattern) first;
         float secondSize = ((FinderPattern) second).c;
         float average = this.expectedModuleSize;
         return Float.compare(Math.abs(secondSize - average), Math.abs(firstCenter.c - average));
      }
   }
}
