package com.ixmeto.android.standin;

// Stand-in for the JSON content services: episode groups (v1/Badges-Group), search
// (v1/Badges-Search), the live episode (v1/Episode-Feed, prn getShow), one episode
// (prn getEpisodeById), one video (videos/slug), the podcast weekday images config and the
// privacy notice (GraphQL leads). Data: episodes.json, live.json, weekday-images.json, leads.json.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Content {
    /** The order of the On Demand lists (latest audio, audio clips, parodies, morning update, video clips, free video, DittoCam): search results come grouped in it. */
    private static final List<String> GROUP_ORDER = Arrays.asList("23", "37", "38", "6", "75924", "43265", "5");

    private static List<JsonObject> episodes = new ArrayList<>(); // newest first
    private static List<JsonObject> live = new ArrayList<>();
    private static JsonObject configs;
    private static List<JsonObject> leads = new ArrayList<>();

    static synchronized void load(File dir) throws Exception {
        episodes = objects(JsonParser.parseString(StandIn.read(dir, "episodes.json")).getAsJsonObject().getAsJsonArray("episodes"));
        episodes.sort(Comparator.comparingLong((JsonObject e) -> e.get("date").getAsLong()).reversed());
        live = objects(JsonParser.parseString(StandIn.read(dir, "live.json")).getAsJsonObject().getAsJsonArray("live"));
        configs = JsonParser.parseString(StandIn.read(dir, "weekday-images.json")).getAsJsonObject();
        leads = objects(JsonParser.parseString(StandIn.read(dir, "leads.json")).getAsJsonObject().getAsJsonArray("leads"));
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject byId(String episodeId) {
        for (JsonObject e : episodes) if (str(e, "episodeId").equals(episodeId)) return e;
        return null;
    }

    private static StandIn.Reply page(List<JsonObject> found, String pageText, String sizeText) {
        int page = StandIn.intOr(pageText, -1), size = StandIn.intOr(sizeText, -1);
        if (page < 1 || size < 1) return StandIn.Reply.json(400, "{\"error\":\"page and pagesize must be positive numbers\"}");
        JsonArray list = new JsonArray();
        for (long i = (long) (page - 1) * size; i < Math.min(found.size(), (long) page * size); i++) list.add(found.get((int) i));
        JsonObject out = new JsonObject();
        out.add("episodes", list);
        return StandIn.Reply.json(200, out.toString());
    }

    /** showid/{s}/groupid/{g}/page/{p}/pagesize/{n}: the group's episodes, newest first. */
    static StandIn.Reply group(StandIn.Req r) {
        String show = r.seg(1), group = r.seg(2);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : episodes) if (str(e, "showId").equals(show) && str(e, "groupId").equals(group)) found.add(e);
        return page(found, r.seg(3), r.seg(4));
    }

    /**
     * showid/{s}/keywords/{k}/page/{p}/pagesize/{n}[/group/{g}]: episodes whose title or description
     * holds every keyword, grouped in the On Demand order, newest first in a group. The app
     * form-encodes the keywords before the path encoding, so they are decoded twice.
     */
    static StandIn.Reply search(StandIn.Req r) {
        String show = r.seg(1), keywords = r.seg(2), group = r.m.group(5) == null ? null : r.seg(5);
        try { keywords = URLDecoder.decode(keywords, StandardCharsets.UTF_8); } catch (IllegalArgumentException literal) { /* a bare % */ }
        String[] terms = keywords.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        if (!keywords.trim().isEmpty()) {
            for (JsonObject e : episodes) {
                if (!str(e, "showId").equals(show) || (group != null && !str(e, "groupId").equals(group))) continue;
                String text = (str(e, "title") + " " + str(e, "description")).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String t : terms) all &= text.contains(t);
                if (all) found.add(e);
            }
        }
        found.sort(Comparator.comparingInt((JsonObject e) -> {
            int at = GROUP_ORDER.indexOf(str(e, "groupId"));
            return at < 0 ? GROUP_ORDER.size() : at;
        })); // stable: newest first within a group
        return page(found, r.seg(3), r.seg(4));
    }

    /** The live episode of a show's group, stamped with the time it is asked for. */
    private static JsonObject liveEpisode(String show, String group) {
        for (JsonObject e : live) {
            if (str(e, "showId").equals(show) && str(e, "groupId").equals(group)) {
                JsonObject now = e.deepCopy();
                now.addProperty("date", System.currentTimeMillis());
                return now;
            }
        }
        return null;
    }

    /** ?showid={s}&groupid={g}: one episode object, what Episode.getEpisodeFromLiveString reads. */
    static StandIn.Reply live(StandIn.Req r) {
        JsonObject e = liveEpisode(String.valueOf(r.param("showid")), String.valueOf(r.param("groupid")));
        return e == null ? StandIn.Reply.json(404, "{}") : StandIn.Reply.json(200, e.toString());
    }

    private static JsonObject envelope(long started, String key, JsonElement value, String error) {
        JsonObject out = new JsonObject();
        if (error == null) {
            out.add("errors", JsonNull.INSTANCE);
        } else {
            JsonArray errors = new JsonArray();
            errors.add(error);
            out.add("errors", errors);
        }
        out.addProperty("duration", (int) (System.currentTimeMillis() - started));
        out.add(key, value == null ? JsonNull.INSTANCE : value);
        out.add("firstError", error == null ? JsonNull.INSTANCE : new JsonPrimitive(error));
        return out;
    }

    /** prn getShow/?showId={s}: the show's live episode as prnshowRestValue.latestEpisode (group 5, the live video). */
    static StandIn.Reply show(StandIn.Req r) {
        long started = System.currentTimeMillis();
        JsonObject e = liveEpisode(String.valueOf(r.param("showId")), "5");
        if (e == null) return StandIn.Reply.json(404, envelope(started, "prnshowRestValue", null, "no show " + r.param("showId")).toString());
        JsonObject value = new JsonObject();
        value.add("latestEpisode", e);
        return StandIn.Reply.json(200, envelope(started, "prnshowRestValue", value, null).toString());
    }

    /** prn {id}/getEpisodeById: the episode with its content. */
    static StandIn.Reply episodeById(StandIn.Req r) {
        long started = System.currentTimeMillis();
        JsonObject e = byId(r.seg(1));
        if (e == null) return StandIn.Reply.json(404, envelope(started, "episode", null, "no episode " + r.seg(1)).toString());
        return StandIn.Reply.json(200, envelope(started, "episode", e, null).toString());
    }

    /** videos/slug/{id} (a transcript's audioId or videoId): that episode as one media asset. */
    static StandIn.Reply videoBySlug(StandIn.Req r) {
        JsonObject e = byId(r.seg(1));
        if (e == null) return StandIn.Reply.json(404, "{\"video\":null}");
        JsonObject v = new JsonObject();
        v.add("id", e.get("episodeId"));
        for (String key : new String[] {"groupId", "title", "description", "image", "date", "duration"}) v.add(key, e.get(key));
        v.addProperty("url", e.getAsJsonObject("content").getAsJsonArray("formats").get(1).getAsJsonObject()
                .getAsJsonArray("quality").get(0).getAsJsonObject().get("url").getAsString());
        JsonObject out = new JsonObject();
        out.add("video", v);
        return StandIn.Reply.json(200, out.toString());
    }

    /** config/{app}: that app's weekday artwork. */
    static StandIn.Reply weekdayImages(StandIn.Req r) {
        String app = r.path.replaceAll("/+$", "").replaceFirst(".*/", "");
        JsonElement c = configs.get(app);
        return c == null ? StandIn.Reply.json(404, "{\"error\":\"no config " + app + "\"}") : StandIn.Reply.json(200, c.toString());
    }

    private static final Pattern ALIAS = Pattern.compile("\\{\\s*(\\w+)\\s*:\\s*leads\\s*\\(");
    private static final Pattern LIMIT = Pattern.compile("limit\\s*:\\s*(\\d+)");
    private static final Pattern TAGS = Pattern.compile("tags\\s*:\\s*\\[([^\\]]*)\\]");
    private static final Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");

    /**
     * graphql?query=query{alias:leads(query:{limit:N subscription:{tags:[...]}}){fields}}: the
     * leads holding every tag, at most N, under the alias (the app asks for legal_warning).
     */
    static StandIn.Reply graphql(StandIn.Req r) {
        String q = r.param("query");
        Matcher alias = q == null ? null : ALIAS.matcher(q);
        if (alias == null || !alias.find()) return StandIn.Reply.json(400, "{\"errors\":[{\"message\":\"expected query{alias:leads(...){...}}\"}]}");
        Matcher limit = LIMIT.matcher(q), tags = TAGS.matcher(q);
        int max = limit.find() ? Integer.parseInt(limit.group(1)) : Integer.MAX_VALUE;
        List<String> wanted = new ArrayList<>();
        if (tags.find()) for (Matcher t = QUOTED.matcher(tags.group(1)); t.find(); ) wanted.add(t.group(1));
        JsonArray list = new JsonArray();
        for (JsonObject lead : leads) {
            if (list.size() >= max) break;
            List<String> has = new ArrayList<>();
            for (JsonElement t : lead.getAsJsonArray("tags")) has.add(t.getAsString());
            if (!has.containsAll(wanted)) continue;
            JsonObject out = lead.deepCopy();
            out.remove("tags");
            list.add(out);
        }
        JsonObject data = new JsonObject();
        data.add(alias.group(1), list);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return StandIn.Reply.json(200, out.toString());
    }
}
