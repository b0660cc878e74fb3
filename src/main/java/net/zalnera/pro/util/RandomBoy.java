/*
 * Chance checks that all draw from one shared Random.
 */
package net.zalnera.pro.util;

import java.util.Random;

public class RandomBoy {
    private static final Random RANDOM = new Random();

    /**
     * Draws a number in [min, max) and reports whether it falls among the first chance values, so
     * isLucky(0, 100, 30) is true about 30% of the time. An empty range gives false.
     */
    public static boolean isLucky(int min, int max, int chance) {
        if (max <= min) {
            return false;
        }
        // Only the width of the range matters, since min is never added to the draw. A chance
        // equal to or above max - min is therefore always true.
        return RANDOM.nextInt(max - min) < chance;
    }
}
