package com.project.mengquan.server;

import static com.project.mengquan.server.Db.A;
import static com.project.mengquan.server.Db.I;
import static com.project.mengquan.server.Db.S;
import static com.project.mengquan.server.Db.blank;
import static com.project.mengquan.server.Db.o;
import static com.project.mengquan.server.Db.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/** Backend stand-in for tests: pets, impressions, kinds, regions, health records, tips, birthdays, pet family. */
final class Pets {
    private static final String[] EDITABLE = {"name", "avatar", "type", "is_sterilization", "gender", "weight", "kind_id", "birthday"};

    static List<JsonObject> petsOf(Db db, int uid) {
        return db.rows("pets").filter(p -> I(p, "master_id") == uid || Db.ints(A(p, "friend_ids")).contains(uid)).collect(Collectors.toList());
    }

    static JsonObject ownPet(Db db, Req q, int id) {
        JsonObject p = db.need("pets", id);
        if (I(p, "master_id") != q.me) throw MockServer.refuse("只有主人可以操作");
        return p;
    }

    static void register(MockServer s, Db db) {
        s.on("POST api/pets", q -> {
            JsonObject b = q.json();
            if (blank(S(b, "name"))) throw MockServer.refuse("请填写宠物名字");
            if (!blank(S(b, "birthday")) && Db.age(S(b, "birthday")) == null) throw MockServer.refuse("日期不正确");
            JsonObject p = pick(b, "name", "type", "kind_id", "kind_name", "avatar", "gender", "is_sterilization", "birthday");
            p.add("impression_ids", A(b, "pet_impressions"));
            p.addProperty("master_id", q.me);
            p.add("friend_ids", new JsonArray());
            db.add("pets", p);
            p.addProperty("no", String.valueOf(200000 + I(p, "id")));
            Members.award(db, q.me, "add_pet");
            return db.pet(p, q.me);
        });
        s.on("GET api/my/pets", q -> Db.arr(petsOf(db, q.me), p -> db.pet(p, q.me)));
        s.open("GET api/others/{userId}/pets", q -> Db.arr(db.rows("pets").filter(p -> I(p, "master_id") == q.pi("userId"))
                .collect(Collectors.toList()), p -> db.pet(p, q.me)));
        s.open("GET api/pets/{id}", q -> db.pet(db.need("pets", q.id()), q.me));
        s.on("PUT api/pets/{id}", q -> {
            JsonObject p = ownPet(db, q, q.id()), b = q.json();
            if (b.has("name") && blank(S(b, "name"))) throw MockServer.refuse("请填写宠物名字");
            for (String k : EDITABLE) if (b.has(k) && !b.get(k).isJsonNull()) p.add(k, b.get(k));
            if (S(b, "pet_impression_ids") != null) p.add("impression_ids", idList(S(b, "pet_impression_ids")));
            return db.pet(p, q.me);
        });
        s.on("DELETE api/pets/{id}", q -> {
            ownPet(db, q, q.id());
            db.t("pets").remove(q.id());
            return null;
        });

        // impressions
        s.on("GET api/impressions", q -> Db.arr(db.rows("impressions").filter(i -> I(i, "user_id") == 0 || I(i, "user_id") == q.me)
                .collect(Collectors.toList()), i -> pick(i, "id", "title")));
        s.on("POST api/impressions", q -> {
            String title = S(q.json(), "title");
            if (blank(title)) throw MockServer.refuse("印象不能为空");
            JsonObject same = db.rows("impressions").filter(i -> title.trim().equals(S(i, "title"))
                    && (I(i, "user_id") == 0 || I(i, "user_id") == q.me)).findFirst().orElse(null);
            return pick(same != null ? same : db.add("impressions", o("title", title.trim(), "user_id", q.me)), "id", "title");
        });
        s.open("GET api/pets/{id}/impressions", q -> db.pet(db.need("pets", q.id()), q.me).get("impressions"));
        s.on("PUT api/pets/{id}/impressions", q -> {
            JsonObject p = family(db, q, q.id());
            JsonArray ids = new JsonArray();
            A(q.json(), "pet_impression_ids").forEach(e -> {
                if (db.get("impressions", e.getAsInt()) != null) ids.add(e);
            });
            p.add("impression_ids", ids);
            return null;
        });

        // kinds and regions
        s.open("GET api/kinds", q -> {
            Map<String, JsonArray> groups = new TreeMap<>();
            kinds(db, q).forEach(k -> groups.computeIfAbsent(S(k, "prefix"), x -> new JsonArray()).add(kind(k)));
            JsonArray out = new JsonArray();
            groups.forEach((prefix, list) -> out.add(o("prefix", prefix, "data", list)));
            return out;
        });
        s.open("GET api/kinds/hot", q -> Db.arr(kinds(db, q).stream().filter(k -> k.has("hot") && k.get("hot").getAsBoolean())
                .collect(Collectors.toList()), Pets::kind));
        s.open("GET api/kinds/search", q -> Db.page(q, kinds(db, q).stream().filter(k -> !blank(q.q("q")) && Db.contains(S(k, "name"), q.q("q").trim()))
                .collect(Collectors.toList()), Pets::kind));
        s.open("GET api/regions", q -> {
            String parent = blank(q.q("parent_code")) ? null : q.q("parent_code");
            return Db.arr(db.rows("regions").filter(r -> parent == null ? S(r, "parent_code") == null : parent.equals(S(r, "parent_code")))
                    .collect(Collectors.toList()), r -> {
                JsonObject v = r.deepCopy();
                v.addProperty("has_child", db.rows("regions").anyMatch(c -> S(r, "code").equals(S(c, "parent_code"))));
                return v;
            });
        });
        s.open("POST api/age", q -> {
            Period age = Db.age(S(q.json(), "date"));
            if (age == null) throw MockServer.refuse("日期不正确");
            return age.getYears() > 0 ? age.getYears() + "岁" + age.getMonths() + "个月" : age.getMonths() > 0 ? age.getMonths() + "个月" : age.getDays() + "天";
        });

        // health records: one entry per seed item, due at birthday + weeks, grouped by due date
        s.on("GET api/pets/{id}/healths", q -> {
            JsonObject p = family(db, q, q.id());
            LocalDate born = Db.date(S(p, "birthday") == null ? Db.today() : S(p, "birthday"));
            JsonObject done = p.has("health") ? p.getAsJsonObject("health") : new JsonObject();
            Map<LocalDate, JsonArray> groups = new TreeMap<>();
            for (JsonObject item : db.all("health_items")) {
                String id = String.valueOf(I(item, "id"));
                JsonObject e = o("id", I(item, "id"), "pet_id", I(p, "id"), "name", S(item, "name"), "status", done.has(id) ? 1 : 0,
                        "recorded_on", done.has(id) ? done.get(id).getAsString() : null, "item", item);
                groups.computeIfAbsent(born.plusWeeks(I(item, "weeks")), d -> new JsonArray()).add(e);
            }
            List<JsonObject> list = new ArrayList<>();
            groups.forEach((d, data) -> list.add(o("title", d.toString(), "data", data)));
            return Db.page(q, list, g -> g);
        });
        s.on("PUT api/pets/{petId}/healths/{id}", q -> {
            JsonObject p = family(db, q, q.pi("petId"));
            db.need("health_items", q.id());
            LocalDate d = Db.date(String.valueOf(S(q.json(), "date")));
            if (d == null || d.isAfter(LocalDate.now())) throw MockServer.refuse("日期不正确");
            if (!p.has("health")) p.add("health", new JsonObject());
            p.getAsJsonObject("health").addProperty(String.valueOf(q.id()), d.toString());
            return null;
        });
        s.open("GET api/pets/{id}/tips", q -> {
            int type = I(db.need("pets", q.id()), "type");
            return o("date", Db.today(), "feeds", Db.arr(db.rows("tips").filter(t -> I(t, "pet_type") == 0 || I(t, "pet_type") == type)
                    .collect(Collectors.toList()), t -> t));
        });
        s.on("GET api/pet/birthday", q -> {
            JsonArray out = new JsonArray();
            LocalDate today = LocalDate.now();
            for (JsonObject p : petsOf(db, q.me)) {
                LocalDate born = S(p, "birthday") == null ? null : Db.date(S(p, "birthday"));
                if (born == null || born.getMonth() != today.getMonth() || born.getDayOfMonth() != today.getDayOfMonth() || !born.isBefore(today)) continue;
                String text = S(p, "name") + "今天" + (today.getYear() - born.getYear()) + "岁生日啦，快来送上祝福吧";
                String key = "birthday_" + today.getYear();
                if (!p.has(key)) {
                    JsonObject body = o("body", Db.arr(List.of(text), t -> o("type", 1, "text", t)), "pets", Db.arr(List.of(I(p, "id")), i -> Db.tree(i)));
                    p.addProperty(key, I(Moments.publish(db, db.get("users", I(p, "master_id")), body), "id"));
                    db.get("moments", I(p, key)).addProperty("moment_type", 3);
                }
                out.add(o("id", I(p, "id"), "moment_id", I(p, key), "avatar", S(p, "avatar"), "text", text));
            }
            return out;
        });

        // pet family
        s.open("GET api/pets/{id}/friends", q -> {
            JsonObject p = db.need("pets", q.id());
            List<Integer> ids = new ArrayList<>(List.of(I(p, "master_id")));
            ids.addAll(Db.ints(A(p, "friend_ids")));
            return Db.arr(ids, i -> {
                JsonObject u = db.user(db.get("users", i), q.me);
                u.addProperty("is_owner", i == I(p, "master_id"));
                return u;
            });
        });
        s.on("DELETE api/pets/{id}/friends/{userId}", q -> {
            JsonObject p = db.need("pets", q.id());
            int uid = q.pi("userId");
            if (I(p, "master_id") != q.me && uid != q.me) throw MockServer.refuse("只有主人可以操作");
            JsonArray left = new JsonArray();
            A(p, "friend_ids").forEach(e -> {
                if (e.getAsInt() != uid) left.add(e);
            });
            if (left.size() == A(p, "friend_ids").size()) throw MockServer.refuse("该用户不是亲友团成员");
            p.add("friend_ids", left);
            return null;
        });
        s.on("POST api/invitation/send", q -> {
            JsonObject b = q.json(), p = family(db, q, I(b, "pet_id"));
            List<Integer> users = Db.ints(A(b, "user_ids"));
            if (users.isEmpty()) throw MockServer.refuse("请选择好友");
            for (int uid : users) {
                if (db.get("users", uid) == null || uid == I(p, "master_id") || Db.ints(A(p, "friend_ids")).contains(uid)) continue;
                JsonObject inv = db.add("invitations", o("creator_id", q.me, "invitee_id", uid, "pet_id", I(p, "id"), "status", 0));
                db.system(uid, 2, "亲友团邀请", S(q.user, "name") + "邀请你加入" + S(p, "name") + "的亲友团",
                        o("invitation_id", I(inv, "id"), "related_id", I(p, "id")));
            }
            return null;
        });
        s.on("POST api/invitations/{id}/agree", q -> {
            JsonObject inv = db.need("invitations", q.id());
            if (I(inv, "invitee_id") != q.me) throw MockServer.refuse("这不是给你的邀请");
            if (I(inv, "status") != 0) throw MockServer.refuse("邀请已处理");
            JsonObject p = db.need("pets", I(inv, "pet_id"));
            boolean yes = I(q.json(), "status") == 1;
            inv.addProperty("status", yes ? 1 : 2);
            if (yes) A(p, "friend_ids").add(q.me);
            return null;
        });
    }

    /** A pet the user owns or belongs to the family of. */
    private static JsonObject family(Db db, Req q, int id) {
        JsonObject p = db.need("pets", id);
        if (!petsOf(db, q.me).contains(p)) throw MockServer.refuse("只有主人和亲友团可以操作");
        return p;
    }

    private static List<JsonObject> kinds(Db db, Req q) {
        int type = q.qi("type", 0);
        return db.rows("kinds").filter(k -> type == 0 || I(k, "type") == type)
                .sorted(Comparator.comparing(k -> S(k, "prefix"))).collect(Collectors.toList());
    }

    private static JsonElement kind(JsonObject k) {
        return pick(k, "id", "name", "avatar", "prefix", "type");
    }

    private static JsonArray idList(String csv) {
        JsonArray a = new JsonArray();
        for (String s : csv.split(",")) if (s.trim().matches("\\d+")) a.add(Integer.parseInt(s.trim()));
        return a;
    }
}
