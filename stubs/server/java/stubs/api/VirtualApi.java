/*
 * Part of the API stand-in (see ApiStandIn): the virtual-race registrations API that core_virtual's
 * InscriptionCloudDataStore asks for GET <virtual base url>race-registrations/<raceId>/?field=value...
 * (the values of the race's identify form). The registrations of each race come from
 * data/virtual.json; the answer is {"result":{"code":1},"data":[...]} with the registrations whose
 * fields all match the query (letter case aside), none for an empty query; an unknown race or
 * path gives 404 with code 0.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class VirtualApi implements ApiStandIn.Api {

    private final JsonObject registrations;

    VirtualApi(JsonElement data) {
        this.registrations = data.getAsJsonObject().getAsJsonObject("registrations");
    }

    @Override
    public ApiStandIn.Reply answer(String method, String path, Map<String, String> query, String body) {
        String[] parts = path.split("/");
        if (!"GET".equals(method) || parts.length != 2 || !parts[0].equals("race-registrations") || !registrations.has(parts[1])) {
            return new ApiStandIn.Reply(404, "{\"result\":{\"code\":0,\"message\":\"Not found\"}}");
        }
        JsonArray found = new JsonArray();
        for (JsonElement registration : registrations.getAsJsonArray(parts[1])) {
            boolean match = !query.isEmpty();
            for (Map.Entry<String, String> field : query.entrySet()) {
                JsonElement value = registration.getAsJsonObject().get(field.getKey());
                match &= value != null && value.getAsString().equalsIgnoreCase(field.getValue());
            }
            if (match) {
                found.add(registration);
            }
        }
        JsonObject reply = new JsonObject();
        JsonObject result = new JsonObject();
        result.addProperty("code", 1);
        result.addProperty("message", "OK");
        reply.add("result", result);
        reply.add("data", found);
        return new ApiStandIn.Reply(200, reply);
    }
}
