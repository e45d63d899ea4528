package com.allefen.core_commons.base.model;

/**
 * Error body of a LoopBack API, parsed with Gson: {"error":{"statusCode":..,"message":..}}.
 * A plain model, not a Throwable, so that Gson can fill it.
 */
public class LoopbackException {

    /**
     * Null when the body has no "error" object.
     */
    private LoopbackError error;

    public LoopbackError getError() {
        return error;
    }

    /**
     * The "error" object of the body.
     */
    public static class LoopbackError {

        /**
         * 0 when the body lacks statusCode, the default for an int.
         */
        private int statusCode;
        private String message;

        public int getStatusCode() {
            return statusCode;
        }

        public String getMessage() {
            return message;
        }
    }
}
