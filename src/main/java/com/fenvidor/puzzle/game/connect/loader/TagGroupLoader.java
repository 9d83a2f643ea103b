package com.fenvidor.puzzle.game.connect.loader;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fw.basemodules.task.BackgroundTask;
import com.fenvidor.puzzle.game.connect.MyApplication;
import com.fenvidor.puzzle.game.connect.analytics.AbTestGroup;
import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.game.connect.service.TagQueryRequest;
import com.fenvidor.puzzle.game.connect.util.PrefUtils;

import java.util.concurrent.Executors;

import lib.http.json.JsonObject;

/**
 * Fetches the group of one tag in the background, stores it in player prefs and publishes it to
 * the AnalyticsHelper maps.
 */
public class TagGroupLoader
        extends BackgroundTask<Void, Void, JsonObject> {
    private LoadCallback callback;
    private String tag;

    public TagGroupLoader(String paramString, LoadCallback paramLoadCallback) {
        this.tag = paramString;
        this.callback = paramLoadCallback;
    }

    public static void fetch(boolean paramBoolean, String paramString) {
        fetchWithCallback(paramBoolean, paramString, null);
    }

    public static void fetchWithCallback(boolean paramBoolean, String paramString, LoadCallback paramLoadCallback) {
        if ((MyApplication.instance == null) || (TextUtils.isEmpty(paramString))) {
            return;
        }
        // A stored fetch time of 0 means the tag has never been fetched successfully.
        long l1 = PrefUtils.getLong(MyApplication.instance, PrefUtils.fetchTimeKey(paramString));
        // paramBoolean: load only if never fetched; otherwise refresh only an already fetched tag
        if (paramBoolean) {
            if (0L == l1) {
                new TagGroupLoader(paramString, paramLoadCallback).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        } else if (0L != l1) {
            new TagGroupLoader(paramString, paramLoadCallback).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }

    @Override
    protected JsonObject doInBackground(Void... paramVarArgs) {
        JsonObject localJsonObject = null;
        if ((MyApplication.instance == null) || (TextUtils.isEmpty(tag))) {
            return null;
        }
        long l1 = PrefUtils.getLong(MyApplication.instance, PrefUtils.fetchTimeKey(tag));

        // query the server at most once per hour
        if(System.currentTimeMillis() - l1 > 3600000L )
        {
            localJsonObject = (JsonObject) (new TagQueryRequest(MyApplication.instance)).request(tag);
        }
        // A skipped or failed query returns null, and onPostExecute then falls back to the group
        // already stored.
        return localJsonObject;
    }

    @Override
    protected void onPostExecute(JsonObject paramJsonObject) {
        if ((MyApplication.instance == null) || (TextUtils.isEmpty(tag))) {
            return;
        }
        if (paramJsonObject != null) {
            try {
                JsonObject localJsonObject = paramJsonObject.optJsonObject("data");
                String str1 = localJsonObject != null ? localJsonObject.optString("tag") : null;
                if (!TextUtils.isEmpty(str1)) {
                    // When "realtime" is absent it is stored as 0.
                    int i = localJsonObject.has("realtime") ? localJsonObject.getInt("realtime") : 0;
                    // The fetch time is stamped only for a response with a non-empty tag. An empty or
                    // unreadable response leaves the tag eligible for the next query.
                    PrefUtils.putLong(MyApplication.instance, PrefUtils.fetchTimeKey(tag), System.currentTimeMillis());
                    MyApplication.instance.getPlayerPrefs().edit().putString(PrefUtils.groupKey(tag), str1).putInt(PrefUtils.realtimeKey(tag), i).apply();
                }
            } catch (Exception localException) {
                // an unreadable response keeps the stored group
            }
        }
        // This runs whether or not the query succeeded, so the stored group is republished on
        // every call.
        SharedPreferences localSharedPreferences = MyApplication.instance.getPlayerPrefs();
        String str2 = localSharedPreferences.getString(PrefUtils.groupKey(tag), null);
        int j = localSharedPreferences.getInt(PrefUtils.realtimeKey(tag), 0);
        // With no stored group the maps are untouched, but the checks below still run and the
        // callback still fires.
        if (!TextUtils.isEmpty(str2)) {
            AnalyticsHelper.GROUP_MAP.put(tag, new AbTestGroup(tag, str2, j));
            AnalyticsHelper.REAL_TIME_MAP.put(tag, j);
        }
        AnalyticsHelper.checkRealTime();
        AnalyticsHelper.updateUserGroup();
        if (callback != null) {
            callback.onFinished();
        }
    }

    public static abstract interface LoadCallback {
        public abstract void onFinished();
    }
}
