/*
 * Reads and writes one private preferences file, game_prefs, which is opened on each call. Writes
 * use apply, so later reads in the same process see them at once while the disk write happens
 * later. Tag keys prefix the tag name; for example, groupKey("ab") gives "tag_group_ab".
 */
package com.fenvidor.puzzle.game.connect.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences, and the keys under which TagGroupLoader keeps a tag's state.
 */
public class PrefUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("game_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 0 when the key was never written.
     */
    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Returns null when the key was never written.
        return prefs(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        // Passing a null value makes the SharedPreferences editor remove the key.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String fetchTimeKey(String tag) {
        return "tag_fetch_time_" + tag;
    }

    public static String groupKey(String tag) {
        return "tag_group_" + tag;
    }

    public static String realtimeKey(String tag) {
        return "tag_realtime_" + tag;
    }
}
