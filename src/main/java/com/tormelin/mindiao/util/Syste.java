/*
 * Stands in for console printing: println writes to standard output only while enabled is true,
 * and out() lazily creates one shared instance.
 */
package com.tormelin.mindiao.util;

/**
 * @description：代替System.out.println
 */
public class Syste {
    private static Syste instance;//唯一引用
    private static boolean enabled = true;//为真则在控制台显示各种信息

    public static Syste out() {
        if (instance == null) {
            instance = new Syste();
        }
        return instance;
    }

    public static void println(String str) {
        if (enabled) {
            System.out.println(str);
        }
    }
}
