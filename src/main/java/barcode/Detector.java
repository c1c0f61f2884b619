/*
 * Finds the four corners of a roughly rectangular black region in a BitMatrix. It grows a box
 * outward from a start point until the box's borders meet only white, then probes each corner
 * diagonally for the nearest black pixel. The constructor fixes the start box and checks that it
 * fits in the image. detect does the growth and corner search, using hasBlackAlongLine to test box
 * edges and findEdgePoint to walk each probe line. Every failure throws the shared
 * ScanException.INSTANCE.
 */
package barcode;

import scanning.ScanException;
import scanning.Point2;

import matrix.BitMatrix;

import numeric.FaceElement;

public final class Detector {
    public final int height;
    public final BitMatrix matrix;
    /**
     * minX, maxX, minY and maxY hold the start box set by the constructor. detect copies them into
     * locals and never writes them, so repeated calls start from the same box.
     */
    public final int maxX;
    public final int maxY;
    public final int minX;
    public final int minY;
    public final int width;

    /**
     * Starts from a 10-pixel box centred on the image; for example, a 100 by 80 image gives centre
     * (50, 40) and a box spanning x 45..55 and y 35..45.
     */
    public Detector(BitMatrix image) throws ScanException {
        this(image, 10, image.width / 2, image.height / 2);
    }

    /**
     * Walks from (x1, y1) toward (x2, y2) in steps of about one pixel and returns the first black
     * pixel, or null if there is none. The end point itself is never tested because i stops below
     * length, and a zero length returns null without testing anything.
     */
    public final Point2 findEdgePoint(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;

        int length = FaceElement.round((float) Math.sqrt((dx * dx) + (dy * dy)));
        float dxStep = (x2 - x1) / length;
        float dyStep = (y2 - y1) / length;

        for (int i = 0; i < length; i++) {
            int x = FaceElement.round((i * dxStep) + x1);
            int y = FaceElement.round((i * dyStep) + y1);
            if (this.matrix.get(x, y)) return new Point2((float) x, (float) y);
        }
        return null;
    }

    /**
     * Tests every coordinate from start to end inclusive, and returns false when start is greater
     * than end. Despite the name, vertical true varies the first matrix.get coordinate with the
     * second fixed at fixedPos; false varies the second with the first fixed.
     */
    public final boolean hasBlackAlongLine(int start, int end, int fixedPos, boolean vertical) {
        BitMatrix matrix = this.matrix;
        if (vertical) {
            while (start <= end) {
                if (matrix.get(start, fixedPos)) return true;
                start++;
            }
        } else {
            while (start <= end) {
                if (matrix.get(fixedPos, start)) return true;
                start++;
            }
        }
        return false;
    }

    public Detector(BitMatrix image, int initSize, int x, int y) throws ScanException {
        this.matrix = image;
        this.height = image.height;
        this.width = image.width;
        // Integer halving: an odd initSize such as 9 gives halfSize 4, so the box spans x-4 to
        // x+4.
        int halfSize = initSize / 2;
        this.minX = x - halfSize;
        this.maxX = x + halfSize;
        this.minY = y - halfSize;
        this.maxY = y + halfSize;
        // The whole start box, edges included, must lie inside the image; a maxX equal to width or
        // a maxY equal to height is rejected.
        if ((y - halfSize) < 0 || (x - halfSize) < 0 || (y + halfSize) >= image.height || (x + halfSize) >= image.width) {
            throw ScanException.INSTANCE;
        }
    }

    // Grows the rectangle from its start size until no border touches a black point, then locates its four corners.
    public final Point2[] detect() throws ScanException {
        int left = this.minX;
        int right = this.maxX;
        int top = this.minY;
        int bottom = this.maxY;
        boolean leftInit = false;
        boolean rightInit = false;
        boolean downInit = false;
        boolean upInit = false;
        // Each pass of the outer loop pushes right, bottom, left and top, in that order. It
        // repeats while any side moved because it met black, and stops with sizeExceeded as soon
        // as a side runs off the image.
        boolean blackPointFoundOnBorder = true;
        boolean sizeExceeded = false;
        boolean atLeastOneBlackPointFoundOnBorder = false;
        while (blackPointFoundOnBorder) {
            blackPointFoundOnBorder = false;
            boolean rightBlackPointFound = true;
            // Until a side first meets black (rightInit false), it keeps moving even over white;
            // after that it moves only while its edge still holds black. So once rightInit is
            // true, a white column at right stops growth.
            while ((rightBlackPointFound || !rightInit) && right < this.width) {
                // The right edge is the column at first coordinate right, tested from top to
                // bottom.
                rightBlackPointFound = hasBlackAlongLine(top, bottom, right, false);
                if (rightBlackPointFound) {
                    right++;
                    rightInit = true;
                    blackPointFoundOnBorder = true;
                } else if (!rightInit) {
                    right++;
                }
            }
            if (right < this.width) {
                boolean bottomBlackPointFound = true;
                while ((bottomBlackPointFound || !downInit) && bottom < this.height) {
                    bottomBlackPointFound = hasBlackAlongLine(left, right, bottom, true);
                    if (bottomBlackPointFound) {
                        bottom++;
                        downInit = true;
                        blackPointFoundOnBorder = true;
                    } else if (!downInit) {
                        bottom++;
                    }
                }
                if (bottom < this.height) {
                    boolean leftBlackPointFound = true;
                    while ((leftBlackPointFound || !leftInit) && left >= 0) {
                        leftBlackPointFound = hasBlackAlongLine(top, bottom, left, false);
                        if (leftBlackPointFound) {
                            left--;
                            leftInit = true;
                            blackPointFoundOnBorder = true;
                        } else if (!leftInit) {
                            left--;
                        }
                    }
                    if (left >= 0) {
                        boolean topBlackPointFound = true;
                        while ((topBlackPointFound || !upInit) && top >= 0) {
                            topBlackPointFound = hasBlackAlongLine(left, right, top, true);
                            if (topBlackPointFound) {
                                top--;
                                blackPointFoundOnBorder = true;
                                upInit = true;
                            } else if (!upInit) {
                                top--;
                            }
                        }
                        // top reaching -1 means the box has left the image, which fails just as
                        // the other three edges do.
                        if (top < 0) {
                            sizeExceeded = true;
                            break;
                        } else if (blackPointFoundOnBorder) {
                            atLeastOneBlackPointFoundOnBorder = true;
                        }
                    } else {
                        sizeExceeded = true;
                        break;
                    }
                } else {
                    sizeExceeded = true;
                    break;
                }
            } else {
                sizeExceeded = true;
                break;
            }
        }
        // Fails if a side ran off the image or if no full pass found black on any border; in
        // either case no corners are searched.
        if (sizeExceeded || !atLeastOneBlackPointFoundOnBorder) {
            throw ScanException.INSTANCE;
        }
        // Corner probes grow their diagonal length d up to the box width, so a box 30 wide tries d
        // from 1 to 29 before giving up on a corner.
        int maxSize = right - left;
        Point2 bleft = null;
        int d = 1;
        while (bleft == null && d < maxSize) {
            // Bottom-left probes run from (left, bottom - d) toward (left + d, bottom), a diagonal
            // cut across the corner that moves inward as d grows; the first black hit becomes that
            // corner.
            bleft = findEdgePoint(left, bottom - d, left + d, bottom);
            d++;
        }
        if (bleft == null) {
            throw ScanException.INSTANCE;
        }
        Point2 tleft = null;
        int d2 = 1;
        while (tleft == null && d2 < maxSize) {
            // Top-left uses (left, top + d) to (left + d, top); the two right corners mirror these
            // with right - d.
            tleft = findEdgePoint(left, top + d2, left + d2, top);
            d2++;
        }
        if (tleft == null) {
            throw ScanException.INSTANCE;
        }
        Point2 tright = null;
        int d3 = 1;
        while (tright == null && d3 < maxSize) {
            tright = findEdgePoint(right, top + d3, right - d3, top);
            d3++;
        }
        if (tright == null) {
            throw ScanException.INSTANCE;
        }
        Point2 bright = null;
        int d4 = 1;
        while (bright == null && d4 < maxSize) {
            bright = findEdgePoint(right, bottom - d4, right - d4, bottom);
            d4++;
        }
        if (bright != null) {
            float maxZZ = bright.x;
            float minZZ = bleft.x;
            float maxZY = tright.x;
            float minZY = tleft.x;
            float maxYZ = bright.y;
            float minYZ = bleft.y;
            float maxYY = tright.y;
            float minYY = tleft.y;
            // Returns top-left, bottom-left, top-right and bottom-right, each shifted by one pixel
            // in a direction chosen by whether the bottom-right x lies left of the horizontal
            // centre. With bright at x 40 in a 100-wide image, the offsets are (-1,+1), (+1,+1),
            // (-1,-1), (+1,-1); at x 60 they are (+1,+1), (+1,-1), (-1,+1), (-1,-1).
            return maxZZ < this.width / 2.0f ? new Point2[]{new Point2(minZY - 1.0f, minYY + 1.0f), new Point2(minZZ + 1.0f, minYZ + 1.0f), new Point2(maxZY - 1.0f, maxYY - 1.0f), new Point2(maxZZ + 1.0f, maxYZ - 1.0f)} : new Point2[]{new Point2(minZY + 1.0f, minYY + 1.0f), new Point2(minZZ + 1.0f, minYZ - 1.0f), new Point2(maxZY - 1.0f, maxYY + 1.0f), new Point2(maxZZ - 1.0f, maxYZ - 1.0f)};
        }
        // Only a failed bottom-right probe reaches here, since the earlier corners throw at their
        // own checks.
        throw ScanException.INSTANCE;
    }
}
