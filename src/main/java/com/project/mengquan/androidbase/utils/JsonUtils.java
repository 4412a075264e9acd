/*
 * Wraps one shared Gson instance for encoding and decoding, and flattens an object's top-level
 * JSON into a String map. toFlatMap and toDnhFlatMap serialize with Gson and pass the text to
 * jsonToMap or jsonToDnhMap. Those keep top-level keys whose string value is non-empty and has no
 * brace characters; jsonToMap also drops values containing square brackets. Unparsable text gives
 * an empty map, and an OutOfMemoryError during conversion is logged and also leaves the map empty.
 */
package com.project.mengquan.androidbase.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Default settings, so fields that are null are left out of the JSON and never reach the flat
     * maps.
     */
    private static final Gson GSON = new GsonBuilder().create();

    public static <T> T decode(String json, Class<T> clz) throws RuntimeException {
        return GSON.fromJson(json, clz);
    }

    public static <T> T decode(String json, Type typeOfT) throws RuntimeException {
        return GSON.fromJson(json, typeOfT);
    }

    /**
     * Round-trips through JSON text to convert one object shape into another type, for example a
     * Map into a bean.
     */
    public static <T> T decode(Object jsonObj, Type typeOfT) throws RuntimeException {
        String json = GSON.toJson(jsonObj);
        return GSON.fromJson(json, typeOfT);
    }

    public static String encode(Object object) throws RuntimeException {
        return GSON.toJson(object);
    }

    /**
     * 将Object对象使用gson转化为map
     *
     * @return 转化后的map
     */
    public static Map<String, String> toFlatMap(Object jsonObj) {
        Map<String, String> resMap = new HashMap<>();
        try {
            String contentJson = GSON.toJson(jsonObj);
            resMap = jsonToMap(contentJson);
        } catch (OutOfMemoryError e) {
            LogUtils.e("JsonUtils", e.getMessage());
        }
        return resMap;
    }

    /**
     * 将Object对象使用gson转化为map，保留含[]的值
     */
    public static Map<String, String> toDnhFlatMap(Object jsonObj) {
        Map<String, String> resMap = new HashMap<>();
        try {
            String contentJson = GSON.toJson(jsonObj);
            resMap = jsonToDnhMap(contentJson);
        } catch (OutOfMemoryError e) {
            LogUtils.e("JsonUtils", e.getMessage());
        }
        return resMap;
    }

    /**
     * 将content json扁平转化为map
     * 过滤无效待签名参数
     *
     * @param contentJson content json
     * @return 转化后的map
     */
    public static HashMap<String, String> jsonToMap(String contentJson) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(contentJson)) {
            return map;
        }
        try {
            JSONObject contentObj = new JSONObject(contentJson);
            Iterator<String> keys = contentObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns numbers and booleans into text and nested objects or arrays into
                // their JSON text, which the bracket checks then catch. For example,
                // {"id":3,"tags":["a"],"name":"x"} gives {id=3, name=x}. A plain string that only
                // happens to contain a bracket is dropped as well.
                String valueStr = contentObj.getString(key);
                if (TextUtils.isEmpty(valueStr)
                        //排除【{}】
                        || valueStr.contains("{") || valueStr.contains("}")
                        //排除【[]】
                        || valueStr.contains("[") || valueStr.contains("]")) {
                    continue;
                }
                map.put(key, valueStr);
            }
        } catch (JSONException e) {

        }
        return map;
    }

    /**
     * 同上，但只排除含{}的值
     */
    public static HashMap<String, String> jsonToDnhMap(String contentJson) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(contentJson)) {
            return map;
        }
        try {
            JSONObject contentObj = new JSONObject(contentJson);
            Iterator<String> keys = contentObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Arrays survive here as their JSON text; the same input as jsonToMap gives {id=3,
                // tags=["a"], name=x}.
                String valueStr = contentObj.getString(key);
                if (TextUtils.isEmpty(valueStr)
                        //排除【{}】
                        || valueStr.contains("{") || valueStr.contains("}")) {
                    continue;
                }
                map.put(key, valueStr);
            }
        } catch (JSONException e) {

        }
        return map;
    }


    /**
     * @param key   JSONObject的key
     * @param value JSONObject的value
     * @param map   递归迭代的内存栈
     * @deprecated 暂不启用本方法
     */
    @Deprecated
    private static void jsonToMapFilterNull(String key, String value, Map<String, String> map) {
        // Recurses into any value that contains a brace and stores only non-empty leaf values
        // under their innermost key, so equal keys at different depths overwrite each other.
        try {
            if (value.contains("{") || value.contains("}")) {
                JSONObject jsonObject = new JSONObject(value);
                Iterator<String> nestKeys = jsonObject.keys();
                while (nestKeys.hasNext()) {
                    String nestKey = nestKeys.next();
                    jsonToMapFilterNull(nestKey, jsonObject.getString(nestKey), map);
                }
            } else {

                if (!TextUtils.isEmpty(value)) {
                    map.put(key, value);
                }
            }
        } catch (JSONException e) {

        }
    }

}
