/*
 * Credit is the sum of a user's "points" rows, and the level, task status and KOL tier are each
 * worked out from that sum rather than stored. Check-in appends today's date to the user's
 * "checkins" array. It picks the reward from conf "checkin_scores" by where the current streak
 * falls in a 7-day cycle. Message routes filter "messages" rows by recipient and type. Listing one
 * kind builds the page first and then marks every message of that kind as read.
 */
package com.project.mengquan.server;

import static com.project.mengquan.server.Db.A;
import static com.project.mengquan.server.Db.I;
import static com.project.mengquan.server.Db.S;
import static com.project.mengquan.server.Db.blank;
import static com.project.mengquan.server.Db.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Backend stand-in for tests: points, check-in, tasks, levels, KOL (master) application, message centre. */
final class Members {
    private static final Map<String, Integer> MESSAGE_TYPES = Map.of("system", 1, "likes", 2, "comments", 3, "followers", 4, "ats", 5);

    static int credit(Db db, int uid) {
        return db.rows("points").filter(p -> I(p, "user_id") == uid).mapToInt(p -> I(p, "amount")).sum();
    }

    /** The level row (rank, score) reached with this credit. */
    static JsonObject level(Db db, int credit) {
        JsonObject best = db.all("levels").get(0);
        for (JsonObject l : db.all("levels")) if (I(l, "score") <= credit) best = l;
        return best;
    }

    /** Gives the points of the task with this key once (daily tasks once a day). */
    static void award(Db db, int uid, String key) {
        JsonObject t = db.rows("tasks").filter(x -> key.equals(S(x, "key"))).findFirst().orElse(null);
        if (t == null || done(db, uid, t)) return;
        db.add("points", o("user_id", uid, "type", 1, "amount", I(t, "score"), "desc", S(t, "name"), "key", key,
                "day", Db.today(), "created_at", Db.now()));
    }

    private static boolean done(Db db, int uid, JsonObject t) {
        boolean daily = "daily".equals(S(t, "kind"));
        return db.rows("points").anyMatch(p -> I(p, "user_id") == uid && S(t, "key").equals(S(p, "key"))
                && (!daily || Db.today().equals(S(p, "day"))));
    }

    private static JsonArray tasks(Db db, int uid, String kind) {
        return Db.arr(db.rows("tasks").filter(t -> kind.equals(S(t, "kind"))).collect(Collectors.toList()), t -> {
            JsonObject v = Db.pick(t, "icon", "name", "desc", "button", "link", "score");
            JsonObject ref = t.has("ref") ? db.rows("tasks").filter(x -> S(t, "ref").equals(S(x, "key"))).findFirst().orElse(t) : t;
            boolean done = done(db, uid, ref);
            v.addProperty("status", done ? 2 : 1);
            if (done) v.addProperty("button", "已完成");
            return v;
        });
    }

    private static List<Boolean> statuses(JsonArray tasks) {
        List<Boolean> l = new ArrayList<>();
        tasks.forEach(t -> l.add(I(t.getAsJsonObject(), "status") == 2));
        return l;
    }

    private static int streak(JsonObject u) {
        List<String> days = new ArrayList<>();
        A(u, "checkins").forEach(e -> days.add(e.getAsString()));
        LocalDate d = LocalDate.now();
        if (!days.contains(d.toString())) d = d.minusDays(1);
        int n = 0;
        for (; days.contains(d.toString()); d = d.minusDays(1)) n++;
        return n;
    }

    private static boolean checkedToday(JsonObject u) {
        return A(u, "checkins").contains(Db.tree(Db.today()));
    }

    static void register(MockServer s, Db db) {
        s.on("POST api/personal/checkin", q -> {
            if (checkedToday(q.user)) throw MockServer.refuse("今天已经签到过了");
            int day = streak(q.user) % 7 + 1, score = A(db.conf, "checkin_scores").get(day - 1).getAsInt();
            if (!q.user.has("checkins")) q.user.add("checkins", new JsonArray());
            A(q.user, "checkins").add(Db.today());
            db.add("points", o("user_id", q.me, "type", 1, "amount", score, "desc", "签到第" + day + "天", "key", "checkin",
                    "day", Db.today(), "created_at", Db.now()));
            return o("day", day, "score", score);
        });
        s.on("GET api/personal/index", q -> {
            int credit = credit(db, q.me), streak = streak(q.user);
            boolean today = checkedToday(q.user);
            int inCycle = today ? (streak - 1) % 7 + 1 : streak % 7;
            JsonObject lv = level(db, credit);
            List<JsonObject> levels = db.all("levels");
            JsonObject next = levels.stream().filter(l -> I(l, "score") > credit).findFirst().orElse(lv);
            int span = I(next, "score") - I(lv, "score");
            JsonArray days = new JsonArray();
            for (int d = 1; d <= 7; d++) {
                days.add(o("day", d, "score", A(db.conf, "checkin_scores").get(d - 1).getAsInt(), "done", d <= inCycle,
                        "clickable", !today && d == inCycle + 1));
            }
            return o("user_level", S(lv, "rank"), "credit", credit, "checkin", days,
                    "levels", o("current", credit, "begin", S(lv, "rank"), "end", S(next, "rank"), "begin_score", I(lv, "score"),
                            "end_score", I(next, "score"), "percent", span == 0 ? 100 : (credit - I(lv, "score")) * 100 / span),
                    "checkin_progress", "已连续签到" + streak + "天", "checkin_slogan", S(db.conf, "checkin_slogan"),
                    "tasks", tasks(db, q.me, "daily"), "special_tasks", tasks(db, q.me, "special"),
                    "newbie_tasks", tasks(db, q.me, "newbie"), "newbie_slogan", S(db.conf, "newbie_slogan"),
                    "is_kol", I(q.user, "is_kol"), "kol_level", kolLevel(db, credit), "can_apply", I(q.user, "is_kol") != 1);
        });
        s.on("GET api/personal/history", q -> Db.page(q, db.newest(db.rows("points").filter(p -> I(p, "user_id") == q.me)),
                p -> Db.pick(p, "type", "amount", "created_at", "desc")));
        s.on("GET api/personal/ranks", q -> Db.arr(db.all("levels"), l -> Db.pick(l, "rank", "score")));
        s.on("GET api/personal/newbie", q -> {
            boolean all = statuses(tasks(db, q.me, "newbie")).stream().allMatch(b -> b);
            return o("is_newbie", !all, "is_newbie_done", all);
        });
        s.on("POST api/personal/apply", q -> {
            JsonObject b = q.json();
            if (I(q.user, "is_kol") == 1) throw MockServer.refuse("你已经是达人了");
            if (blank(S(b, "realname"))) throw MockServer.refuse("请填写真实姓名");
            if (S(b, "idcard_no") == null || !S(b, "idcard_no").matches("\\d{17}[\\dXx]|\\d{15}")) throw MockServer.refuse("身份证号不正确");
            if (blank(S(b, "idcard_pic_f")) || blank(S(b, "idcard_pic_b"))) throw MockServer.refuse("请上传身份证照片");
            q.user.add("kol_apply", b);
            q.user.addProperty("is_kol", 1);
            db.system(q.me, 3, "达人申请", "恭喜你，达人申请已通过", new JsonObject());
            return null;
        });
        s.on("GET api/personal/kol", q -> {
            if (I(q.user, "is_kol") != 1) throw MockServer.refuse("你还不是达人");
            JsonObject kol = db.conf.getAsJsonObject("kol");
            int credit = credit(db, q.me), min = I(kol, "min"), mid = I(kol, "mid"), max = I(kol, "max");
            int lv = credit >= max ? 2 : credit >= mid ? 1 : 0;
            JsonArray tasks = tasks(db, q.me, "kol");
            List<Boolean> steps = statuses(tasks);
            while (steps.size() < 4) steps.add(false);
            return o("kol_level", kolLevel(db, credit), "current_rights", A(kol, "rights").get(lv), "all_rights", A(kol, "rights"),
                    "tasks", tasks, "keep_slogan", A(kol, "keep_slogan"), "task_steps", steps, "is_keep", credit >= mid,
                    "scores", o("refresh_date", LocalDate.now().withDayOfMonth(1).plusMonths(1).toString(), "percent", Math.min(100, credit * 100 / max),
                            "min", min, "mid", mid, "max", max, "current", credit, "keep_remain", Math.max(0, mid - credit)));
        });

        // message centre
        s.on("GET api/message/counts", q -> {
            JsonArray types = new JsonArray();
            int total = 0;
            for (int t = 1; t <= 6; t++) {
                int type = t, n = (int) mine(db, q.me, type).stream().filter(m -> !m.get("read").getAsBoolean()).count();
                types.add(o("type", type, "total", n));
                total += n;
            }
            List<JsonObject> sys = mine(db, q.me, 1);
            return o("total", total, "types", types, "message", sys.isEmpty() ? null : message(db, sys.get(0), q.me));
        });
        s.on("GET api/message/{kind}", q -> {
            Integer type = MESSAGE_TYPES.get(q.params.get("kind"));
            if (type == null) throw MockServer.refuse("请求的地址不存在");
            List<JsonObject> list = mine(db, q.me, type);
            JsonObject page = Db.page(q, list, m -> message(db, m, q.me));
            list.forEach(m -> m.addProperty("read", true));
            return page;
        });
    }

    private static String kolLevel(Db db, int credit) {
        JsonObject kol = db.conf.getAsJsonObject("kol");
        return A(kol, "levels").get(credit >= I(kol, "max") ? 2 : credit >= I(kol, "mid") ? 1 : 0).getAsString();
    }

    private static List<JsonObject> mine(Db db, int uid, int type) {
        return db.newest(db.rows("messages").filter(m -> I(m, "to") == uid && I(m, "type") == type));
    }

    /** A message row as MsgSysModel, MsgLikeModel, MsgCommentsModel, MsgFansModel or MsgAtModel. */
    private static JsonObject message(Db db, JsonObject m, int me) {
        JsonObject from = db.user(db.get("users", I(m, "from")), me);
        JsonObject moment = db.get("moments", I(m, "moment_id")), comment = db.get("comments", I(m, "comment_id"));
        boolean pic = moment != null && A(moment, "assets").size() > 0;
        String content = moment == null ? null : pic ? S(A(moment, "assets").get(0).getAsJsonObject(), "thumbnail") : Db.text(A(moment, "body"));
        switch (I(m, "type")) {
            case 1:
                JsonObject v = Db.pick(m, "created", "title", "content", "link", "system_type", "related_id", "invitation_id");
                v.addProperty("type", 1);
                JsonObject inv = db.get("invitations", I(m, "invitation_id"));
                if (inv != null) {
                    JsonObject i = inv.deepCopy();
                    i.add("pet", db.pet(db.get("pets", I(inv, "pet_id")), me));
                    i.add("invitee", db.user(db.get("users", I(inv, "invitee_id")), me));
                    v.add("invitation", i);
                }
                return v;
            case 2:
                return o("user", from, "created", S(m, "created"), "likeable", moment == null ? null : db.moment(moment, me),
                        "likeable_content", content, "likeable_content_type", pic ? 2 : 1);
            case 3:
                return o("user", from, "created", S(m, "created"), "commentable", moment == null ? null : db.moment(moment, me),
                        "commentable_content", content, "commentable_content_type", pic ? 2 : 1,
                        "content", comment == null ? new JsonArray() : comment.get("content"));
            case 4:
                return o("created_at", S(m, "created"), "follower", from);
            default:
                return o("user", from, "created", S(m, "created"), "at_moment_id", I(m, "moment_id"),
                        "at_content", moment == null ? null : Db.text(A(moment, "body")),
                        "at_content_comment", comment == null ? null : Db.text(A(comment, "content")));
        }
    }
}
