/*
 * Reads an Android system property through reflection on the hidden android.os.SystemProperties
 * class. It returns the default when that class or method cannot be found, the call fails, or the
 * value is blank.
 */
package com.allefen.core_sportmaniacs.util;

import java.lang.reflect.Method;

public class SystemProperties {

    private static Class<?> mClassType = null;
    private static Method mGetMethod = null;


    private static void init() {
        try {
            // Lookup is retried on each call until it succeeds, then the class and method stay
            // cached.
            if (null == mClassType) {
                mClassType = Class.forName("android.os.SystemProperties");
                mGetMethod = mClassType.getDeclaredMethod("get", new Class<?>[]{String.class});
            }
        } catch (Exception e) {
            // hidden API not available: get() falls back to the default value
        }
    }

    public static String get(String key, String defaultValue) {
        init();
        String value = null;
        try {
            // The method is static, so the receiver is ignored. If init failed, mGetMethod is
            // null, and the resulting exception is caught here.
            value = (String) mGetMethod.invoke(mClassType, new Object[]{key});
        } catch (Exception e) {
            // lookup failed: the default value is returned
        }
        if (value != null && !value.trim().equals("")) {
            return value;
        } else {
            return defaultValue;
        }
    }

}
