/*
 * Compares the dot-separated parts as numbers. compare("1.2", "1.2.0") pads the first to 1.2.0 and
 * returns 0; compare("1.9", "1.10") meets 9 against 10 in the second part and returns a negative
 * number. A part that is not a number throws NumberFormatException.
 */
package com.veltevio.sdkf.util;

public class VersionUtils {
    /**
     * Compares dotted versions part by part, a missing part counting as 0: negative when a is
     * older, zero when equal, positive when newer. "1.10" is newer than "1.9".
     */
    public static int compare(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? Integer.parseInt(as[i]) : 0;
            int y = i < bs.length ? Integer.parseInt(bs[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }
}
