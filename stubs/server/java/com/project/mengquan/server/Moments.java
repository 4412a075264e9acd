package com.project.mengquan.server;

import static com.project.mengquan.server.Db.A;
import static com.project.mengquan.server.Db.I;
import static com.project.mengquan.server.Db.S;
import static com.project.mengquan.server.Db.blank;
import static com.project.mengquan.server.Db.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Backend stand-in for tests: moments, comments (of moments, feeds and events), reports, topics (hashtags). */
final class Moments {

    /** Stores a moment from a PetCirclePublishRequest-shaped body; topics are created, @names resolved and told. */
    static JsonObject publish(Db db, JsonObject user, JsonObject b) {
        int uid = I(user, "id");
        JsonArray body = resolve(db, A(b, "body"), uid);
        JsonArray assets = new JsonArray();
        A(b, "assets").forEach(e -> assets.add(asset(e.getAsJsonObject())));
        if (Db.text(body).trim().isEmpty() && assets.size() == 0) throw MockServer.refuse("内容不能为空");
        List<JsonObject> mine = Pets.petsOf(db, uid);
        JsonArray pets = new JsonArray();
        A(b, "pets").forEach(e -> {
            if (mine.contains(db.get("pets", e.getAsInt()))) pets.add(e);
        });
        JsonObject m = db.add("moments", o("user_id", uid, "moment_type", 1, "created", Db.now(), "body", body, "assets", assets,
                "address", b.get("address"), "pet_ids", pets, "hashtag_ids", ids(body, 2), "shares_count", 0));
        for (int at : Db.ints(ids(body, 3))) db.notify(at, 5, uid, o("moment_id", I(m, "id")));
        return m;
    }

    /** Sets the id of each #topic# (creating new topics) and @name in a body. */
    static JsonArray resolve(Db db, JsonArray body, int uid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : body) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            String title = S(c, "title"), name = S(c, "name");
            if (I(c, "type") == 2 && !blank(title)) {
                JsonObject tag = db.rows("hashtags").filter(h -> title.equals(S(h, "title"))).findFirst()
                        .orElseGet(() -> db.add("hashtags", o("title", title, "user_id", uid, "view_count", 0, "is_official", 0)));
                c.addProperty("id", I(tag, "id"));
            }
            if (I(c, "type") == 3 && !blank(name)) {
                db.rows("users").filter(u -> name.equals(S(u, "name"))).findFirst().ifPresent(u -> c.addProperty("id", I(u, "id")));
            }
            out.add(c);
        }
        return out;
    }

    private static JsonArray ids(JsonArray body, int type) {
        Set<Integer> ids = new LinkedHashSet<>();
        body.forEach(e -> {
            if (I(e.getAsJsonObject(), "type") == type && I(e.getAsJsonObject(), "id") != 0) ids.add(I(e.getAsJsonObject(), "id"));
        });
        return Db.arr(ids, Db::tree);
    }

    private static JsonObject asset(JsonObject a) {
        JsonObject v = Db.pick(a, "id", "type", "link", "thumbnail", "width", "height");
        if (!v.has("thumbnail")) v.add("thumbnail", a.get("link"));
        String d = S(a, "duration");
        v.addProperty("duration", d != null && d.matches("\\d+(\\.\\d+)?") ? (int) Double.parseDouble(d) : 0);
        return v;
    }

    static List<JsonObject> visible(Db db, Req q, Predicate<JsonObject> filter) {
        Set<Integer> banned = db.banned(q.me);
        return db.newest(db.rows("moments").filter(m -> !banned.contains(I(m, "user_id")) && filter.test(m)));
    }

    static JsonObject moments(Db db, Req q, Predicate<JsonObject> filter) {
        return Db.page(q, visible(db, q, filter), m -> db.moment(m, q.me));
    }

    private static boolean tagged(JsonObject m, int tag) {
        return Db.ints(A(m, "hashtag_ids")).contains(tag);
    }

    private static boolean video(JsonObject m) {
        return A(m, "assets").size() > 0 && I(A(m, "assets").get(0).getAsJsonObject(), "type") == 2;
    }

    private static boolean inCity(JsonObject m, String city) {
        JsonElement a = m.get("address");
        return a != null && a.isJsonObject() && (blank(city) || city.equals(S(a.getAsJsonObject(), "city")));
    }

    static JsonObject owned(Db db, Req q, String table, int id) {
        JsonObject row = db.need(table, id);
        if (I(row, "user_id") != q.me) throw MockServer.refuse("只能删除自己发布的内容");
        return row;
    }

    static void register(MockServer s, Db db) {
        s.on("POST api/moments", q -> {
            JsonObject m = publish(db, q.user, q.json());
            Members.award(db, q.me, "publish");
            Members.award(db, q.me, "first_publish");
            return db.moment(m, q.me);
        });
        s.on("GET api/moments", q -> {
            List<Integer> follows = db.following(q.me);
            return moments(db, q, m -> I(m, "user_id") == q.me || follows.contains(I(m, "user_id")));
        });
        s.open("GET api/moment/recommend", q -> {
            List<JsonObject> list = visible(db, q, m -> true);
            list.sort(Comparator.comparingInt((JsonObject m) -> -(db.count("like:moment:" + I(m, "id")) + db.commentCount("moment", I(m, "id")))));
            return Db.page(q, list, m -> db.moment(m, q.me));
        });
        s.open("GET api/moment/nearby", q -> moments(db, q, m -> inCity(m, q.q("city"))));
        s.open("GET api/moment/nearby/avatars", q -> {
            Set<String> avatars = new LinkedHashSet<>();
            for (JsonObject m : visible(db, q, m -> inCity(m, q.q("city")))) {
                String a = S(db.get("users", I(m, "user_id")), "avatar");
                if (a != null && avatars.size() < 10) avatars.add(a);
            }
            return Db.arr(avatars, a -> o("avatar", a));
        });
        s.open("GET api/moments/{id}", q -> db.moment(db.need("moments", q.id()), q.me));
        s.open("GET api/others/{userId}/moments", q -> moments(db, q, m -> I(m, "user_id") == q.pi("userId")));
        s.open("GET api/pets/{id}/moments", q -> moments(db, q, m -> Db.ints(A(m, "pet_ids")).contains(q.id())));
        s.open("GET api/hashtags/{id}/moments", q -> moments(db, q, m -> tagged(m, q.id())));
        s.open("GET api/officialevents/{id}/moments", q -> {
            int tag = I(db.need("events", q.id()), "hashtag_id");
            return moments(db, q, m -> tagged(m, tag));
        });
        s.open("GET api/officialevents/{id}/videos", q -> {
            int tag = I(db.need("events", q.id()), "hashtag_id");
            return moments(db, q, m -> tagged(m, tag) && video(m));
        });
        s.open("GET api/moment/search", q -> moments(db, q, m -> !blank(q.q("q")) && Db.contains(Db.text(A(m, "body")), q.q("q").trim())));
        s.open("GET api/others/{id}/likes", q -> {
            String kind = "feed".equals(q.q("type")) ? "feed" : "moment";
            List<JsonObject> rows = db.markedBy("like:" + kind + ":", q.id()).stream().map(i -> db.get(kind + "s", i))
                    .filter(r -> r != null).collect(Collectors.toList());
            return Db.page(q, rows, r -> kind.equals("feed") ? db.feed(r, q.me) : db.moment(r, q.me));
        });
        s.on("DELETE api/moments/{id}", q -> {
            owned(db, q, "moments", q.id());
            db.t("moments").remove(q.id());
            db.t("comments").values().removeIf(c -> "moment".equals(S(c, "target")) && I(c, "target_id") == q.id());
            db.t("messages").values().removeIf(m -> I(m, "moment_id") == q.id());
            db.marks.remove("like:moment:" + q.id());
            return null;
        });
        s.on("POST api/moments/{id}/like", q -> {
            JsonObject m = db.need("moments", q.id());
            if (db.mark("like:moment:" + q.id(), q.me, true)) {
                db.notify(I(m, "user_id"), 2, q.me, o("moment_id", q.id()));
                Members.award(db, q.me, "like");
            }
            return db.moment(m, q.me);
        });
        s.on("POST api/moments/{id}/unlike", q -> {
            JsonObject m = db.need("moments", q.id());
            db.mark("like:moment:" + q.id(), q.me, false);
            return db.moment(m, q.me);
        });
        s.on("POST api/moments/{id}/comments", q -> comment(db, q, "moment", I(db.need("moments", q.id()), "user_id")));
        s.on("POST api/moments/{id}/share", q -> share(db, q, db.need("moments", q.id())));
        s.on("POST api/moments/{id}/report", q -> report(db, q, "moment", db.need("moments", q.id())));

        s.on("POST api/comments/{id}/like", q -> likeComment(db, q, true));
        s.on("POST api/comments/{id}/unlike", q -> likeComment(db, q, false));
        s.on("POST api/comments/{id}/report", q -> report(db, q, "comment", db.need("comments", q.id())));
        s.on("DELETE api/comments/{id}", q -> {
            JsonObject c = db.need("comments", q.id());
            JsonObject target = db.get(S(c, "target") + "s", I(c, "target_id"));
            if (I(c, "user_id") != q.me && I(target, "user_id") != q.me) throw MockServer.refuse("只能删除自己的评论");
            db.t("comments").values().removeIf(x -> I(x, "id") == q.id() || I(x, "root_id") == q.id());
            db.t("messages").values().removeIf(m -> I(m, "comment_id") == q.id());
            return null;
        });

        // topics
        s.open("GET api/hashtags", q -> Db.page(q, db.newest(db.rows("hashtags")), h -> db.hashtag(h, q.me)));
        s.on("POST api/hashtags", q -> {
            JsonObject b = q.json();
            String title = S(b, "title") == null ? null : S(b, "title").replace("#", "").trim();
            if (blank(title)) throw MockServer.refuse("请填写话题名称");
            if (db.rows("hashtags").anyMatch(h -> title.equals(S(h, "title")))) throw MockServer.refuse("话题已存在");
            JsonObject h = Db.pick(b, "desc", "avatar", "assets");
            h.addProperty("title", title);
            h.addProperty("user_id", q.me);
            h.addProperty("view_count", 0);
            h.addProperty("is_official", 0);
            return db.hashtag(db.add("hashtags", h), q.me);
        });
        s.open("GET api/hashtags/{id}", q -> {
            JsonObject h = db.need("hashtags", q.id());
            h.addProperty("view_count", I(h, "view_count") + 1);
            return db.hashtag(h, q.me);
        });
        s.on("POST api/hashtags/{id}/favorite", q -> db.hashtag(fav(db, q, "hashtag", true), q.me));
        s.on("POST api/hashtags/{id}/unfavorite", q -> db.hashtag(fav(db, q, "hashtag", false), q.me));
        s.open("GET api/hashtag/search", q -> Db.page(q, db.rows("hashtags").filter(h -> !blank(q.q("q")) && Db.contains(S(h, "title"), q.q("q").trim()))
                .collect(Collectors.toList()), h -> db.hashtag(h, q.me)));
        s.open("GET api/others/{id}/hashtags", q -> {
            Set<Integer> used = new LinkedHashSet<>();
            visible(db, q, m -> I(m, "user_id") == q.id()).forEach(m -> used.addAll(Db.ints(A(m, "hashtag_ids"))));
            return Db.page(q, used.stream().map(i -> db.get("hashtags", i)).filter(h -> h != null
                    && (blank(q.q("q")) || Db.contains(S(h, "title"), q.q("q").trim()))).collect(Collectors.toList()), h -> db.hashtag(h, q.me));
        });
    }

    /** Adds a comment (DoCommentRequest) to a moment, feed or event; parent_id makes it a reply. */
    static Object comment(Db db, Req q, String target, int owner) {
        JsonObject b = q.json();
        JsonArray content = resolve(db, A(b, "content"), q.me);
        Integer sticker = I(b, "sticker_id") == 0 ? null : I(b, "sticker_id");
        if (Db.text(content).trim().isEmpty() && sticker == null) throw MockServer.refuse("评论内容不能为空");
        int parent = I(b, "parent_id"), root = 0, replyTo = 0;
        if (parent != 0) {
            JsonObject p = db.need("comments", parent);
            if (!target.equals(S(p, "target")) || I(p, "target_id") != q.id()) throw MockServer.refuse("回复的评论不存在");
            root = I(p, "root_id") != 0 ? I(p, "root_id") : parent;
            replyTo = I(p, "user_id");
        }
        JsonObject c = db.add("comments", o("target", target, "target_id", q.id(), "user_id", q.me, "root_id", root,
                "reply_user_id", replyTo, "content", content, "sticker_id", sticker, "created", Db.now()));
        if (target.equals("moment")) {
            JsonObject ref = o("moment_id", q.id(), "comment_id", I(c, "id"));
            db.notify(owner, 3, q.me, ref);
            if (replyTo != owner) db.notify(replyTo, 3, q.me, ref);
            for (int at : Db.ints(ids(content, 3))) db.notify(at, 5, q.me, ref);
        }
        Members.award(db, q.me, "comment");
        return db.comment(c, q.me);
    }

    private static Object likeComment(Db db, Req q, boolean on) {
        db.need("comments", q.id());
        db.mark("like:comment:" + q.id(), q.me, on);
        return o("id", q.id(), "is_like", on, "likes_count", db.count("like:comment:" + q.id()));
    }

    static Object share(Db db, Req q, JsonObject row) {
        row.addProperty("shares_count", I(row, "shares_count") + 1);
        Members.award(db, q.me, "share");
        return o("shares_count", I(row, "shares_count"));
    }

    static Object report(Db db, Req q, String target, JsonObject row) {
        int reason = I(q.json(), "reason");
        if (db.rows("reports").anyMatch(r -> target.equals(S(r, "target")) && I(r, "target_id") == I(row, "id") && I(r, "user_id") == q.me)) {
            throw MockServer.refuse("你已经举报过了");
        }
        db.add("reports", o("target", target, "target_id", I(row, "id"), "user_id", q.me, "reason", reason, "created", Db.now()));
        return null;
    }

    /** Favourite on/off of a feed, event or topic; returns its row. */
    static JsonObject fav(Db db, Req q, String kind, boolean on) {
        JsonObject row = db.need(kind + "s", q.id());
        db.mark("fav:" + kind + ":" + q.id(), q.me, on);
        return row;
    }
}
