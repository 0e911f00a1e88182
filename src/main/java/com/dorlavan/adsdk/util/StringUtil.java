/*
 * Null-tolerant string helpers, used mainly to cut a path at the last occurrence of a separator.
 */
package com.dorlavan.adsdk.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return (s == null) || s.isEmpty();
    }

    public static String nonull(String s) {
        return (s == null) ? "" : s;
    }

    /**
     * Cuts at the last ch: "a/b/c.png" with '/' and keepChar false gives "c.png". With no ch or
     * empty input the result is "".
     */
    public static String splitString(String s, char ch, boolean keepChar) {
        String name =  "";
        if (StringUtil.isEmpty(s)) {

        } else {
            int idx = s.lastIndexOf(ch);
            if (idx >= 0 && idx < s.length()) {
                name = s.substring((keepChar ? 0 : 1) + idx);
            }
        }
        return name;
    }

    public static String splitPackageName(String path) {
        return splitString(path, '/', false);
    }

    public static String splitFileExt(String path, boolean b) {
        String out = splitString(path, '.', true);
        // A bare "." counts as no extension, so "x." gives "" while "x.png" gives ".png".
        if (out.length() <= 1) {
            out = "";
        }
        return out;
    }
}
