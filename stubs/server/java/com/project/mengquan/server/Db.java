/*
 * Rows live in per-table TreeMaps keyed by id, so a table is read in id order, and add uses a
 * row's own id or one past the largest id added so far. Marks are insertion-ordered sets of user
 * ids under string keys, and markedBy reads them latest key first to build the following and ban
 * lists. The view methods deep-copy a row, strip internal fields, and remove a user's mobile and
 * openids unless the viewer is that user; they then add counts and flags derived from marks and
 * comments for viewer me. page shows 10 rows at a time, so 25 rows give last_page 3, with rows 21
 * to 25 on page 3. loadSeed fills the tables, registers the seed files, applies event sign-ups and
 * publishes the seed moments through Moments.
 */
package com.project.mengquan.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Backend stand-in for tests: the in-memory state (tables of JSON rows, marks such as likes and
 * follows, tokens, codes, uploaded files) and the views that turn rows into the app's models.
 */
final class Db {
    static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    static final int PAGE_SIZE = 10;

    final String base;
    final Map<String, TreeMap<Integer, JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();
    /** "like:moment:5" -> ids of the users who liked moment 5; "follow:7" -> followers of user 7. */
    final Map<String, Set<Integer>> marks = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    JsonObject conf = new JsonObject();

    Db(String base) {
        this.base = base;
    }

    /** Loads seed.json ({base} is this server): arrays become tables, "config" holds single values, seed moments are published. */
    void loadSeed() {
        String text;
        try (java.io.InputStream in = Db.class.getResourceAsStream("seed.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        // each seed picture is a small solid square, one colour per name; each seed video a bare MP4
        // header (playing it is the device's part)
        java.util.regex.Matcher pic = java.util.regex.Pattern.compile("files/(seed/[\\w-]+)\\.(png|mp4)").matcher(text);
        while (pic.find()) files.computeIfAbsent(pic.group(1) + "." + pic.group(2), k -> k.endsWith(".png") ? square(k.hashCode())
                : new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
        JsonObject seed = GSON.fromJson(text, JsonObject.class);
        for (String table : seed.keySet()) {
            if (table.equals("config")) conf = seed.getAsJsonObject(table);
            else if (!table.equals("moments")) seed.getAsJsonArray(table).forEach(e -> add(table, e.getAsJsonObject()));
        }
        for (JsonObject e : all("events")) A(e, "applicant_ids").forEach(u -> mark("apply:event:" + I(e, "id"), u.getAsInt(), true));
        for (JsonElement m : A(seed, "moments")) Moments.publish(this, get("users", I(m.getAsJsonObject(), "user_id")), m.getAsJsonObject());
    }

    private static byte[] square(int hash) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((hash & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- tables

    TreeMap<Integer, JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new TreeMap<>());
    }

    JsonObject add(String table, JsonObject row) {
        int id = row.has("id") ? I(row, "id") : seq.getOrDefault(table, 0) + 1;
        seq.put(table, Math.max(id, seq.getOrDefault(table, 0)));
        row.addProperty("id", id);
        t(table).put(id, row);
        return row;
    }

    JsonObject get(String table, int id) {
        return t(table).get(id);
    }

    JsonObject need(String table, int id) {
        JsonObject row = get(table, id);
        if (row == null) throw MockServer.refuse("内容不存在或已删除");
        return row;
    }

    Stream<JsonObject> rows(String table) {
        return t(table).values().stream();
    }

    List<JsonObject> all(String table) {
        return new ArrayList<>(t(table).values());
    }

    /** Rows newest first. */
    List<JsonObject> newest(Stream<JsonObject> rows) {
        List<JsonObject> list = rows.collect(Collectors.toList());
        java.util.Collections.reverse(list);
        return list;
    }

    // ---- marks (likes, favourites, follows, bans, sign-ups)

    Set<Integer> marked(String key) {
        return marks.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    boolean has(String key, int uid) {
        Set<Integer> s = marks.get(key);
        return s != null && s.contains(uid);
    }

    boolean mark(String key, int uid, boolean on) {
        return on ? marked(key).add(uid) : marked(key).remove(uid);
    }

    int count(String key) {
        Set<Integer> s = marks.get(key);
        return s == null ? 0 : s.size();
    }

    /** Ids x of the keys prefix+x that the user is in, latest key first. */
    List<Integer> markedBy(String prefix, int uid) {
        List<Integer> ids = new ArrayList<>();
        marks.forEach((k, s) -> {
            if (k.startsWith(prefix) && s.contains(uid)) ids.add(0, Integer.parseInt(k.substring(prefix.length())));
        });
        return ids;
    }

    List<Integer> following(int uid) {
        return markedBy("follow:", uid);
    }

    Set<Integer> banned(int uid) {
        return new LinkedHashSet<>(markedBy("ban:", uid));
    }

    // ---- JSON helpers

    static int I(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String S(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonArray A(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<Integer> ints(JsonArray a) {
        List<Integer> l = new ArrayList<>();
        a.forEach(e -> l.add(e.getAsInt()));
        return l;
    }

    static JsonElement tree(Object v) {
        return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static <T> JsonArray arr(Collection<T> items, Function<T, ? extends JsonElement> view) {
        JsonArray a = new JsonArray();
        items.forEach(i -> a.add(view.apply(i)));
        return a;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k));
        return o;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean contains(String text, String q) {
        return text != null && text.toLowerCase().contains(q.toLowerCase());
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** Parses "2020-2-12" or "2020-02-12" (null if it is not a date). */
    static LocalDate date(String s) {
        try {
            String[] p = s.trim().split("\\D+");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (Exception e) {
            return null;
        }
    }

    static Period age(String birthday) {
        LocalDate d = birthday == null ? null : date(birthday);
        return d == null || d.isAfter(LocalDate.now()) ? null : Period.between(d, LocalDate.now());
    }

    /** One page of the rows (page query parameter, 10 a page), each shown through view. */
    static JsonObject page(Req q, List<JsonObject> rows, Function<JsonObject, JsonElement> view) {
        int page = Math.max(1, q.qi("page", 1)), total = rows.size();
        JsonArray data = new JsonArray();
        rows.stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).forEach(r -> data.add(view.apply(r)));
        return o("data", data, "total", total, "current_page", page, "last_page", Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE));
    }

    /** Plain text of a moment or comment body (text, #topic#, @name). */
    static String text(JsonArray body) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : body) {
            JsonObject c = e.getAsJsonObject();
            int type = I(c, "type");
            sb.append(type == 2 ? "#" + S(c, "title") + "#" : type == 3 ? "@" + S(c, "name") + " " : S(c, "text") == null ? "" : S(c, "text"));
        }
        return sb.toString();
    }

    // ---- views (rows as the app's models, seen by user "me"; 0 = nobody)

    JsonObject share(String kind, int id, String title, String desc, String icon) {
        return o("id", id, "type", kind.equals("feed") ? 1 : kind.equals("moment") ? 0 : 2, "title", title, "desc", desc, "icon", icon,
                "url", base + "h5/" + kind + "/" + id);
    }

    JsonObject user(JsonObject u, int me) {
        if (u == null) return null;
        int id = I(u, "id");
        JsonObject v = u.deepCopy();
        for (String k : new String[]{"tag_ids", "checkins", "kol_apply"}) v.remove(k);
        if (id != me) for (String k : new String[]{"mobile", "nim_token", "wechat_openid", "qq_openid", "weibo_id"}) v.remove(k);
        List<JsonObject> moments = rows("moments").filter(m -> I(m, "user_id") == id).collect(Collectors.toList());
        v.addProperty("followers_count", count("follow:" + id));
        v.addProperty("followings_count", following(id).size());
        v.addProperty("moments_count", moments.size());
        v.addProperty("pets_count", Pets.petsOf(this, id).size());
        v.addProperty("likes_count", moments.stream().mapToInt(m -> count("like:moment:" + I(m, "id"))).sum());
        v.addProperty("hashtags_count", markedBy("fav:hashtag:", id).size());
        v.addProperty("is_following", has("follow:" + id, me));
        v.addProperty("is_follower", has("follow:" + me, id));
        v.addProperty("bind_wechat", S(u, "wechat_openid") != null);
        v.addProperty("bind_qq", S(u, "qq_openid") != null);
        v.addProperty("bind_weibo", S(u, "weibo_id") != null);
        v.addProperty("has_mobile", S(u, "mobile") != null);
        boolean complete = !blank(S(u, "name")) && u.has("gender");
        v.addProperty("is_registered", complete);
        v.addProperty("is_register", complete);
        v.addProperty("go_register", !complete);
        String level = Members.level(this, Members.credit(this, id)).get("rank").getAsString();
        v.addProperty("level", level);
        v.addProperty("user_level_name", level);
        Period age = age(S(u, "birthday"));
        if (age != null) v.addProperty("age", age.getYears() + "岁");
        v.addProperty("qr_link", base + "h5/user/" + S(u, "no"));
        v.add("share", share("user", id, S(u, "name"), S(u, "slogan"), S(u, "avatar")));
        return v;
    }

    JsonObject pet(JsonObject p, int me) {
        if (p == null) return null;
        int id = I(p, "id");
        JsonObject v = p.deepCopy();
        for (String k : p.keySet()) if (k.equals("impression_ids") || k.equals("friend_ids") || k.startsWith("health") || k.startsWith("birthday_")) v.remove(k);
        JsonObject kind = get("kinds", I(p, "kind_id"));
        if (kind != null) v.add("kind", pick(kind, "id", "name", "type", "avatar"));
        else if (p.has("kind_name")) v.add("kind", o("name", S(p, "kind_name"), "type", I(p, "type")));
        v.addProperty("is_owner", I(p, "master_id") == me);
        Period age = age(S(p, "birthday"));
        v.addProperty("age", age == null ? 0 : age.getYears());
        List<Integer> imp = ints(A(p, "impression_ids"));
        v.add("impressions", arr(imp.stream().map(i -> get("impressions", i)).filter(i -> i != null).collect(Collectors.toList()),
                i -> pick(i, "id", "title")));
        v.addProperty("pet_impression_ids", imp.stream().map(String::valueOf).collect(Collectors.joining(",")));
        v.addProperty("qr_link", base + "h5/pet/" + S(p, "no"));
        v.addProperty("url", base + "h5/pet/" + id);
        v.add("share", share("pet", id, S(p, "name"), null, S(p, "avatar")));
        return v;
    }

    JsonObject tagRef(JsonObject h) {
        return pick(h, "id", "title", "avatar", "image", "desc");
    }

    JsonArray tagRefs(JsonArray ids) {
        return arr(ints(ids).stream().map(i -> get("hashtags", i)).filter(h -> h != null).collect(Collectors.toList()), this::tagRef);
    }

    JsonObject moment(JsonObject m, int me) {
        int id = I(m, "id"), uid = I(m, "user_id");
        String created = S(m, "created");
        JsonObject user = get("users", uid);
        List<Integer> tags = ints(A(m, "hashtag_ids"));
        boolean starter = tags.stream().map(h -> get("hashtags", h)).anyMatch(h -> h != null && I(h, "user_id") == uid);
        JsonObject v = o("id", id, "moment_type", I(m, "moment_type"), "created", created, "date", created.substring(0, 10),
                "user", user(user, me), "body", m.get("body"), "assets", m.get("assets"), "address", m.get("address"),
                "hashtags", tagRefs(A(m, "hashtag_ids")), "comments", comments("moment", id, me),
                "likes_count", count("like:moment:" + id), "comments_count", commentCount("moment", id),
                "shares_count", I(m, "shares_count"), "is_like", has("like:moment:" + id, me),
                "is_follow", has("follow:" + uid, me), "is_creator", starter, "is_mine", uid == me,
                "share", share("moment", id, text(A(m, "body")), S(user, "name"), S(user, "avatar")));
        ints(A(m, "pet_ids")).stream().map(p -> get("pets", p)).filter(p -> p != null).findFirst().ifPresent(p -> v.add("pet", pet(p, me)));
        rows("events").filter(e -> tags.contains(I(e, "hashtag_id"))).findFirst().ifPresent(e -> v.add("event", event(e, me)));
        return v;
    }

    int commentCount(String target, int id) {
        return (int) rows("comments").filter(c -> target.equals(S(c, "target")) && I(c, "target_id") == id).count();
    }

    List<JsonObject> rootComments(String target, int id) {
        return newest(rows("comments").filter(c -> target.equals(S(c, "target")) && I(c, "target_id") == id && I(c, "root_id") == 0));
    }

    JsonArray comments(String target, int id, int me) {
        return arr(rootComments(target, id), c -> comment(c, me));
    }

    /** A comment with its replies (replies only for a root comment). */
    JsonObject comment(JsonObject c, int me) {
        int id = I(c, "id");
        JsonObject v = o("id", id, "user", user(get("users", I(c, "user_id")), me), "content", c.get("content"),
                "sticker_id", c.get("sticker_id"), "created", S(c, "created"),
                "likes_count", count("like:comment:" + id), "is_like", has("like:comment:" + id, me));
        if (I(c, "reply_user_id") != 0) v.add("reply_user", user(get("users", I(c, "reply_user_id")), me));
        if (I(c, "root_id") == 0) {
            v.add("sub_comments", arr(rows("comments").filter(s -> I(s, "root_id") == id).collect(Collectors.toList()), s -> comment(s, me)));
        }
        return v;
    }

    /** ArticleModel / ArticleDetailModel. */
    JsonObject feed(JsonObject f, int me) {
        int id = I(f, "id"), uid = I(f, "user_id");
        JsonObject v = f.deepCopy();
        v.remove("hashtag_ids");
        v.add("user", user(get("users", uid), me));
        v.add("hashtags", tagRefs(A(f, "hashtag_ids")));
        if (!f.has("body")) v.add("body", arr(List.of(o("type", 1, "text", S(f, "title"))), b -> b)); // the lists show body
        v.add("comments", comments("feed", id, me));
        v.addProperty("likes_count", count("like:feed:" + id));
        v.addProperty("favorites_count", count("fav:feed:" + id));
        v.addProperty("comments_count", commentCount("feed", id));
        v.addProperty("is_like", has("like:feed:" + id, me));
        v.addProperty("is_favorite", has("fav:feed:" + id, me));
        v.addProperty("is_follow", has("follow:" + uid, me));
        v.add("share", share("feed", id, S(f, "title"), S(f, "source"), null));
        return v;
    }

    /** PartyModel (also read as OfficialPartyModel). */
    JsonObject event(JsonObject e, int me) {
        int id = I(e, "id");
        JsonObject v = e.deepCopy();
        v.remove("applicant_ids");
        v.addProperty("is_favorite", has("fav:event:" + id, me));
        v.addProperty("collect_num", count("fav:event:" + id));
        v.addProperty("favorites_count", count("fav:event:" + id));
        v.addProperty("applicant_num", count("apply:event:" + id));
        v.addProperty("comments_count", commentCount("event", id));
        v.add("share", share("event", id, S(e, "title"), S(e, "content"), S(e, "cover")));
        return v;
    }

    /** TagModel / TagDetailResponse. */
    JsonObject hashtag(JsonObject h, int me) {
        int id = I(h, "id");
        JsonObject v = h.deepCopy();
        int favs = count("fav:hashtag:" + id);
        v.addProperty("is_favorite", has("fav:hashtag:" + id, me));
        v.addProperty("favorites_count", favs);
        v.add("favorite_counter", o("id", id, "favoriteable_id", id, "favoriteable_type", "hashtag", "count", favs));
        v.add("share", share("hashtag", id, S(h, "title"), S(h, "desc"), S(h, "avatar")));
        return v;
    }

    // ---- messages: 1 system, 2 like, 3 comment, 4 fan, 5 @

    void notify(int to, int type, int from, JsonObject extra) {
        if (to == 0 || to == from) return;
        JsonObject m = o("to", to, "type", type, "from", from, "created", now(), "read", false);
        extra.entrySet().forEach(e -> m.add(e.getKey(), e.getValue()));
        add("messages", m);
    }

    void system(int to, int systemType, String title, String content, JsonObject extra) {
        JsonObject m = o("system_type", systemType, "title", title, "content", content);
        extra.entrySet().forEach(e -> m.add(e.getKey(), e.getValue()));
        notify(to, 1, 0, m);
    }
}
