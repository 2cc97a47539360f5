// Stand-in for xUtils 2 (com.lidroid.xutils.util.SystemOut): debug printing to standard output.
package com.lidroid.xutils.util;

public class SystemOut {
    public static void println(String text) {
        System.out.println(text);
    }
}
