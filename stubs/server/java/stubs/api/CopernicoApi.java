/*
 * Part of the API stand-in (see ApiStandIn): the Copernico live API that core_copernico calls
 * under its api URL (races by slug, events by name): the race, its status, trophies, split
 * times, leaders, rankings and teams (counted and paged, page from 1), athletes and the search
 * by bib, photos, push subscriptions and the athletes they follow, GPS locations, emergencies,
 * inscriptions, the leads an app sends (leads/<package>[/<race>], kept in memory; a PUT with an
 * email asks whether that email's leads were already sent), and the virtual races' event
 * calculation, trainings and routes (uploads are kept as registers measured from their GPX
 * track; their answer is the bare register). Data comes from
 * data/copernico.json; every place, ranking and count is computed from the athletes' split times
 * (ms from their wave start); subscriptions, locations, emergencies and inscriptions are kept in
 * memory. Answers are {"data":...} ({"dataRace":...} for a race); an unknown race, event,
 * athlete, photo, subscription or register gives 404. A posted location is pushed to the
 * athlete's subscribers on the live socket (CopernicoSocket). Race photos are shared with the
 * Sportmaniacs API: a race's photos also list those uploaded there for it. Athletes and photos
 * name their user by the runner id; a query for athletes may also name the user's account id.
 */
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CopernicoApi implements ApiStandIn.Api {

    /** Athletes in each leader list, and those whose times make a team's. */
    private static final int LEADERS = 3;
    private static final int TEAM_SIZE = 2;
    /** How near a photo must be taken to count as taken at a place. */
    private static final double NEAR_METRES = 300;

    private final JsonArray races;
    private final SportmaniacsApi sportmaniacs;
    private final Map<String, JsonObject> subscriptions = new LinkedHashMap<>();
    private final Map<String, Set<String>> followed = new LinkedHashMap<>();
    private final List<JsonObject> locations = new ArrayList<>();
    private final List<JsonObject> emergencies = new ArrayList<>();
    private final List<JsonObject> inscriptions = new ArrayList<>();
    private final List<JsonObject> leads = new ArrayList<>();

    CopernicoApi(JsonElement data, SportmaniacsApi sportmaniacs) {
        this.races = data.getAsJsonObject().getAsJsonArray("races");
        this.sportmaniacs = sportmaniacs;
    }

    private static class NotFound extends RuntimeException {
        NotFound(String what) {
            super(what);
        }
    }

    @Override
    public synchronized ApiStandIn.Reply answer(String method, String path, Map<String, String> q, String body) {
        String[] p = path.split("/");
        StringBuilder shape = new StringBuilder(method);
        for (int i = 0; i < p.length; i++) {
            boolean word = i % 2 == 0 || p[i].equals("search") || p[i].equals("count") || p[i].equals("calculate");
            shape.append(i == 0 ? " " : "/").append(word ? p[i] : "*");
        }
        JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        try {
            if (p[0].equals("leads") && p.length > 1) {
                return leads(method, p, in);
            }
            if (p[0].equals("virtual") && method.equals("POST") && p.length == 5) {
                // Answered bare, as VirtualRacesCloudDataStore.postTrack reads a Register.
                return new ApiStandIn.Reply(200, upload(race(p[3]), p[4].equals("trainings") ? "training" : "route", in));
            }
            if (p[0].equals("virtual")) {
                return ok(virtual(shape.toString(), race(p[3]), p, q, in));
            }
            JsonObject race = p[0].equals("races") ? race(p[1]) : null;
            JsonObject event = p.length > 3 && p[2].equals("events") ? event(race, p[3]) : null;
            switch (shape.toString()) {
                case "GET races/*":
                    JsonObject dataRace = race.getAsJsonObject("dataRace").deepCopy();
                    dataRace.addProperty("athletes", race.getAsJsonArray("athletes").size());
                    dataRace.addProperty("finished", finished(dataRace));
                    JsonObject answer = new JsonObject();
                    answer.add("dataRace", dataRace);
                    return new ApiStandIn.Reply(200, answer);
                case "GET races/*/events/*/status":
                    return ok(eventStatus(race, event));
                case "GET races/*/events/*/trophies":
                    return ok(trophies(race, event));
                case "GET races/*/events/*/splits/*/times":
                    return ok(splitTimes(race, event, p[5]));
                case "GET races/*/events/*/leaders":
                    return ok(q.containsKey("interval") ? leaders(race, event, q.get("interval"), q.get("category")) : leaderGroups(race, event));
                case "GET races/*/events/*/rankings/count":
                    return ok(new JsonPrimitive(ranking(race, event, q.get("interval"), q.get("filter")).size()));
                case "GET races/*/events/*/rankings":
                    return ok(page(ranking(race, event, q.get("interval"), q.get("filter")), q));
                case "GET races/*/events/*/teams/count":
                    return ok(new JsonPrimitive(teams(race, event, q.get("teamType"), q.get("interval")).size()));
                case "GET races/*/events/*/teams":
                    return ok(page(teams(race, event, q.get("teamType"), q.get("interval")), q));
                case "GET races/*/athletes/*":
                    return ok(athleteOut(race, athlete(race, p[3])));
                case "GET athletes/*":
                    return ok(athleteOut(raceOf(p[1]), athlete(raceOf(p[1]), p[1])));
                case "GET races/*/athletes":
                    JsonArray athletes = new JsonArray();
                    for (JsonElement a : race.getAsJsonArray("athletes")) {
                        if (!q.containsKey("user") || sportmaniacs.runnerOf(q.get("user")).equals(text(a, "user_id"))) {
                            athletes.add(athleteOut(race, a.getAsJsonObject()));
                        }
                    }
                    return ok(athletes);
                case "POST races/*/athletes/search":
                    return ok(new JsonPrimitive(search(race, in)));
                case "POST races/*/inscriptions":
                    boolean known = has(race, text(in, "id"));
                    if (known) {
                        in.addProperty("race", p[1]);
                        inscriptions.add(in);
                    }
                    return ok(new JsonPrimitive(known));
                case "POST races/*/athletes/*/locations":
                    athlete(race, p[3]);
                    in.addProperty("race", p[1]);
                    in.addProperty("athlete", p[3]);
                    locations.add(in);
                    CopernicoSocket.publish("race/" + p[1] + "/athlete/" + p[3], p[3]);
                    return ok(new JsonPrimitive(true));
                case "POST races/*/athletes/*/emergency":
                    JsonObject who = athlete(race, p[3]);
                    in.addProperty("athlete", p[3]);
                    emergencies.add(in);
                    JsonObject phone = race.getAsJsonObject("dataRace").getAsJsonObject("emergency");
                    return ok(new JsonPrimitive(String.format(java.util.Locale.US, "Emergency %d: help is on the way to %s %s (bib %s) at %.5f, %.5f.%s",
                            emergencies.size(), text(who, "name"), text(who, "surname"), text(who, "dorsal"),
                            in.get("lat").getAsDouble(), in.get("lng").getAsDouble(),
                            phone == null ? "" : " Emergency phone: " + text(phone, "phone"))));
                case "GET races/*/photos":
                    JsonArray photos = new JsonArray();
                    for (JsonElement photo : photos(race)) {
                        JsonObject ph = photo.getAsJsonObject();
                        boolean byUser = !q.containsKey("user") || q.get("user").equals(text(ph, "user_id"));
                        boolean near = !q.containsKey("lat") || ph.has("lat") && metres(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng")),
                                ph.get("lat").getAsDouble(), ph.get("lng").getAsDouble()) <= NEAR_METRES;
                        if (byUser && near) {
                            photos.add(ph);
                        }
                    }
                    JsonObject list = new JsonObject();
                    list.add("photos", photos);
                    return ok(list);
                case "GET races/*/photos/*":
                    return ok(byKey(photos(race), "id", p[3], "photo"));
                case "GET races/*/subscriptions/*":
                    return ok(followedOut(race, subscription(p[3]), q.get("event")));
                case "PUT races/*/subscriptions/*/athletes/*":
                    athlete(race, p[5]);
                    subscription(p[3]).add(p[1] + "/" + p[5]);
                    subscriptions.get(p[3]).add("follower", in);
                    return ok(followedOut(race, subscription(p[3]), null));
                case "DELETE races/*/subscriptions/*/athletes/*":
                    subscription(p[3]).remove(p[1] + "/" + p[5]);
                    return ok(followedOut(race, subscription(p[3]), null));
                case "POST push":
                    race(text(in, "race"));
                    String id = text(in, "subscription");
                    if (id == null || !subscriptions.containsKey(id)) {
                        id = "sub-" + (subscriptions.size() + 1);
                        followed.put(id, new LinkedHashSet<>());
                    }
                    subscriptions.put(id, in);
                    return ok(new JsonPrimitive(id));
                default:
                    return new ApiStandIn.Reply(404, error(404, "No such endpoint: " + shape));
            }
        } catch (NotFound e) {
            return new ApiStandIn.Reply(404, error(404, "Unknown " + e.getMessage()));
        }
    }

    // ---- leads

    /** POST keeps the lead data with its package (and race); PUT tells whether an email's were sent. */
    private ApiStandIn.Reply leads(String method, String[] p, JsonObject in) {
        if (method.equals("POST") && p.length <= 3) {
            in.addProperty("package", p[1]);
            if (p.length == 3) {
                in.addProperty("race", p[2]);
            }
            leads.add(in);
            return ok(new JsonPrimitive(true));
        }
        if (method.equals("PUT") && p.length == 2) {
            boolean sent = false;
            for (JsonObject lead : leads) {
                sent |= p[1].equals(text(lead, "package")) && text(in, "email") != null
                        && text(in, "email").equalsIgnoreCase(text(lead, "email"));
            }
            return ok(new JsonPrimitive(sent));
        }
        return new ApiStandIn.Reply(404, error(404, "No such endpoint: " + method + " leads"));
    }

    // ---- races, events, athletes

    private JsonObject race(String slug) {
        return byKey(races, "slug", slug, "race " + slug);
    }

    /** The race's photos: those of the data, then those uploaded for it through the Sportmaniacs API. */
    private JsonArray photos(JsonObject race) {
        JsonArray photos = race.getAsJsonArray("photos").deepCopy();
        sportmaniacs.uploadsOf(text(race, "slug"), text(race.getAsJsonObject("dataRace"), "id")).forEach(photos::add);
        return photos;
    }

    private static JsonObject event(JsonObject race, String name) {
        return byKey(race.getAsJsonObject("dataRace").getAsJsonArray("events"), "name", name, "event " + name);
    }

    private static JsonObject athlete(JsonObject race, String id) {
        return byKey(race.getAsJsonArray("athletes"), "id", id, "athlete " + id);
    }

    private static boolean has(JsonObject race, String id) {
        try {
            return athlete(race, id) != null;
        } catch (NotFound e) {
            return false;
        }
    }

    /** The race an athlete id belongs to. */
    private JsonObject raceOf(String athleteId) {
        for (JsonElement race : races) {
            if (has(race.getAsJsonObject(), athleteId)) {
                return race.getAsJsonObject();
            }
        }
        throw new NotFound("athlete " + athleteId);
    }

    private static JsonObject byKey(JsonArray array, String key, String value, String what) {
        for (JsonElement element : array) {
            if (value != null && value.equals(text(element, key))) {
                return element.getAsJsonObject();
            }
        }
        throw new NotFound(what);
    }

    private static String text(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean finished(JsonObject dataRace) {
        for (JsonElement event : dataRace.getAsJsonArray("events")) {
            if (time(text(event, "endTime")).isAfter(LocalDateTime.now(ZoneOffset.UTC))) {
                return false;
            }
        }
        return true;
    }

    private static LocalDateTime time(String utc) {
        return LocalDateTime.ofInstant(Instant.parse(utc), ZoneOffset.UTC);
    }

    /** The event's array of the key; a virtual race's event has no splits or intervals. */
    private static JsonArray each(JsonObject event, String key) {
        return event.has(key) ? event.getAsJsonArray(key) : new JsonArray();
    }

    private static List<String> splits(JsonObject event) {
        List<String> names = new ArrayList<>();
        for (JsonElement split : each(event, "splits")) {
            names.add(text(split, "name"));
        }
        return names;
    }

    /** The split an interval ends at. */
    private static String intervalSplit(JsonObject event, String interval) {
        JsonArray splits = byKey(event.getAsJsonArray("intervals"), "name", interval, "interval " + interval).getAsJsonArray("splits");
        return text(splits.get(splits.size() - 1), "name");
    }

    private static Long timeAt(JsonObject athlete, String split) {
        JsonElement time = athlete.getAsJsonObject("times").get(split);
        return time == null ? null : time.getAsLong();
    }

    /** The farthest split the athlete has passed, null before the start. */
    private static String lastSplit(JsonObject athlete, List<String> splits) {
        for (int i = splits.size() - 1; i >= 0; i--) {
            if (timeAt(athlete, splits.get(i)) != null) {
                return splits.get(i);
            }
        }
        return null;
    }

    private static String status(JsonObject athlete, List<String> splits) {
        String last = lastSplit(athlete, splits);
        return last == null ? "notstarted" : last.equals(splits.get(splits.size() - 1)) ? "finished" : "running";
    }

    /** filter: all | gender:G | category:C | attribute:A[:V]; null or a bare type lets all pass. */
    private static boolean passes(JsonObject athlete, String filter) {
        String[] f = filter == null ? new String[]{"all"} : filter.split(":", 3);
        if (f.length < 2) {
            return true;
        }
        switch (f[0]) {
            case "gender":
                return f[1].equalsIgnoreCase(text(athlete, "gender"));
            case "category":
                return f[1].equals(text(athlete, "category"));
            case "attribute":
                String value = text(athlete.getAsJsonObject("attributes"), f[1]);
                return value != null && (f.length < 3 || f[2].equals(value));
            default:
                return true;
        }
    }

    // ---- rankings

    /**
     * The event's athletes that pass the filter, placed among themselves. At an interval: those
     * with a time at its split, by that time. Overall: finishers by finish time, placed from 1,
     * then those still running by farthest split and time, unplaced (pos 0).
     */
    private static List<JsonObject> ranking(JsonObject race, JsonObject event, String interval, String filter) {
        List<String> splits = splits(event);
        String at = interval == null || interval.isEmpty() ? null : intervalSplit(event, interval);
        String finish = splits.isEmpty() ? null : splits.get(splits.size() - 1);
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement element : race.getAsJsonArray("athletes")) {
            JsonObject athlete = element.getAsJsonObject();
            String split = at == null ? lastSplit(athlete, splits) : timeAt(athlete, at) == null ? null : at;
            if (text(athlete, "event").equals(text(event, "name")) && passes(athlete, filter) && split != null) {
                JsonObject entry = entry(athlete, split, event);
                entry.addProperty("order", splits.indexOf(split));
                entries.add(entry);
            }
        }
        entries.sort(Comparator.<JsonObject>comparingInt(e -> -e.get("order").getAsInt()).thenComparingLong(e -> e.get("time").getAsLong()));
        int pos = 0;
        for (JsonObject entry : entries) {
            entry.remove("order");
            entry.addProperty("pos", at != null || finish.equals(text(entry, "split")) ? ++pos : 0);
        }
        return entries;
    }

    /** A ranking, leader or passing entry of the athlete at the split. */
    private static JsonObject entry(JsonObject athlete, String split, JsonObject event) {
        JsonObject entry = new JsonObject();
        for (String key : new String[]{"id", "dorsal", "name", "surname", "club"}) {
            entry.add(key, athlete.get(key));
        }
        entry.addProperty("split", split);
        entry.addProperty("time", timeAt(athlete, split));
        entry.add("location", byKey(event.getAsJsonArray("splits"), "name", split, "split " + split).get("physicalLocation"));
        return entry;
    }

    private static JsonArray page(List<JsonObject> entries, Map<String, String> q) {
        int size = q.containsKey("size") ? Integer.parseInt(q.get("size")) : Math.max(1, entries.size());
        int from = (Math.max(1, q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(entries.size(), from + size); i++) {
            page.add(entries.get(i));
        }
        return page;
    }

    /** Teams by the athletes' value of the attribute named by teamType; a team's time is the sum of its best TEAM_SIZE. */
    private static List<JsonObject> teams(JsonObject race, JsonObject event, String teamType, String interval) {
        Map<String, List<Long>> times = new LinkedHashMap<>();
        for (JsonObject entry : ranking(race, event, interval, "all")) {
            String team = teamType == null ? null : text(athlete(race, text(entry, "id")).getAsJsonObject("attributes"), teamType);
            if (team != null && entry.get("pos").getAsInt() > 0) {
                times.computeIfAbsent(team, t -> new ArrayList<>()).add(entry.get("time").getAsLong());
            }
        }
        List<JsonObject> teams = new ArrayList<>();
        times.forEach((name, list) -> {
            if (list.size() >= TEAM_SIZE) {
                JsonObject team = new JsonObject();
                team.addProperty("name", name);
                team.addProperty("counter", TEAM_SIZE);
                team.addProperty("time", list.stream().sorted().limit(TEAM_SIZE).mapToLong(Long::longValue).sum());
                teams.add(team);
            }
        });
        teams.sort(Comparator.comparingLong(t -> t.get("time").getAsLong()));
        for (int i = 0; i < teams.size(); i++) {
            teams.get(i).addProperty("pos", i + 1);
        }
        return teams;
    }

    /** A leader group's name as a filter: all, male, female or a category. */
    private static String groupFilter(String group) {
        return group == null || group.equals("all") ? "all"
                : group.equals("male") || group.equals("female") ? "gender:" + group : "category:" + group;
    }

    private static JsonArray leaders(JsonObject race, JsonObject event, String interval, String group) {
        JsonArray leaders = new JsonArray();
        ranking(race, event, interval, groupFilter(group)).stream().limit(LEADERS).forEach(leaders::add);
        return leaders;
    }

    private static JsonArray leaderGroups(JsonObject race, JsonObject event) {
        List<String> names = new ArrayList<>(List.of("all", "male", "female"));
        for (JsonElement category : event.getAsJsonArray("categories")) {
            names.add(text(category, "name"));
        }
        JsonArray groups = new JsonArray();
        for (String name : names) {
            JsonObject group = new JsonObject();
            group.addProperty("name", name);
            group.add("ranking", leaders(race, event, null, name));
            groups.add(group);
        }
        return groups;
    }

    private static JsonObject eventStatus(JsonObject race, JsonObject event) {
        List<String> splits = splits(event);
        JsonObject status = new JsonObject();
        status.addProperty("notstarted", 0);
        splits.forEach(split -> status.addProperty(split, 0));
        for (JsonElement a : race.getAsJsonArray("athletes")) {
            if (text(a, "event").equals(text(event, "name"))) {
                String last = lastSplit(a.getAsJsonObject(), splits);
                String key = last == null ? "notstarted" : last;
                status.addProperty(key, status.get(key).getAsInt() + 1);
            }
        }
        return status;
    }

    /** Each trophy's first placed finishers of its filter; average is ms per metre. */
    private static JsonArray trophies(JsonObject race, JsonObject event) {
        JsonArray trophies = new JsonArray();
        for (JsonElement t : event.getAsJsonArray("trophies")) {
            String filter = text(t, "filter");
            JsonArray ranking = new JsonArray();
            for (JsonObject entry : ranking(race, event, null, filter)) {
                if (entry.get("pos").getAsInt() > 0 && ranking.size() < t.getAsJsonObject().get("number").getAsInt()) {
                    entry.remove("split");
                    entry.remove("location");
                    entry.addProperty("average", entry.get("time").getAsLong() / (event.get("distance").getAsDouble() * 1000));
                    ranking.add(entry);
                }
            }
            JsonObject trophy = new JsonObject();
            trophy.add("name", t.getAsJsonObject().get("name"));
            trophy.addProperty("type", filter.split(":")[0]);
            trophy.add("ranking", ranking);
            trophies.add(trophy);
        }
        return trophies;
    }

    /** Passings of the split by time; rawTime is the gun time, counted from the event's start. */
    private static JsonArray splitTimes(JsonObject race, JsonObject event, String split) {
        byKey(event.getAsJsonArray("splits"), "name", split, "split " + split);
        List<JsonObject> passings = new ArrayList<>();
        for (JsonElement element : race.getAsJsonArray("athletes")) {
            JsonObject athlete = element.getAsJsonObject();
            if (text(athlete, "event").equals(text(event, "name")) && timeAt(athlete, split) != null) {
                JsonObject passing = entry(athlete, split, event);
                JsonObject wave = byKey(event.getAsJsonArray("waves"), "name", text(athlete, "wave"), "wave");
                long offset = Duration.between(time(text(event, "startTime")), time(text(wave, "startTime"))).toMillis();
                passing.addProperty("rawTime", timeAt(athlete, split) + offset);
                passings.add(passing);
            }
        }
        passings.sort(Comparator.comparingLong(e -> e.get("time").getAsLong()));
        JsonArray answer = new JsonArray();
        passings.forEach(answer::add);
        return answer;
    }

    /** The athlete as served: status, overall place (leader) and place at each interval passed. */
    private static JsonObject athleteOut(JsonObject race, JsonObject athlete) {
        JsonObject out = athlete.deepCopy();
        out.remove("birthdate");
        out.remove("numberID");
        JsonObject event = event(race, text(athlete, "event"));
        out.addProperty("status", status(athlete, splits(event)));
        out.add("leader", placeOf(ranking(race, event, null, "all"), text(athlete, "id")));
        JsonObject rankings = new JsonObject();
        for (JsonElement interval : each(event, "intervals")) {
            JsonElement place = placeOf(ranking(race, event, text(interval, "name"), "all"), text(athlete, "id"));
            if (!place.isJsonNull()) {
                rankings.add(text(interval, "name"), place);
            }
        }
        out.add("rankings", rankings);
        return out;
    }

    private static JsonElement placeOf(List<JsonObject> ranking, String id) {
        for (JsonObject entry : ranking) {
            if (id.equals(text(entry, "id"))) {
                return entry;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** The id of the athlete whose dorsal, birthdate, numberID and event match the non-empty ones sent; "0" when none. */
    private static String search(JsonObject race, JsonObject sent) {
        for (JsonElement athlete : race.getAsJsonArray("athletes")) {
            boolean match = false;
            boolean all = true;
            for (String key : new String[]{"dorsal", "birthdate", "numberID", "event"}) {
                String value = text(sent, key);
                if (value != null && !value.isEmpty()) {
                    match = true;
                    all &= value.equalsIgnoreCase(text(athlete, key));
                }
            }
            if (match && all) {
                return text(athlete, "id");
            }
        }
        return "0";
    }

    // ---- subscriptions

    private Set<String> subscription(String id) {
        if (!subscriptions.containsKey(id)) {
            throw new NotFound("subscription " + id);
        }
        return followed.get(id);
    }

    /** The followed athletes of the race, of one event when given. */
    private static JsonArray followedOut(JsonObject race, Set<String> keys, String event) {
        JsonArray athletes = new JsonArray();
        for (JsonElement a : race.getAsJsonArray("athletes")) {
            boolean follows = keys.contains(text(race, "slug") + "/" + text(a, "id"));
            if (follows && (event == null || event.equals(text(a, "event")))) {
                athletes.add(athleteOut(race, a.getAsJsonObject()));
            }
        }
        return athletes;
    }

    // ---- virtual races

    private JsonElement virtual(String shape, JsonObject race, String[] p, Map<String, String> q, JsonObject in) {
        switch (shape) {
            case "POST virtual/*/races/*/events/calculate":
                return new JsonPrimitive(calculate(race, in.get("distance").getAsDouble(), text(in, "event")));
            case "GET virtual/*/races/*/trainings":
                return registers(race, "training", q, null);
            case "GET virtual/*/races/*/routes":
                return registers(race, "route", q, null);
            case "GET virtual/*/races/*/trainings/*":
                return registers(race, "training", null, p[5]);
            case "GET virtual/*/races/*/routes/*":
                return registers(race, "route", null, p[5]);
            default:
                throw new NotFound("endpoint " + shape);
        }
    }

    /** The chosen event when the run covers it, else the longest event it covers, else the chosen one. */
    private static String calculate(JsonObject race, double metres, String chosen) {
        if (event(race, chosen).get("distance").getAsDouble() * 1000 <= metres) {
            return chosen;
        }
        String best = chosen;
        double longest = 0;
        for (JsonElement e : race.getAsJsonObject("dataRace").getAsJsonArray("events")) {
            double distance = e.getAsJsonObject().get("distance").getAsDouble() * 1000;
            if (distance <= metres && distance > longest) {
                best = text(e, "name");
                longest = distance;
            }
        }
        return best;
    }

    /**
     * Registers of the mode: the one with the id, the routes whose chip matches ?chip=, or the
     * trainings whose inscription fields all match the query. totalPace is ms per metre.
     */
    private static JsonArray registers(JsonObject race, String mode, Map<String, String> q, String id) {
        JsonArray answer = new JsonArray();
        for (JsonElement r : race.getAsJsonArray("registers")) {
            JsonObject register = r.getAsJsonObject();
            boolean match = mode.equals(text(register, "mode"));
            if (id != null) {
                match &= id.equals(text(register, "id"));
            } else if (mode.equals("route")) {
                match &= String.valueOf(text(register, "chip")).equals(q.get("chip"));
            } else {
                for (Map.Entry<String, JsonElement> field : register.getAsJsonObject("inscription").entrySet()) {
                    match &= field.getValue().getAsString().equals(q.get(field.getKey()));
                }
            }
            if (match) {
                JsonObject out = register.deepCopy();
                out.remove("inscription");
                out.remove("chip");
                out.remove("mode");
                double metres = register.get("totalDistance").getAsDouble();
                out.addProperty("totalPace", metres == 0 ? 0 : register.get("totalTime").getAsDouble() / metres);
                answer.add(out);
            }
        }
        if (id != null && answer.size() == 0) {
            throw new NotFound("register " + id);
        }
        return answer;
    }

    /**
     * Keeps an uploaded run as a register of the mode: distance, time and climb come from the
     * points of its GPX track; initTime is the start time sent (UTC ms), else the first point's.
     */
    private static JsonObject upload(JsonObject race, String mode, JsonObject in) {
        Matcher point = Pattern.compile("<trkpt lat=\"([-0-9.E]+)\" lon=\"([-0-9.E]+)\">(.*?)</trkpt>").matcher(text(in, "track"));
        double distance = 0;
        double gain = 0;
        double[] last = null;
        long first = 0;
        long end = 0;
        while (point.find()) {
            Matcher ele = Pattern.compile("<ele>([-0-9.E]+)</ele>").matcher(point.group(3));
            Matcher time = Pattern.compile("<time>([^<]+)</time>").matcher(point.group(3));
            double[] here = {Double.parseDouble(point.group(1)), Double.parseDouble(point.group(2)), ele.find() ? Double.parseDouble(ele.group(1)) : 0};
            end = time.find() ? Instant.parse(time.group(1)).toEpochMilli() : end;
            if (last == null) {
                first = end;
            } else {
                distance += metres(last[0], last[1], here[0], here[1]);
                gain += Math.max(0, here[2] - last[2]);
            }
            last = here;
        }
        JsonArray registers = race.getAsJsonArray("registers");
        JsonObject register = new JsonObject();
        register.addProperty("id", "r" + (registers.size() + 1));
        register.addProperty("mode", mode);
        JsonObject inscription = in.has("inscription") && in.get("inscription").isJsonObject() ? in.getAsJsonObject("inscription") : new JsonObject();
        register.add("inscription", inscription);
        register.add("chip", inscription.get("chip"));
        register.add("eventId", in.get("eventId"));
        register.addProperty("totalDistance", distance);
        register.addProperty("totalTime", end - first);
        register.addProperty("initTime", text(in, "startTime") == null ? first : Long.parseLong(text(in, "startTime")));
        register.addProperty("created", System.currentTimeMillis());
        register.addProperty("gainElevation", gain);
        register.add("track", in.get("track"));
        registers.add(register);
        return registers(race, mode, null, text(register, "id")).get(0).getAsJsonObject();
    }

    // ---- answers

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static ApiStandIn.Reply ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return new ApiStandIn.Reply(200, answer);
    }

    private static String error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("statusCode", status);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer.toString();
    }
}
