/*
 * Registers mock routes that read and change rows in the shared Db. Listings go through Db.page,
 * with db.feed or db.event building each row as seen by the caller. Like and favourite calls
 * toggle a Db mark keyed "kind:feed:id". Comment, report and share calls hand off to Moments.
 * Opening a feed or an official event adds one to its stored reads_count or view_count.
 */
package com.project.mengquan.server;

import static com.project.mengquan.server.Db.I;
import static com.project.mengquan.server.Db.S;
import static com.project.mengquan.server.Db.blank;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** Backend stand-in for tests: banners, feeds (articles and videos), events (parties), favourites. */
final class Feeds {

    static void register(MockServer s, Db db) {
        s.open("GET api/banners", q -> Db.arr(db.all("banners"), b -> b));

        s.open("GET api/feeds", q -> {
            List<JsonObject> list = db.all("feeds");
            list.sort("hot".equals(q.q("sort"))
                    ? Comparator.comparingInt((JsonObject f) -> -(db.count("like:feed:" + I(f, "id")) + db.commentCount("feed", I(f, "id")) + I(f, "reads_count")))
                    : Comparator.comparing((JsonObject f) -> S(f, "created")).reversed());
            return feeds(db, q, list);
        });
        s.open("GET api/feeds/{id}", q -> {
            JsonObject f = db.need("feeds", q.id());
            f.addProperty("reads_count", I(f, "reads_count") + 1);
            return db.feed(f, q.me);
        });
        s.on("POST api/feeds/{id}/like", q -> feedMark(db, q, "like", true));
        s.on("POST api/feeds/{id}/unlike", q -> feedMark(db, q, "like", false));
        s.on("POST api/feeds/{id}/favorite", q -> feedMark(db, q, "fav", true));
        s.on("POST api/feeds/{id}/unfavorite", q -> feedMark(db, q, "fav", false));
        s.open("GET api/feeds/{id}/comments", q -> Db.page(q, db.rootComments("feed", I(db.need("feeds", q.id()), "id")), c -> db.comment(c, q.me)));
        s.on("POST api/feeds/{id}/comments", q -> Moments.comment(db, q, "feed", I(db.need("feeds", q.id()), "user_id")));
        s.on("POST api/feeds/{id}/report", q -> Moments.report(db, q, "feed", db.need("feeds", q.id())));
        s.on("POST api/feeds/{id}/share", q -> Moments.share(db, q, db.need("feeds", q.id())));
        s.open("GET api/feed/search", q -> feeds(db, q, db.newest(db.rows("feeds").filter(f -> !blank(q.q("q")) && Db.contains(S(f, "title"), q.q("q").trim())))));
        s.open("GET api/feed/selected/{id}", q -> feeds(db, q, db.newest(db.rows("feeds").filter(f -> I(f, "user_id") == q.id()))));
        s.open("GET api/feed/video", q -> feeds(db, q, db.rows("feeds").filter(f -> "2".equals(S(f, "type")) && I(f, "id") != q.qi("feed_id", 0))
                .collect(Collectors.toList())));

        s.on("GET api/my/favorites", q -> {
            String kind = q.q("type") == null ? "feed" : q.q("type");
            if (!kind.matches("feed|event|hashtag")) throw MockServer.refuse("类型错误");
            List<JsonObject> rows = db.markedBy("fav:" + kind + ":", q.me).stream().map(i -> db.get(kind + "s", i))
                    .filter(r -> r != null).collect(Collectors.toList());
            return Db.page(q, rows, r -> kind.equals("feed") ? db.feed(r, q.me) : kind.equals("event") ? db.event(r, q.me) : db.hashtag(r, q.me));
        });

        // events
        s.open("GET api/events", q -> events(db, q, db.newest(db.rows("events"))));
        s.open("GET api/event/search", q -> events(db, q, db.newest(db.rows("events").filter(e -> !blank(q.q("q"))
                && (Db.contains(S(e, "title"), q.q("q").trim()) || Db.contains(S(e, "content"), q.q("q").trim()))))));
        s.open("GET api/officialevents", q -> Db.arr(db.rows("events").filter(e -> I(e, "type") == 1).collect(Collectors.toList()), e -> db.event(e, q.me)));
        s.open("GET api/officialevents/{id}", q -> {
            JsonObject e = db.need("events", q.id());
            e.addProperty("view_count", I(e, "view_count") + 1);
            return db.event(e, q.me);
        });
        s.on("POST api/events/{id}/favorite", q -> db.event(Moments.fav(db, q, "event", true), q.me));
        s.on("POST api/events/{id}/unfavorite", q -> db.event(Moments.fav(db, q, "event", false), q.me));
        s.open("GET api/events/{id}/applicants", q -> Accounts.users(db, q, db.marked("apply:event:" + I(db.need("events", q.id()), "id"))
                .stream().map(i -> db.get("users", i)).filter(u -> u != null).collect(Collectors.toList())));
        s.open("GET api/events/{id}/comments", q -> Db.page(q, db.rootComments("event", I(db.need("events", q.id()), "id")), c -> db.comment(c, q.me)));
        s.on("POST api/events/{id}/comments", q -> Moments.comment(db, q, "event", I(db.need("events", q.id()), "user_id")));
    }

    private static Object feedMark(Db db, Req q, String kind, boolean on) {
        JsonObject f = db.need("feeds", q.id());
        db.mark(kind + ":feed:" + q.id(), q.me, on);
        return db.feed(f, q.me);
    }

    private static JsonObject feeds(Db db, Req q, List<JsonObject> rows) {
        return Db.page(q, rows, f -> db.feed(f, q.me));
    }

    private static JsonObject events(Db db, Req q, List<JsonObject> rows) {
        return Db.page(q, rows, e -> db.event(e, q.me));
    }
}
