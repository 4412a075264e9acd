/*
 * Finds emoji drawables by scanning the generated R.drawable class through reflection, and loads
 * an emoji list from a JSON asset. getImageResourId returns resource ids and the two getDrawable
 * methods return loaded Drawables, each keeping only field names that contain a key. The
 * one-argument getDrawable uses the fixed key emoji_image_. parseEmojiList reads EmojiList.json
 * through readAssetsFile and turns each object of its emoji_list array into an EmojiEntity.
 */
package com.project.mengquan.androidbase.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.project.mengquan.androidbase.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类用于查找并获取drawable中的表情图片
 */

public class EmojiUtils {

    /**
     * @param key     表情的关键字 主要用于过滤 例如“emoji”
     */
    public static List<Integer> getImageResourId(Context context, String key) {
        // List order follows getDeclaredFields, which reflection does not guarantee, so a position
        // in the list is not a stable id.
        List<Integer> imageResourcesList = new ArrayList<>();
        Resources resources = context.getResources();
        Field[] fields = R.drawable.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);

            String name = fields[i].getName();
            // The match is contains, not startsWith: key emoji also matches a name like
            // my_emoji_x, and an empty key matches every drawable.
            if (name.contains(key)) {
                //resources.getIdentifier获取资源内id
                imageResourcesList.add(resources.getIdentifier(name, "drawable", context.getPackageName()));
            }
        }
        return imageResourcesList;
    }

    /**
     * @param key     表情的关键字 主要用于过滤 例如“emoji”
     */
    public static List<Drawable> getDrawable(Context context, String key) {
        List<Drawable> drawables = new ArrayList<>();
        Resources resources = context.getResources();
        Field[] fields = R.drawable.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);

            String name = fields[i].getName();
            if (name.contains(key)) {
                //resources.getIdentifier获取资源内id
                drawables.add(resources.getDrawable(resources.getIdentifier(name, "drawable", context.getPackageName())));
            }
        }
        return drawables;
    }

    public static List<Drawable> getDrawable(Context context) {
        List<Drawable> drawables = new ArrayList<>();
        Resources resources = context.getResources();
        Field[] fields = R.drawable.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);

            String name = fields[i].getName();
            // Same scan as getDrawable(context, key), with the key fixed to emoji_image_.
            if (name.contains("emoji_image_")) {
                //resources.getIdentifier获取资源内id
                drawables.add(resources.getDrawable(resources.getIdentifier(name, "drawable", context.getPackageName())));
            }
        }
        return drawables;
    }

    /**
     * 获取assets目录下的文件并解析其中的内容 只能获取utf-8编码的文本
     *
     * @param context  context
     * @param fileName 文件的名字
     */
    public static String readAssetsFile(Context context, String fileName) {
        String textContent;
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            // The whole asset is read in one call into a buffer sized from available().
            int lenght = inputStream.available();
            byte[] buffer = new byte[lenght];
            inputStream.read(buffer);
            inputStream.close();
            textContent = new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            // The error text is returned in place of the content, so parseEmojiList then fails to
            // parse it and yields an empty list.
            return "读取错误，请检查文件是否存在";
        }

        return textContent;
    }


    /**
     * Java Bean
     */
    public static class EmojiEntity {
        /**
         * Taken from the entry's name field; empty string when absent.
         */
        public String name;
        /**
         * Taken from the entry's unicode field; 0 when absent or not numeric.
         */
        public int unicode;
    }


    /**
     * 解析从assets目录中获取的json文件 返回emoji列表
     */
    public static List<EmojiEntity> parseEmojiList(Context context) {
        String emojiOnlineJson = readAssetsFile(context, "EmojiList.json");
        List<EmojiEntity> emojiList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(emojiOnlineJson);
            // A missing or non-array emoji_list gives an empty list, and array items that are not
            // objects are skipped.
            JSONArray jsonArray = jsonObject.optJSONArray("emoji_list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (object != null) {
                        EmojiEntity emojiEntity = new EmojiEntity();
                        emojiEntity.name = object.optString("name", "");
                        emojiEntity.unicode = object.optInt("unicode", 0);
                        emojiList.add(emojiEntity);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return emojiList;
    }
}
