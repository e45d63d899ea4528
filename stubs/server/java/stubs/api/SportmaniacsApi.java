/*
 * Part of the API stand-in (see ApiStandIn): the Sportmaniacs API that core_sportmaniacs calls at
 * BASE_SPORTMANIACS + "/api/...": users (login, register, update, photos, passwords), races and
 * their events, athletes, rankings with their summary and podium, race photos, clubs, and the
 * inscription form of an event with its validation, price and apply. Races, athletes, users,
 * photos and forms come from data/sportmaniacs.json; rankings, podiums, summaries and prices are
 * computed from it; users, photos and inscriptions that are posted are kept in memory.
 * Answers are {"status":"ok","data":...}; a refused request is {"status":"ko",...} with the
 * messages of its fields; an unknown race, event or athlete gives 404, an unknown authorization
 * header (it carries the user id) 401.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import stubs.api.ApiStandIn.Reply;

class SportmaniacsApi implements ApiStandIn.Api {

    /** ApiStandIn's way of serving an exchange with an Api. */
    interface Serve {
        void serve(HttpExchange exchange, ApiStandIn.Api api) throws IOException;
    }

    /** The handler of the context: this API, whose answers also see the authorization header. */
    HttpHandler handler(Serve serve) {
        return exchange -> serve.serve(exchange, (method, path, query, body) ->
                answer(method, path, query, body, exchange.getRequestHeaders().getFirst("authorization")));
    }

    private final JsonObject data;
    private final JsonArray races;
    private final JsonArray users;
    private final JsonArray photos;
    /** The race photos that users uploaded, as the Copernico API lists them: the two APIs share race photos. */
    private final List<JsonObject> uploads = new ArrayList<>();
    private final List<JsonObject> inscriptions = new ArrayList<>();
    private final Map<String, String> resetTokens = new LinkedHashMap<>();

    SportmaniacsApi(JsonElement data) {
        this.data = data.getAsJsonObject().deepCopy();
        races = this.data.getAsJsonArray("races");
        users = this.data.getAsJsonArray("users");
        photos = this.data.getAsJsonArray("photos");
    }

    @Override
    public Reply answer(String method, String path, Map<String, String> query, String body) {
        return answer(method, path, query, body, null);
    }

    synchronized Reply answer(String method, String path, Map<String, String> q, String body, String auth) {
        switch (method + " " + path) {
            case "POST api/user/login": return login(json(body));
            case "POST api/user": return register(json(body));
            case "PUT api/user": return update(userBy("id", auth), json(body));
            case "POST api/userphotos": return savePhoto(userBy("id", auth), json(body));
            case "GET api/userphotos": return photos(q);
            case "POST api/services/user/recoveryPassword": return recover(json(body));
            case "POST api/services/user/validateToken": return validateToken(json(body));
            case "POST api/services/user/changePassword": return changePassword(userBy("id", auth), json(body));
            case "GET api/athletes": return athlete(event(q.get("event")), q.get("dorsal"));
            case "GET api/services/rankings/athletes": return raceAthletes(race(q.get("slug")));
            case "GET api/services/rankings/lastModification": return reply(200, obj("data", event(q.get("event")) == null
                    ? JsonNull.INSTANCE : event(q.get("event")).get("modified")));
            case "GET api/services/rankings/all": return ranking(event(q.get("event")), true, "true".equals(q.get("shortRanking")));
            case "GET api/services/rankings/summary": return ranking(event(q.get("event")), false, true);
            case "GET api/races": return ok(racesOut(null, "true".equals(q.get("prefetch")) ? 0 : 1));
            case "GET api/clubs": return clubs();
            case "POST api/services/inscription/validation": return validate(multipart(body), q.get("current"));
        }
        String[] p = path.split("/");
        String route = method + " " + (p.length > 1 ? p[1] : "") + "/" + p.length;
        String id = p[p.length - 1];
        switch (route) {
            case "GET apps/3": return ok(racesOut(id, 0));
            case "GET races/3": return race(id) == null ? notFound("race")
                    : ok(raceOut(race(id), Integer.parseInt(q.getOrDefault("depth", "0"))));
            case "GET events/4": return eventInfo(p[2]);
            case "GET services/5": return form(id) == null ? notFound("form") : reply(200, obj("data", formOut(form(id))));
            case "POST inscription/3": return apply(id, multipart(body));
        }
        return notFound("route " + method + " " + path);
    }

    // ---- users

    private Reply login(JsonObject c) {
        JsonObject user = userBy("email", str(c, "email"));
        if (user == null || !str(user, "password").equals(str(c, "password"))) {
            return refused("fieldMessage", list(msg("password", "Wrong email or password")));
        }
        return ok(obj("user", without(user, "password")));
    }

    private Reply register(JsonObject c) {
        JsonArray messages = new JsonArray();
        for (String field : new String[]{"email", "password", "name", "surname"}) {
            if (str(c, field).trim().isEmpty()) {
                messages.add(msg(field, "The " + field + " is required"));
            }
        }
        if (messages.size() == 0 && !str(c, "email").contains("@")) {
            messages.add(msg("email", "The email is not valid"));
        } else if (messages.size() == 0 && userBy("email", str(c, "email")) != null) {
            messages.add(msg("email", "This email is already registered"));
        } else if (messages.size() == 0 && str(c, "password").length() < 6) {
            messages.add(msg("password", "The password must have at least 6 characters"));
        }
        if (messages.size() > 0) {
            return refused("fieldMessage", messages);
        }
        JsonObject user = without(c, "package", "newsletter");
        user.addProperty("id", "u" + (users.size() + 1));
        user.add("userPhoto", obj("md", "", "sm", ""));
        users.add(user);
        return ok(obj("user", without(user, "password")));
    }

    private Reply update(JsonObject user, JsonObject changes) {
        if (user == null) {
            return unauthorized();
        }
        JsonObject messages = new JsonObject();
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            if (change.getKey().equals("id") || change.getKey().equals("password")) {
                messages.addProperty(change.getKey(), "This field can't be changed here");
            } else if (change.getKey().equals("email") && !change.getValue().getAsString().contains("@")) {
                messages.addProperty(change.getKey(), "The email is not valid");
            }
        }
        if (messages.size() > 0) {
            return refused("messages", messages);
        }
        changes.entrySet().forEach(change -> user.add(change.getKey(), change.getValue()));
        return ok(obj("user", without(user, "password")));
    }

    /** A profile photo (type "profile") becomes the user's; any other is a photo of the race idRace. */
    private Reply savePhoto(JsonObject user, JsonObject photo) {
        if (user == null) {
            return unauthorized();
        }
        if (str(photo, "image").isEmpty()) {
            return reply(200, obj("status", "ko", "data", "The image is required"));
        }
        String url = "http://127.0.0.1:" + ApiStandIn.PORT + "/sportmaniacs/files/";
        if ("profile".equals(str(photo, "type"))) {
            url += "users/" + str(user, "id") + "-" + Math.abs(str(photo, "image").hashCode()) + ".jpg";
            user.add("userPhoto", obj("md", url, "sm", url));
        } else {
            url += "photos/" + str(photo, "idRace") + "-" + (photos.size() + 1) + ".jpg";
            JsonObject uploaded = obj("race", str(photo, "idRace"), "event", str(photo, "event"), "dorsal", str(photo, "dorsal"),
                    "original", url, "resize", url, "user_name", str(user, "name") + " " + str(user, "surname"),
                    "created", String.valueOf(System.currentTimeMillis() / 1000));
            photos.add(uploaded);
            // The upload carries no place; its uploader is named by their runner id.
            uploads.add(obj(without(uploaded, "event", "dorsal"), "id", str(photo, "idRace") + "-" + photos.size(),
                    "user_id", str(user, "info").isEmpty() ? null : str(user, "info")));
        }
        return ok(new JsonPrimitive(url));
    }

    /** The race photos uploaded for the race named by one of the names (its id or slug), without the race. */
    synchronized List<JsonObject> uploadsOf(String... race) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject upload : uploads) {
            if (Arrays.asList(race).contains(str(upload, "race"))) {
                found.add(without(upload, "race"));
            }
        }
        return found;
    }

    /** The runner id that a user is named by: a user's account id stands for their info, any other id for itself. */
    synchronized String runnerOf(String user) {
        JsonObject account = userBy("id", user);
        return account == null || str(account, "info").isEmpty() ? user : str(account, "info");
    }

    /** Answers with the link that the mail would carry; its token is kept for validateToken. */
    private Reply recover(JsonObject c) {
        JsonObject user = userBy("email", str(c, "email"));
        if (user == null) {
            return reply(200, obj("status", "ko", "data", "There is no account with this email"));
        }
        String token = "reset-" + str(user, "id") + "-" + (resetTokens.size() + 1);
        resetTokens.put(token, str(user, "id"));
        return ok(new JsonPrimitive(str(c, "url") + "?token=" + token));
    }

    private Reply validateToken(JsonObject c) {
        JsonObject user = userBy("id", resetTokens.get(str(c, "token")));
        return user == null ? refused("fieldMessage", list(msg("token", "The link is not valid or has expired")))
                : ok(obj("user", without(user, "password")));
    }

    private Reply changePassword(JsonObject user, JsonObject c) {
        if (user == null) {
            return unauthorized();
        }
        if (str(c, "password").length() < 6) {
            return refused("messages", list(msg("password", "The password must have at least 6 characters")));
        }
        if (!str(c, "password").equals(str(c, "confirmPassword"))) {
            return refused("messages", list(msg("confirmPassword", "The passwords do not match")));
        }
        user.addProperty("password", str(c, "password"));
        return reply(200, obj("status", "ok", "messages", new JsonArray()));
    }

    private JsonObject userBy(String key, String value) {
        for (JsonElement user : users) {
            if (value != null && value.equalsIgnoreCase(str(user.getAsJsonObject(), key))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- races, events, photos, clubs

    private JsonObject race(String idOrSlug) {
        for (JsonElement race : races) {
            if (str(race.getAsJsonObject(), "id").equals(idOrSlug) || str(race.getAsJsonObject(), "slug").equals(idOrSlug)) {
                return race.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject raceOf(JsonObject event) {
        for (JsonElement race : races) {
            if (race.getAsJsonObject().getAsJsonArray("Events").contains(event)) {
                return race.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject event(String id) {
        for (JsonElement race : races) {
            for (JsonElement event : race.getAsJsonObject().getAsJsonArray("Events")) {
                if (str(event.getAsJsonObject(), "id").equals(id)) {
                    return event.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The races of a group (all when null) at a depth. */
    private JsonArray racesOut(String group, int depth) {
        JsonArray out = new JsonArray();
        for (JsonElement race : races) {
            if (group == null || race.getAsJsonObject().getAsJsonArray("groups").contains(new JsonPrimitive(group))) {
                out.add(raceOut(race.getAsJsonObject(), depth));
            }
        }
        return out;
    }

    /** The race without its events (depth 0), with them (1), and with their categories (2); counts of inscribed. */
    private JsonObject raceOut(JsonObject race, int depth) {
        JsonObject out = without(race, "groups");
        int total = 0;
        for (JsonElement event : out.getAsJsonArray("Events")) {
            JsonObject e = event.getAsJsonObject();
            int count = athletesOf(str(e, "id")).size();
            for (JsonObject inscription : inscriptions) {
                count += str(inscription, "event").equals(str(e, "id")) ? 1 : 0;
            }
            total += count;
            e.addProperty("numInscriptions", String.valueOf(count));
            e.remove("splits");
            if (depth >= 2) {
                e.add("Categories", categories(str(e, "id"), false));
            }
        }
        out.addProperty("numInscriptions", String.valueOf(total));
        if (depth < 1) {
            out.remove("Events");
        }
        return out;
    }

    private Reply eventInfo(String eventId) {
        JsonElement items = data.getAsJsonObject("eventInfo").get(eventId);
        JsonObject info = obj("result", obj("code", items == null ? 0 : 1), "data", items == null ? new JsonArray() : items);
        return reply(event(eventId) == null ? 404 : 200, info);
    }

    /** The photos of a race, of one event and dorsal when given; a race is named by id or slug. */
    private Reply photos(Map<String, String> q) {
        JsonObject race = race(q.get("idRace"));
        JsonArray found = new JsonArray();
        for (JsonElement photo : photos) {
            JsonObject ph = photo.getAsJsonObject();
            if (race != null && race.equals(race(str(ph, "race")))
                    && (q.get("event") == null || q.get("event").equals(str(ph, "event")))
                    && (q.get("dorsal") == null || q.get("dorsal").equals(str(ph, "dorsal")))) {
                found.add(without(ph, "race", "event", "dorsal"));
            }
        }
        return ok(obj("photos", found));
    }

    /** The listed clubs and those of the athletes and users, by name. */
    private Reply clubs() {
        TreeSet<String> names = new TreeSet<>();
        data.getAsJsonArray("clubs").forEach(c -> names.add(c.getAsString()));
        data.getAsJsonArray("athletes").forEach(a -> names.add(str(a.getAsJsonObject(), "club")));
        users.forEach(u -> names.add(str(u.getAsJsonObject(), "club")));
        names.remove("");
        JsonArray clubs = new JsonArray();
        names.forEach(name -> clubs.add(obj("key", name)));
        return reply(200, obj("data", clubs));
    }

    // ---- athletes and rankings

    private List<JsonObject> athletesOf(String eventId) {
        List<JsonObject> list = new ArrayList<>();
        data.getAsJsonArray("athletes").forEach(a -> {
            if (str(a.getAsJsonObject(), "event").equals(eventId)) {
                list.add(a.getAsJsonObject());
            }
        });
        return list;
    }

    private Reply raceAthletes(JsonObject race) {
        if (race == null) {
            return notFound("race");
        }
        JsonArray list = new JsonArray();
        for (JsonElement event : race.getAsJsonArray("Events")) {
            for (JsonObject a : athletesOf(str(event.getAsJsonObject(), "id"))) {
                list.add(obj("dorsal", str(a, "dorsal"), "name", str(a, "name"), "club", str(a, "club"), "event_id", str(a, "event")));
            }
        }
        return ok(list);
    }

    /** Seconds of the athlete's "hh:mm:ss" at a split, or -1 when not passed. */
    private static long seconds(JsonObject athlete, String split) {
        String time = time(athlete, split);
        if (time.isEmpty()) {
            return -1;
        }
        String[] t = time.split(":");
        return Long.parseLong(t[0]) * 3600 + Long.parseLong(t[1]) * 60 + Long.parseLong(t[2]);
    }

    private static String time(JsonObject athlete, String split) {
        return str(athlete.getAsJsonObject("times"), split);
    }

    private static String pace(long seconds, double km) {
        long perKm = Math.round(seconds / km);
        return String.format(Locale.ROOT, "%d:%02d/km", perKm / 60, perKm % 60);
    }

    /** Position of the athlete at the split among those of the event with the same key (all when null). */
    private String position(JsonObject athlete, String split, String key) {
        int pos = 1;
        for (JsonObject other : athletesOf(str(athlete, "event"))) {
            long theirs = seconds(other, split);
            if (theirs >= 0 && theirs < seconds(athlete, split) && (key == null || str(other, key).equals(str(athlete, key)))) {
                pos++;
            }
        }
        return String.valueOf(pos);
    }

    /** The ranking rows of an event: finishers by time, then the rest; with their split times unless short. */
    private List<JsonObject> rankings(JsonObject event, boolean shortRanking) {
        List<JsonObject> athletes = athletesOf(str(event, "id"));
        athletes.sort(Comparator.comparingLong(a -> seconds(a, "finish") < 0 ? Long.MAX_VALUE : seconds(a, "finish")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : athletes) {
            boolean finished = seconds(a, "finish") >= 0;
            JsonObject row = obj("dorsal", str(a, "dorsal"), "name", str(a, "name"), "club", str(a, "club"),
                    "category_id", str(a, "category"), "gender", "gender_" + str(a, "gender"), "finishedRace", finished);
            if (finished) {
                row = obj(row, "officialTime", time(a, "finish"), "realTime", str(a, "realTime"), "pos", position(a, "finish", null),
                        "catPos", position(a, "finish", "category"), "genPos", position(a, "finish", "gender"),
                        "average", pace(seconds(a, "finish"), event.get("distance").getAsDouble()));
            }
            rows.add(shortRanking ? row : obj(row, "splits", a.get("times")));
        }
        return rows;
    }

    /** The event's categories present, genders ("gender_" + letter) too, as {key, value}; first "General" when asked. */
    private JsonArray categories(String eventId, boolean withGeneral) {
        TreeMap<String, String> keys = new TreeMap<>();
        for (JsonObject a : athletesOf(eventId)) {
            keys.put("gender_" + str(a, "gender"), str(data.getAsJsonObject("genders"), str(a, "gender")));
            keys.put(str(a, "category"), str(data.getAsJsonObject("categories"), str(a, "category")));
        }
        JsonArray out = withGeneral ? list(obj("key", "", "value", "General")) : new JsonArray();
        keys.forEach((key, value) -> out.add(obj("key", key, "value", value)));
        return out;
    }

    /** A pie chart counting the rows by a column. */
    private static JsonObject count(String id, String name, String column, List<JsonObject> rows) {
        TreeMap<String, Integer> counts = new TreeMap<>();
        rows.forEach(r -> counts.merge(str(r, column).isEmpty() ? "-" : str(r, column), 1, Integer::sum));
        JsonArray table = new JsonArray();
        counts.forEach((key, n) -> table.add(list(new JsonPrimitive(key), new JsonPrimitive(n))));
        return obj("id", id, "name", name, "type", "PieChart",
                "data", obj("cols", list(obj("name", name), obj("name", "Athletes")), "rows", table));
    }

    /**
     * The charts of the finishers, none when nobody finished: a bar chart of each club's average
     * official time as [h, m, s], and a pyramid of the finishers by 15-minute interval and gender.
     */
    private JsonArray finishCharts(List<JsonObject> rows) {
        TreeMap<String, long[]> clubs = new TreeMap<>();
        TreeMap<String, int[]> intervals = new TreeMap<>();
        for (JsonObject r : rows) {
            if (r.has("officialTime")) {
                String[] t = str(r, "officialTime").split(":");
                long s = Long.parseLong(t[0]) * 3600 + Long.parseLong(t[1]) * 60 + Long.parseLong(t[2]);
                if (!str(r, "club").isEmpty()) {
                    clubs.merge(str(r, "club"), new long[]{s, 1}, (a, b) -> new long[]{a[0] + b[0], a[1] + b[1]});
                }
                String from = String.format(Locale.ROOT, "%02d:%02d", s / 3600, s / 900 % 4 * 15);
                intervals.computeIfAbsent(from, k -> new int[2])[str(r, "gender").equals("gender_M") ? 0 : 1]++;
            }
        }
        JsonArray charts = new JsonArray();
        if (!intervals.isEmpty()) {
            JsonArray averages = new JsonArray();
            clubs.forEach((club, sum) -> averages.add(list(new JsonPrimitive(club), list(new JsonPrimitive(sum[0] / sum[1] / 3600),
                    new JsonPrimitive(sum[0] / sum[1] / 60 % 60), new JsonPrimitive(sum[0] / sum[1] % 60)))));
            JsonArray pyramid = new JsonArray();
            intervals.forEach((from, n) -> pyramid.add(list(new JsonPrimitive(from), new JsonPrimitive(n[0]), new JsonPrimitive(n[1]))));
            JsonObject genders = data.getAsJsonObject("genders");
            charts.add(obj("id", "ClubAverage", "name", "Club average", "type", "BarChart",
                    "data", obj("cols", list(obj("name", "Club"), obj("name", "Average")), "rows", averages)));
            charts.add(obj("id", "FinishIntervals", "name", "Finish times", "type", "Pyramid",
                    "data", obj("cols", list(obj("name", "Time"), obj("name", str(genders, "M")), obj("name", str(genders, "F"))), "rows", pyramid)));
        }
        return charts;
    }

    /**
     * The ranking of an event, its finishers only (left out for the summary), with its summaries
     * (charts; participation counts every athlete), podiums and club averages.
     */
    private Reply ranking(JsonObject event, boolean withRankings, boolean shortRanking) {
        if (event == null) {
            return notFound("event");
        }
        List<JsonObject> rows = rankings(event, shortRanking);
        JsonArray splits = new JsonArray();
        event.getAsJsonArray("splits").forEach(s -> splits.add(obj("name", str(s.getAsJsonObject(), "name"))));
        JsonArray categories = categories(str(event, "id"), true);
        JsonObject clubs = count("ClubParticipation", "Club", "club", rows);
        JsonObject d = obj("Event", obj("id", str(event, "id"), "name", str(event, "name"), "competitive", event.get("competitive")),
                "Race", new JsonObject(), "cached", false, "Splits", splits, "Categories", categories,
                "Summary", list(clubs, count("CategoryParticipation", "Category", "category_id", rows)));
        d.getAsJsonArray("Summary").addAll(finishCharts(rows));
        if (withRankings) {
            JsonArray rankings = new JsonArray();
            rows.stream().filter(r -> r.has("pos")).forEach(rankings::add);
            d.add("Rankings", rankings);
        }
        JsonArray podiums = new JsonArray();
        for (JsonElement category : categories) {
            String key = str(category.getAsJsonObject(), "key");
            String column = key.isEmpty() ? "pos" : key.startsWith("gender_") ? "genPos" : "catPos";
            JsonArray athletes = new JsonArray();
            for (JsonObject r : rows) {
                boolean in = key.isEmpty() || key.equals(str(r, "gender")) || key.equals(str(r, "category_id"));
                if (in && r.has(column) && athletes.size() < 3) {
                    athletes.add(obj("pos", str(r, column), "dorsal", str(r, "dorsal"), "name", str(r, "name"), "club", str(r, "club"),
                            "officialTime", str(r, "officialTime"), "average", str(r, "average")));
                }
            }
            podiums.add(obj("id", key, "athletes", athletes));
        }
        d.add("Podium", podiums);
        JsonArray averages = new JsonArray();
        for (JsonElement row : clubs.getAsJsonObject("data").getAsJsonArray("rows")) {
            averages.add(obj("name", row.getAsJsonArray().get(0), "count", row.getAsJsonArray().get(1)));
        }
        d.add("Averages", obj("clubs", averages));
        return ok(d);
    }

    /**
     * An athlete of an event with the positions (and video) at each split passed, the finish as
     * meta, and for a finisher of an event with a diploma its diploma, each field's text the
     * answer's value it names.
     */
    private Reply athlete(JsonObject event, String dorsal) {
        JsonObject a = null;
        for (JsonObject candidate : event == null ? new ArrayList<JsonObject>() : athletesOf(str(event, "id"))) {
            a = str(candidate, "dorsal").equals(dorsal) ? candidate : a;
        }
        if (a == null) {
            return notFound("athlete");
        }
        String category = str(a, "category");
        JsonObject out = obj("dorsal", dorsal, "complete_name", str(a, "name"), "club", str(a, "club"),
                "race_id", str(raceOf(event), "id"), "event_id", str(event, "id"),
                "category", obj("id", category, "name", str(data.getAsJsonObject("categories"), category)),
                "raceCompetitive", event.get("competitive"), "raceMultiDiscipline", false, "finisher", seconds(a, "finish") >= 0);
        JsonArray points = new JsonArray();
        for (JsonElement s : event.getAsJsonArray("splits")) {
            String id = str(s.getAsJsonObject(), "id");
            if (seconds(a, id) >= 0) {
                JsonObject point = obj("split_id", id, "split_name", str(s.getAsJsonObject(), "name"), "splitTime", time(a, id),
                        "splitTimeInMs", seconds(a, id) * 1000, "average", pace(seconds(a, id), s.getAsJsonObject().get("km").getAsDouble()),
                        "overallPosition", position(a, id, null), "categoryPosition", position(a, id, "category"),
                        "genderPosition", position(a, id, "gender"));
                if (a.has("videos") && a.getAsJsonObject("videos").has(id)) {
                    point.add("videoRepeat", a.getAsJsonObject("videos").get(id));
                }
                points.add(point);
                if (id.equals("finish")) {
                    out.add("meta", obj(point.deepCopy(), "splitTimeNet", str(a, "realTime")));
                }
            }
        }
        out.add("points", points);
        JsonObject diploma = data.has("diplomas") ? data.getAsJsonObject("diplomas").getAsJsonObject(str(event, "id")) : null;
        if (diploma != null && out.has("meta")) {
            JsonArray fields = new JsonArray();
            for (JsonElement f : diploma.getAsJsonArray("fields")) {
                String key = str(f.getAsJsonObject(), "value");
                fields.add(obj(without(f.getAsJsonObject(), "value"), "type", "db",
                        "text", out.has(key) ? str(out, key) : str(out.getAsJsonObject("meta"), key)));
            }
            out.add("diploma", obj("type", "canvas", "content", obj("diploma", without(diploma, "fields"), "data", fields)));
        }
        return ok(out);
    }

    // ---- inscriptions

    private JsonObject form(String eventId) {
        JsonElement form = data.getAsJsonObject("forms").get(eventId);
        return form == null ? null : form.getAsJsonObject();
    }

    /** The form as the app reads it: its fields and subgroups, without the rules kept here. */
    private static JsonObject formOut(JsonObject form) {
        JsonArray fields = new JsonArray();
        for (JsonElement f : form.getAsJsonArray("fields")) {
            JsonObject field = without(f.getAsJsonObject(), "required");
            if (field.has("options")) {
                JsonArray options = new JsonArray();
                field.getAsJsonArray("options").forEach(o -> options.add(without(o.getAsJsonObject(), "price")));
                field.add("options", options);
            }
            fields.add(field);
        }
        return obj("fields", fields, "subgroups", form.get("subgroups"));
    }

    /** Whether a field shows for these values: no dependency, or its condition ("in" or "ne" a list) met. */
    private static boolean shown(JsonObject field, Map<String, String> values) {
        if (!field.has("dependent")) {
            return true;
        }
        JsonObject dep = field.getAsJsonObject("dependent");
        boolean listed = dep.getAsJsonArray("value").contains(new JsonPrimitive(values.getOrDefault(str(dep, "field"), "")));
        return str(dep, "condition").equals("ne") != listed;
    }

    /** The messages of the shown fields (of group current only, when given), the last group and the price of the options chosen. */
    private JsonObject check(JsonObject form, Map<String, String> values, String current) {
        JsonArray messages = new JsonArray();
        String last = null;
        double total = form.get("price").getAsDouble();
        JsonArray items = list(obj("text", "Inscription", "price", money(total)));
        for (JsonElement f : form.getAsJsonArray("fields")) {
            JsonObject field = f.getAsJsonObject();
            String group = str(field.getAsJsonObject("group"), "key");
            String value = values.getOrDefault(str(field, "name"), "").trim();
            last = group;
            if (!shown(field, values)) {
                continue;
            }
            JsonObject option = null;
            for (JsonElement o : field.has("options") ? field.getAsJsonArray("options") : new JsonArray()) {
                option = str(o.getAsJsonObject(), "key").equals(value) ? o.getAsJsonObject() : option;
            }
            String message = value.isEmpty() && field.has("required") ? "The field " + str(field, "label") + " is required"
                    : !value.isEmpty() && field.has("options") && option == null ? "Choose one of the options"
                    : !value.isEmpty() && str(field, "type").equals("email") && !value.contains("@") ? "The email is not valid" : null;
            if (message != null && (current == null || current.equals(group))) {
                messages.add(msg(str(field, "name"), message));
            }
            if (option != null && option.get("price").getAsDouble() > 0) {
                total += option.get("price").getAsDouble();
                items.add(obj("text", str(option, "value"), "price", money(option.get("price").getAsDouble())));
            }
        }
        JsonObject price = obj("total", money(total), "currency", str(event(values.get("data[event]")), "currency"),
                "list", list(obj("additional", str(form, "priceText"), "price", money(total), "items", items)));
        return obj("form", obj("last", last), "field_messages", messages, "price", price);
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** Validation of the form of the event named by the field data[event]. */
    private Reply validate(Map<String, String> values, String current) {
        JsonObject form = form(values.get("data[event]"));
        return form == null ? reply(200, obj("status", "ko", "data", JsonNull.INSTANCE)) : ok(check(form, values, current));
    }

    /**
     * Whether the payment gateway pays. It is a billing service: it answers unpaid unless a test's
     * own call (ApiStandIn.payInscriptions) switches this on.
     */
    static volatile boolean paying;

    /**
     * A valid form is kept as an inscription, answered with the payment gateway's page: a form that
     * posts to data[tpvurlko] (unpaid), or to data[tpvurlok] when paying.
     */
    private Reply apply(String eventId, Map<String, String> values) {
        JsonObject form = form(eventId);
        if (form == null) {
            return notFound("form");
        }
        values.put("data[event]", eventId);
        JsonObject checked = check(form, values, null);
        if (checked.getAsJsonArray("field_messages").size() > 0) {
            return reply(200, obj("status", "ko", "data", obj("status", "error"), "field_messages", checked.get("field_messages")));
        }
        String total = str(checked.getAsJsonObject("price"), "total");
        String orderId = "SM" + eventId + "-" + (inscriptions.size() + 1);
        JsonObject inscription = obj("event", eventId, "order_id", orderId, "total", total);
        values.forEach(inscription::addProperty);
        inscriptions.add(inscription);
        String html = "<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\""
                + values.getOrDefault(paying ? "data[tpvurlok]" : "data[tpvurlko]", "") + "\"><input type=\"hidden\" name=\"order_id\" value=\"" + orderId
                + "\"><input type=\"hidden\" name=\"amount\" value=\"" + total + "\"></form></body></html>";
        return ok(obj("status", Double.parseDouble(total) > 0 ? "tpv" : "done", "form", html, "order_id", orderId));
    }

    /** The parts of a multipart/form-data body, name to value; the boundary is its first line. */
    private static Map<String, String> multipart(String body) {
        Map<String, String> values = new LinkedHashMap<>();
        int eol = body.indexOf("\r\n");
        for (String part : eol < 0 ? new String[0] : body.split(Pattern.quote("\r\n" + body.substring(0, eol)))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head > 0 && name > 0 && name < head) {
                values.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(head + 4));
            }
        }
        return values;
    }

    // ---- JSON helpers

    private static JsonObject json(String body) {
        JsonElement json = body == null || body.trim().isEmpty() ? null : JsonParser.parseString(body);
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /** The value of a key as a string, "" when missing or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** An object of key, value pairs (values: JSON, strings, numbers or booleans), added to a first object when given. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = pairs.length % 2 == 1 ? (JsonObject) pairs[0] : new JsonObject();
        for (int i = pairs.length % 2; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject without(JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    private static JsonArray list(JsonElement... items) {
        JsonArray list = new JsonArray();
        for (JsonElement item : items) {
            list.add(item);
        }
        return list;
    }

    private static JsonObject msg(String field, String message) {
        return obj("field", field, "message", message);
    }

    private static Reply reply(int status, JsonObject json) {
        return new Reply(status, json);
    }

    private static Reply ok(JsonElement data) {
        return reply(200, obj("status", "ok", "data", data));
    }

    /** A request refused with the messages of its fields under key (a list, or a map for updates). */
    private static Reply refused(String key, JsonElement messages) {
        return reply(200, obj("status", "ko", "data", JsonNull.INSTANCE, key, messages));
    }

    private static Reply notFound(String what) {
        return reply(404, obj("status", "ko", "message", "Unknown " + what));
    }

    private static Reply unauthorized() {
        return reply(401, obj("status", "ko", "message", "Log in first"));
    }
}
