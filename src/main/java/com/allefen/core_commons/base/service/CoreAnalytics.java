package com.allefen.core_commons.base.service;

/**
 * Analytics that the core modules report to; the app supplies the implementation.
 */
public interface CoreAnalytics {

    /**
     * The app's implementation decides where warnings go.
     */
    void logWarning(String source, String message);
}
