/*
 * Defines a fixed table of thirty levels, each with outer and inner dimensions and a group of
 * parts from which the constructor derives a cost. A Group holds an offset and one or two Parts,
 * and a Part holds a count and a value; the cost is the sum over parts of (value + offset) ×
 * count. Levels are listed in id order, so levels[i] has id i + 1.
 */
package lookup;

public final class Level {

    public final int id;

    public final int width;
    public final int height;

    public final int innerWidth;
    public final int innerHeight;

    public final Group group;

    public final int cost;


    public Level(final int id, final int width, final int height, final int innerWidth,
          final int innerHeight, final Group group) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.innerWidth = innerWidth;
        this.innerHeight = innerHeight;
        this.group = group;
        // Summed once here, so cost is fixed at construction; e.g. level 1, Group(5, Part(1, 3)),
        // gives (3 + 5) × 1 = 8, and level 15 gives (102 + 42) × 2 = 288. A null group throws
        // NullPointerException.
        int sum = 0;
        final Part[] parts = group.parts;
        for (final var cur : parts) {
            sum += (cur.value + group.offset) * cur.count;
        }
        cost = sum;
    }


    @Override
    public final String toString() {
        // Returns only the id, e.g. "7", so anything showing a level as text shows its number.
        return String.valueOf(id);
    }

    /**
     * Built during class initialization, so every cost is computed before the table is first used.
     */
    public static final Level[] levels = {
            new Level(1, 10, 10, 8, 8, new Group(5, new Part(1, 3))),
            new Level(2, 12, 12, 10, 10, new Group(7, new Part(1, 5))),
            new Level(3, 14, 14, 12, 12, new Group(10, new Part(1, 8))),
            new Level(4, 16, 16, 14, 14, new Group(12, new Part(1, 12))),
            new Level(5, 18, 18, 16, 16, new Group(14, new Part(1, 18))),
            new Level(6, 20, 20, 18, 18, new Group(18, new Part(1, 22))),
            new Level(7, 22, 22, 20, 20, new Group(20, new Part(1, 30))),
            new Level(8, 24, 24, 22, 22, new Group(24, new Part(1, 36))),
            new Level(9, 26, 26, 24, 24, new Group(28, new Part(1, 44))),
            new Level(10, 32, 32, 14, 14, new Group(36, new Part(1, 62))),
            new Level(11, 36, 36, 16, 16, new Group(42, new Part(1, 86))),
            new Level(12, 40, 40, 18, 18, new Group(48, new Part(1, 114))),
            new Level(13, 44, 44, 20, 20, new Group(56, new Part(1, 144))),
            new Level(14, 48, 48, 22, 22, new Group(68, new Part(1, 174))),
            new Level(15, 52, 52, 24, 24, new Group(42, new Part(2, 102))),
            new Level(16, 64, 64, 14, 14, new Group(56, new Part(2, 140))),
            new Level(17, 72, 72, 16, 16, new Group(36, new Part(4, 92))),
            new Level(18, 80, 80, 18, 18, new Group(48, new Part(4, 114))),
            new Level(19, 88, 88, 20, 20, new Group(56, new Part(4, 144))),
            new Level(20, 96, 96, 22, 22, new Group(68, new Part(4, 174))),
            new Level(21, 104, 104, 24, 24, new Group(56, new Part(6, 136))),
            new Level(22, 120, 120, 18, 18, new Group(68, new Part(6, 175))),
            new Level(23, 132, 132, 20, 20, new Group(62, new Part(8, 163))),
            new Level(24, 144, 144, 22, 22, new Group(new Part(8, 156), new Part(2, 155))),

            // rectangular sizes
            new Level(25, 8, 18, 6, 16, new Group(7, new Part(1, 5))),
            new Level(26, 8, 32, 6, 14, new Group(11, new Part(1, 10))),
            new Level(27, 12, 26, 10, 24, new Group(14, new Part(1, 16))),
            new Level(28, 12, 36, 10, 16, new Group(18, new Part(1, 22))),
            new Level(29, 16, 36, 14, 16, new Group(24, new Part(1, 32))),
            new Level(30, 16, 48, 14, 22, new Group(28, new Part(1, 49))),
    };


    public static final class Group {

        public final int offset;
        public final Part[] parts;

        public Group(final int offset, final Part part) {
            this.offset = offset;
            this.parts = new Part[]{part};
        }

        /**
         * The two-part form fixes the offset at 62 for both parts; level 24 thus costs (156 + 62)
         * × 8 + (155 + 62) × 2 = 1744 + 434 = 2178.
         */
        public Group(final Part part0, final Part part1) {
            offset = 62;
            this.parts = new Part[]{part0, part1};
        }
    }

    public static final class Part {

        public final int count;

        public final int value;

        public Part(final int count, final int value) {
            this.count = count;
            this.value = value;
        }
    }
}
