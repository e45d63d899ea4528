package com.allefen.view_virtual.utils;

/**
 * Process-wide settings the host app gives through ViewVirtualApp.Builder.
 */
public class Constants {

    public static class URL {
        public static String privacy;
    }

    /**
     * These are mutable statics; until they are set, the strings are null and autoLogin is false.
     */
    public static class USER {
        public static boolean autoLogin;
        public static String userLogin;
        public static String userPassword;
    }
}
