/*
 * Part of the API stand-in (see ApiStandIn): the race proxy. Races and the groups that list them
 * come from data/proxy.json; answers are {"result":{"code":1},"data":...}, code 0 when nothing
 * matches.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class ProxyApi implements ApiStandIn.Api {

    private final JsonObject data;

    ProxyApi(JsonElement data) {
        this.data = data.getAsJsonObject();
    }

    @Override
    public ApiStandIn.Reply answer(String method, String path, Map<String, String> query, String body) {
        String[] parts = path.split("/");
        if (parts.length == 2 && parts[0].equals("apps")) {
            return ok(racesOf(parts[1]));
        }
        if (parts.length == 3 && parts[0].equals("apps")) {
            for (JsonElement race : racesOf(parts[1])) {
                if (matches(race, parts[2])) {
                    JsonObject app = new JsonObject();
                    app.add("race", race);
                    app.add("virtualRace", race.getAsJsonObject().get("virtualRace"));
                    return ok(app);
                }
            }
            return ok(null);
        }
        if (parts.length == 2 && parts[0].equals("race")) {
            for (JsonElement race : data.getAsJsonArray("races")) {
                if (matches(race, parts[1])) {
                    return ok(race);
                }
            }
            return ok(null);
        }
        return new ApiStandIn.Reply(404, "{\"result\":{\"code\":0}}");
    }

    private JsonArray racesOf(String group) {
        JsonArray races = new JsonArray();
        for (JsonElement race : data.getAsJsonArray("races")) {
            if (race.getAsJsonObject().getAsJsonArray("groups").contains(new com.google.gson.JsonPrimitive(group))) {
                races.add(race);
            }
        }
        return races;
    }

    private static boolean matches(JsonElement race, String idOrSlug) {
        JsonObject r = race.getAsJsonObject();
        return idOrSlug.equals(r.get("id").getAsString()) || idOrSlug.equals(r.get("slug").getAsString());
    }

    private static ApiStandIn.Reply ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        JsonObject result = new JsonObject();
        result.addProperty("code", data == null || data.isJsonNull() ? 0 : 1);
        reply.add("result", result);
        reply.add("data", data);
        return new ApiStandIn.Reply(200, reply);
    }
}
