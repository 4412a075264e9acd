package com.project.mengquan.androidbase.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.project.mengquan.androidbase.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide settings: the application context, the login token and user, and small flags. Whatever
 * must survive a restart is kept in SharedPreferences.
 */
public class AppConfigLib {
    /**
     * Chooses the test server addresses in HttpApi; read once when HttpApi is first loaded.
     */
    public static boolean net_is_debug = false;
    public static int statusBarHeight;

    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user_info";
    private static final String KEY_PHONE = "saved_phone";
    private static final String KEY_CITY = "city";
    private static final String KEY_NEWBIE = "newbie_dialog_shown";
    private static final String KEY_NEWBIE_TASK = "newbie_task_dialog_shown";
    /**
     * Drafts are stored under this prefix plus the field name, e.g. field "nickname" goes under
     * "input_nickname".
     */
    private static final String KEY_INPUT = "input_";

    private static Context context;
    private static Store store;
    private static UserInfo userInfo;
    private static int notchHeight;
    private static final Gson gson = new Gson();
    private static final List<UserInfoObserver> observers = new ArrayList<>();

    public interface UserInfoObserver {
        void onUserUpdate(UserInfo userInfo);
    }

    /**
     * Called once by the Application; loads the stored user.
     */
    public static void init(Context appContext) {
        // Keeps the application context, so this static field never holds on to an activity.
        context = appContext.getApplicationContext();
        // Every key of this class lives in one private preferences file, "app_config".
        store = new Store(context.getSharedPreferences("app_config", Context.MODE_PRIVATE));
        String json = store.getString(KEY_USER, null);
        // No stored user gives null. The user is kept in memory so getUserInfo does not parse JSON
        // on each call.
        userInfo = json == null ? null : gson.fromJson(json, UserInfo.class);
    }

    public static Context getContext() {
        return context;
    }

    public static Store getStore() {
        return store;
    }

    /**
     * Never null: "" when logged out.
     */
    public static String getToken() {
        // Gives "" when the key was never written or was removed.
        return store.getString(KEY_TOKEN, "");
    }

    public static void setToken(String token) {
        // Stores "" rather than removing the key, so getToken gives "" either way.
        store.putString(KEY_TOKEN, token == null ? "" : token);
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * The profile filled in from the social account at sign-in (name, avatar, gender): the stored
     * user, or an empty one.
     */
    public static UserInfo getSnsUserInfo() {
        return userInfo == null ? new UserInfo() : userInfo;
    }

    /**
     * Stores the user, remembers its phone number for the next login and tells the observers.
     */
    public static void updateUserInfo(UserInfo user) {
        userInfo = user;
        // A null user removes the key, so the next init loads no user.
        store.putString(KEY_USER, user == null ? null : gson.toJson(user));
        // The phone is kept under its own key, and clearUserInfo leaves it in place, so it is
        // still there after logout.
        if (user != null && !TextUtils.isEmpty(user.mobile)) {
            store.putString(KEY_PHONE, user.mobile);
        }
        // Iterates over a copy, so an observer may register or unregister itself during
        // onUserUpdate without a ConcurrentModificationException.
        for (UserInfoObserver observer : new ArrayList<>(observers)) {
            observer.onUserUpdate(user);
        }
    }

    /**
     * Logs out: drops the user and the token.
     */
    public static void clearUserInfo() {
        // Observers are not told of a logout; only updateUserInfo notifies them.
        userInfo = null;
        store.putString(KEY_USER, null);
        setToken("");
    }

    public static String getSavedPhone() {
        return store.getString(KEY_PHONE, null);
    }

    public static void registerUserInfoObserver(UserInfoObserver observer) {
        // A second registration is ignored, so each observer hears each update once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unRegisterUserInfoObserver(UserInfoObserver observer) {
        observers.remove(observer);
    }

    public static String getCity() {
        return store.getString(KEY_CITY, null);
    }

    public static void setCity(String city) {
        store.putString(KEY_CITY, city);
    }

    public static int getNotchHeight() {
        return notchHeight;
    }

    public static void setNotchHeight(int height) {
        // Held in memory only, so it is lost when the process restarts.
        notchHeight = height;
    }

    public static boolean getAlreadyShowNewbieDialog() {
        return store.getBoolean(KEY_NEWBIE, false);
    }

    public static void setAlreadyShowNewbieDialog() {
        store.putBoolean(KEY_NEWBIE, true);
    }

    public static boolean getAlreadyShowNewbieTaskDialog() {
        return store.getBoolean(KEY_NEWBIE_TASK, false);
    }

    public static void setAlreadyShowNewbieTaskDialog() {
        store.putBoolean(KEY_NEWBIE_TASK, true);
    }

    /**
     * A draft typed on an input page, kept under the field name; null removes it.
     */
    public static void saveInput(String name, String value) {
        store.putString(KEY_INPUT + name, value);
    }

    public static String getSavedInput(String name) {
        return store.getString(KEY_INPUT + name, null);
    }

    /**
     * Key-value store over SharedPreferences; a null value removes the key.
     */
    public static class Store {
        private final SharedPreferences preferences;

        Store(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public String getString(String key, String defValue) {
            return preferences.getString(key, defValue);
        }

        public void putString(String key, String value) {
            if (value == null) {
                // apply writes to disk in the background, but the new value can be read at once.
                preferences.edit().remove(key).apply();
            } else {
                preferences.edit().putString(key, value).apply();
            }
        }

        public boolean getBoolean(String key, boolean defValue) {
            return preferences.getBoolean(key, defValue);
        }

        public void putBoolean(String key, boolean value) {
            preferences.edit().putBoolean(key, value).apply();
        }

        /**
         * Kept as JSON.
         */
        public void putObject(String key, Object value) {
            // A null value removes the key, as in putString.
            putString(key, value == null ? null : gson.toJson(value));
        }
    }
}
