package com.allefen.view_live.util;

/**
 * Settings of the live module. ViewLiveApp.Builder sets them before the module is built.
 */
public class Constants {

    public static class RACE {
        /**
         * The race group the app lists; empty when the app is for one race.
         */
        public static String RACES_GROUP = "";
    }

    /**
     * Until ViewLiveApp.Builder runs, each value stays at its empty or false default, and anything
     * read earlier sees that.
     */
    public static class URL {
        public static String privacy = "";
    }

    public static class USER {
        /**
         * false until the builder sets it.
         */
        public static boolean autoLogin = false;
    }

    public static class BASEURL {
        /**
         * The Copernico API, without the trailing slash.
         */
        public static String BASE = "";
        /**
         * The site where shared links to the race lead.
         */
        public static String BASE_SHARING = "";
    }
}
