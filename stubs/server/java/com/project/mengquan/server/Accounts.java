/*
 * register binds each endpoint to a handler over the shared Db, and handlers registered with on
 * read the caller from q.user. An SMS code is stored per mobile and removed by checkCode once it
 * matches, so using the same code a second time fails. Login by mobile or by a third-party id
 * finds the user that holds the value, or else creates one whose no is 100000 plus its id. login
 * then returns a new token unless the caller's own token is passed in. Follows and bans are marks
 * keyed by the target user, and a ban also clears follows in both directions.
 */
package com.project.mengquan.server;

import static com.project.mengquan.server.Db.A;
import static com.project.mengquan.server.Db.I;
import static com.project.mengquan.server.Db.S;
import static com.project.mengquan.server.Db.blank;
import static com.project.mengquan.server.Db.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/** Backend stand-in for tests: accounts (SMS code, login, third-party auth and binding), profile, follows, blacklist, friend tags. */
final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] PROFILE = {"name", "avatar", "slogan", "gender", "birthday", "city", "city_full", "desc", "wifi_type"};

    static void register(MockServer s, Db db) {
        s.open("POST api/send/code", q -> {
            String mobile = S(q.json(), "mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) throw MockServer.refuse("请输入正确的手机号");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            db.codes.put(mobile, code);
            MockServer.sentCode(mobile, code);
            return null;
        });
        s.open("POST api/login", q -> {
            JsonObject b = q.json();
            String mobile = checkCode(db, b);
            JsonObject u = db.rows("users").filter(x -> mobile.equals(S(x, "mobile"))).findFirst()
                    .orElseGet(() -> newUser(db, "mobile", mobile));
            for (String k : new String[]{"wechat_openid", "qq_openid", "weibo_id"}) if (S(b, k) != null) bind(db, u, k, S(b, k));
            u.addProperty("login_with", "mobile");
            return login(db, u, null);
        });
        s.open("POST api/auth/wechat", q -> thirdParty(db, q, "wechat", "wechat_openid", wechatId(q.json())));
        s.open("POST api/auth/qq", q -> thirdParty(db, q, "qq", "qq_openid", S(q.json(), "openid")));
        s.open("POST api/auth/weibo", q -> thirdParty(db, q, "weibo", "weibo_id", S(q.json(), "uid")));
        s.on("POST api/bind/wechat", q -> bind(db, q, "wechat_openid", wechatId(q.json())));
        s.on("POST api/bind/qq", q -> bind(db, q, "qq_openid", S(q.json(), "openid")));
        s.on("POST api/bind/weibo", q -> bind(db, q, "weibo_id", S(q.json(), "uid")));
        s.on("POST api/bind/mobile", q -> {
            String mobile = checkCode(db, q.json());
            JsonObject other = db.rows("users").filter(x -> mobile.equals(S(x, "mobile"))).findFirst().orElse(null);
            if (other != null && other != q.user) throw new MockServer.Refused("该手机号已绑定其他账号", "201");
            q.user.addProperty("mobile", mobile);
            return login(db, q.user, q.token);
        });
        s.on("POST api/user/thirdparty/unbind", q -> {
            String platform = S(q.json(), "platform");
            String key = "wechat".equals(platform) ? "wechat_openid" : "qq".equals(platform) ? "qq_openid" : "weibo".equals(platform) ? "weibo_id" : null;
            if (key == null || !q.user.has(key)) throw MockServer.refuse("未绑定该账号");
            if (S(q.user, "mobile") == null) throw MockServer.refuse("请先绑定手机号");
            q.user.remove(key);
            return null;
        });

        s.on("GET api/profile", q -> db.user(q.user, q.me));
        s.on("PUT api/profile", q -> {
            JsonObject b = q.json();
            if (b.has("name") && blank(S(b, "name"))) throw MockServer.refuse("昵称不能为空");
            for (String k : PROFILE) if (b.has(k) && !b.get(k).isJsonNull()) q.user.add(k, b.get(k));
            if (b.has("city") && !b.get("city").isJsonNull()) q.user.add("city_full", b.get("city")); // the shown region follows a picked one
            if (!blank(S(q.user, "name")) && !blank(S(q.user, "avatar"))) Members.award(db, q.me, "profile");
            return db.user(q.user, q.me);
        });
        s.open("GET api/others/{id}/home", q -> db.user(db.need("users", q.id()), q.me));
        s.on("POST api/nim/account", q -> {
            if (!q.user.has("nim_token")) {
                q.user.addProperty("nim_token", UUID.randomUUID().toString().replace("-", ""));
            }
            return o("accid", S(q.user, "nim_accid"), "token", S(q.user, "nim_token"));
        });
        s.on("GET api/nim/info", q -> {
            if (!q.user.has("nim_token")) throw MockServer.refuse("未注册聊天账号");
            return o("accid", S(q.user, "nim_accid"), "token", S(q.user, "nim_token"));
        });
        s.on("GET api/nim/user/{accid}", q -> db.user(db.rows("users").filter(u -> q.params.get("accid").equals(S(u, "nim_accid")))
                .findFirst().orElseThrow(() -> MockServer.refuse("用户不存在")), q.me));
        s.on("GET api/my/invite", q -> o("link", db.base + "h5/invite?code=" + S(q.user, "no")));
        s.on("GET api/my/invite/share", q -> db.share("invite", q.me, "邀请你一起来晒宠", S(q.user, "name"), S(q.user, "avatar")));

        // follows, fans, friends
        Follow follow = (q, on) -> {
            JsonObject target = db.need("users", q.id());
            if (q.id() == q.me) throw MockServer.refuse("不能关注自己");
            if (on && db.has("ban:" + q.me, q.id())) throw MockServer.refuse("对方已被你拉黑");
            if (db.mark("follow:" + q.id(), q.me, on) && on) {
                db.notify(q.id(), 4, q.me, new JsonObject());
                Members.award(db, q.me, "follow");
            }
            return db.user(target, q.me);
        };
        s.on("POST api/follow/{id}", q -> follow.set(q, true));
        s.on("POST api/unfollow/{id}", q -> follow.set(q, false));
        s.open("GET api/others/{id}/followers", q -> users(db, q, db.newest(db.marked("follow:" + q.id()).stream().map(i -> db.get("users", i)))));
        s.open("GET api/others/{id}/followings", q -> users(db, q, db.following(q.id()).stream().map(i -> db.get("users", i)).collect(Collectors.toList())));
        s.on("GET api/friends/search", q -> {
            List<JsonObject> friends = db.following(q.me).stream().filter(i -> db.has("follow:" + q.me, i))
                    .map(i -> db.get("users", i)).collect(Collectors.toList());
            return q.q("page") != null ? users(db, q, friends) : Db.arr(friends, u -> db.user(u, q.me));
        });
        s.open("GET api/user/search", q -> searchUsers(db, q, "true".equals(q.q("exact"))));

        // blacklist
        s.on("GET api/bans", q -> Db.arr(db.banned(q.me), i -> db.user(db.get("users", i), q.me)));
        s.on("POST api/ban/user", q -> {
            int id = I(q.json(), "user_id");
            db.need("users", id);
            if (id == q.me) throw MockServer.refuse("不能拉黑自己");
            db.mark("ban:" + id, q.me, true);
            db.mark("follow:" + id, q.me, false);
            db.mark("follow:" + q.me, id, false);
            return null;
        });
        s.on("POST api/unban/user", q -> {
            if (!db.mark("ban:" + I(q.json(), "user_id"), q.me, false)) throw MockServer.refuse("该用户不在黑名单中");
            return null;
        });

        // friend-finding tags
        s.on("GET api/friends/settings", q -> Db.arr(db.all("friend_tags"), t -> t));
        s.on("GET api/friends/tags", q -> {
            List<Integer> mine = Db.ints(A(q.user, "tag_ids"));
            return Db.arr(db.all("friend_tags"), t -> o("id", I(t, "id"), "title", S(t, "title"), "checked", mine.contains(I(t, "id"))));
        });
        s.on("PUT api/friends/tags", q -> {
            JsonArray ids = new JsonArray();
            A(q.json(), "tag_ids").forEach(e -> {
                if (db.get("friend_tags", e.getAsInt()) != null) ids.add(e);
            });
            q.user.add("tag_ids", ids);
            return null;
        });
        s.on("POST api/friends/find", q -> {
            List<Integer> wanted = Db.ints(A(q.json(), "tag_ids"));
            Set<Integer> banned = db.banned(q.me);
            return users(db, q, db.rows("users").filter(u -> I(u, "id") != q.me && !banned.contains(I(u, "id"))
                    && (wanted.isEmpty() || Db.ints(A(u, "tag_ids")).stream().anyMatch(wanted::contains))).collect(Collectors.toList()));
        });
    }

    interface Follow {
        Object set(Req q, boolean on);
    }

    static JsonObject users(Db db, Req q, List<JsonObject> users) {
        return Db.page(q, users, u -> db.user(u, q.me));
    }

    private static JsonObject searchUsers(Db db, Req q, boolean exact) {
        String k = q.q("q") == null ? "" : q.q("q").trim();
        return users(db, q, db.rows("users").filter(u -> !k.isEmpty() && (exact ? k.equals(S(u, "name"))
                : Db.contains(S(u, "name"), k) || k.equals(S(u, "no")))).collect(Collectors.toList()));
    }

    private static String checkCode(Db db, JsonObject b) {
        String mobile = S(b, "mobile"), code = S(b, "code");
        if (mobile == null || code == null || !code.equals(db.codes.get(mobile))) throw MockServer.refuse("验证码错误");
        db.codes.remove(mobile);
        return mobile;
    }

    private static String wechatId(JsonObject b) {
        return S(b, "wechat_openid") != null ? S(b, "wechat_openid") : S(b, "wechat_code");
    }

    private static JsonObject newUser(Db db, String loginWith, String mobile) {
        JsonObject u = db.add("users", o("login_with", loginWith, "wifi_type", 1, "is_kol", 0, "is_expert", 0, "created_at", Db.now()));
        u.addProperty("no", String.valueOf(100000 + I(u, "id")));
        u.addProperty("nim_accid", "u" + I(u, "id"));
        if (mobile != null) u.addProperty("mobile", mobile);
        return u;
    }

    private static Object thirdParty(Db db, Req q, String kind, String key, String id) {
        if (blank(id)) throw MockServer.refuse("授权信息缺失");
        JsonObject u = db.rows("users").filter(x -> id.equals(S(x, key))).findFirst().orElseGet(() -> {
            JsonObject n = newUser(db, kind, null);
            n.addProperty(key, id);
            return n;
        });
        u.addProperty("login_with", kind);
        return login(db, u, null);
    }

    private static Object bind(Db db, Req q, String key, String id) {
        if (blank(id)) throw MockServer.refuse("授权信息缺失");
        bind(db, q.user, key, id);
        return login(db, q.user, q.token);
    }

    private static void bind(Db db, JsonObject u, String key, String id) {
        if (db.rows("users").anyMatch(x -> x != u && id.equals(S(x, key)))) throw MockServer.refuse("该账号已绑定其他用户");
        u.addProperty(key, id);
    }

    /** LoginResponse; a new token unless one is given. */
    private static JsonObject login(Db db, JsonObject u, String token) {
        int id = I(u, "id");
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            db.tokens.put(token, id);
        }
        return o("token", token, "pets_complete", !Pets.petsOf(db, id).isEmpty(),
                "user_complete", !blank(S(u, "name")) && u.has("gender"), "user", db.user(u, id));
    }
}
