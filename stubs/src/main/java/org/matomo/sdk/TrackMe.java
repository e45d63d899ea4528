// Stand-in for org.matomo.sdk.TrackMe (Matomo Android SDK, not served): one hit's parameters.
// A null value removes the parameter, as in the SDK.
package org.matomo.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackMe {

    private final Map<String, String> values = new LinkedHashMap<>();

    public synchronized TrackMe set(QueryParams key, String value) {
        set(key.toString(), value);
        return this;
    }

    public synchronized TrackMe set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return this;
    }

    @Override
    public synchronized String toString() {
        return values.toString();
    }
}
