package com.allefen.core_sportmaniacs.util;

/**
 * Process-wide settings of the Sportmaniacs module. They are plain static fields so the app and
 * the module builders can set them before the services are built.
 */
public class Constants {

    /**
     * Base URLs of the servers this module calls.
     */
    public static class BASEURL {
        /**
         * Root of the Sportmaniacs API, without a trailing slash; the cloud stores append
         * "/api/...". CSServiceFactory sets it from its base URL argument.
         */
        public static String BASE_SPORTMANIACS;
    }

    /**
     * Credentials for the automatic login that the rankings and virtual modules can enable.
     */
    public static class USER {
        /**
         * False unless a module enables it; the credentials below start null, with no default
         * account.
         */
        public static boolean autoLogin = false;
        public static String userLogin;
        public static String userPassword;
    }
}
