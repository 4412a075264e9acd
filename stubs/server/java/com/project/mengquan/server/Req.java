package com.project.mengquan.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Backend stand-in for tests: one request as the handlers see it. */
final class Req {
    final Map<String, String> query;
    final Map<String, String> params = new HashMap<>();
    final byte[] body;
    final String contentType;
    String token;
    JsonObject user;
    int me;

    Req(Map<String, String> query, byte[] body, String contentType) {
        this.query = query;
        this.body = body;
        this.contentType = contentType;
    }

    /** Path parameter as a number. */
    int pi(String name) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            throw MockServer.refuse("参数错误: " + name);
        }
    }

    int id() {
        return pi("id");
    }

    String q(String name) {
        return query.get(name);
    }

    int qi(String name, int def) {
        try {
            return query.containsKey(name) ? Integer.parseInt(query.get(name)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The JSON body (an empty object when there is none). */
    JsonObject json() {
        JsonElement e = Db.GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }
}
