/*
 * Samples a BitMatrix along straight lines and counts how often the cells flip between set and
 * unset. countTransitions returns a ScanResult holding both end points and the count, and
 * ResultComparator sorts results so those with the fewest transitions come first. incrementCount
 * tallies how often each point occurs in a map, and isInside checks a point against the matrix
 * bounds before it is used.
 */
package app.scan;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;

import scanning.Point2;
import scanning.ScanException;
import barcode.Detector;
import matrix.BitMatrix;

public final class LineScanner {
    public final BitMatrix bitMatrix;
    public final Detector detector;

    public LineScanner(BitMatrix matrix) throws ScanException {
        this.bitMatrix = matrix;
        this.detector = new Detector(matrix);
    }

    /**
     * Missing keys start at zero, so the first call stores 1 and a repeat call stores 2.
     */
    public static void incrementCount(HashMap counts, Point2 point) {
        Integer num = (Integer)counts.get(point);
        if (num == null) {
            num = Integer.valueOf(0);
        }
        counts.put(point, Integer.valueOf(1 + num.intValue()));
    }

    // Walks the line between both points and counts the changes between set and unset cells
    public final ScanResult countTransitions(Point2 from, Point2 to) {
        int fromX = (int)from.x;
        int fromY = (int)from.y;
        int toX = (int)to.x;
        int toY = (int)to.y;

        // For steep lines the axes are swapped so that x is always the long axis. Every step then
        // advances x by one, and no cell along the line is skipped.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);

        if (steep) {
            int swap = fromX;
            fromX = fromY;
            fromY = swap;
            swap = toX;
            toX = toY;
            toY = swap;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // Bresenham error term. Starting at -dx/2 rounds y to the nearest cell: from (0,0) to
        // (4,2), dx=4 and dy=2, so y advances after x=1 and again after x=3.
        int error = -dx / 2;
        int yStep = fromY < toY ? 1 : -1;
        int xStep = fromX < toX ? 1 : -1;

        int transitions = 0;
        boolean wasSet = this.bitMatrix.get(steep ? fromY : fromX, steep ? fromX : fromY);
        // The end point itself is never sampled, and the first pass re-reads the start cell. A
        // line of identical cells therefore counts 0.
        for (int x = fromX, y = fromY; x != toX; x += xStep) {
            boolean isSet = this.bitMatrix.get(steep ? y : x, steep ? x : y);
            if (isSet != wasSet) {
                wasSet = isSet;
                transitions++;
            }
            error += dy;
            if (error <= 0)
                continue;
            if (y == toY) {
                break;
            }
            y += yStep;
            error -= dx;
        }

        return new ScanResult(from, to, transitions);
    }

    public final boolean isInside(Point2 point) {
        return (point.x >= 0.0F) && (point.x < this.bitMatrix.width) && (point.y > 0.0F) && (point.y < this.bitMatrix.height);
    }

    public static final class ResultComparator
            implements Serializable, Comparator {
        @Override
        public final int compare(Object first, Object second) {
            LineScanner.ScanResult firstResult = (LineScanner.ScanResult)first;
            LineScanner.ScanResult secondResult = (LineScanner.ScanResult)second;
            // Plain subtraction of counts, which is non-negative for any line within a matrix,
            // gives ascending order by number of transitions.
            return firstResult.transitions - secondResult.transitions;
        }
    }

    public static final class ScanResult {
        public final Point2 from;
        public final Point2 to;
        public final int transitions;

        public ScanResult(Point2 from, Point2 to, int transitions)
        {
            this.from = from;
            this.to = to;
            this.transitions = transitions;
        }

        @Override
        public final String toString()
        {
            return this.from + "/" + this.to + "/" + this.transitions;
        }
    }
}
