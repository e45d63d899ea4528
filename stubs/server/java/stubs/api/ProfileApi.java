/*
 * Part of the API stand-in (see ApiStandIn): the app-profile host, which view_commons'
 * CloudAppDataStore asks for GET <baseProfileUrl>android/<package>.json. The profiles, one per
 * package, come from data/profile.json; an unknown package or path gives 404.
 */
package stubs.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class ProfileApi implements ApiStandIn.Api {

    private final JsonObject profiles;

    ProfileApi(JsonElement data) {
        this.profiles = data.getAsJsonObject();
    }

    @Override
    public ApiStandIn.Reply answer(String method, String path, Map<String, String> query, String body) {
        if ("GET".equals(method) && path.startsWith("android/") && path.endsWith(".json")) {
            String packageName = path.substring("android/".length(), path.length() - ".json".length());
            if (profiles.has(packageName)) {
                return new ApiStandIn.Reply(200, profiles.get(packageName));
            }
        }
        return new ApiStandIn.Reply(404, "{\"error\":{\"statusCode\":404,\"message\":\"Not found\"}}");
    }
}
