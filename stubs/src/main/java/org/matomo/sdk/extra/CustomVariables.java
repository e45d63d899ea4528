// Stand-in for org.matomo.sdk.extra.CustomVariables (Matomo Android SDK, not served): the legacy
// visit-scoped custom variables, written into a hit as the "_cvar" JSON parameter.
package org.matomo.sdk.extra;

import org.json.JSONArray;
import org.json.JSONObject;
import org.matomo.sdk.TrackMe;

import java.util.TreeMap;

public class CustomVariables {

    private final TreeMap<Integer, String[]> variables = new TreeMap<>();

    public synchronized CustomVariables put(int index, String name, String value) {
        // This stub stores a null value and never shortens long names or values, unlike the Matomo
        // SDK, which ignores null values and truncates at 200 characters.
        if (index > 0 && name != null) {
            variables.put(index, new String[]{name, value});
        }
        return this;
    }

    public synchronized TrackMe injectVisitVariables(TrackMe trackMe) {
        if (variables.isEmpty()) {
            return trackMe;
        }
        JSONObject json = new JSONObject();
        try {
            for (Integer index : variables.keySet()) {
                JSONArray pair = new JSONArray();
                pair.put(variables.get(index)[0]);
                pair.put(variables.get(index)[1]);
                json.put(index.toString(), pair);
            }
        } catch (Exception ignored) {
        }
        return trackMe.set("_cvar", json.toString());
    }
}
