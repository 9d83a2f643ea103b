/*
 * Fetches a server-assigned test group for a tag in the background and stores it in player
 * preferences with a fetch time and a realtime value. The static fetch methods decide whether to
 * start a task, doInBackground limits server queries to one per hour, and onPostExecute saves any
 * new group, publishes the stored group to AnalyticsHelper, then runs the callback. A stored group
 * is published even when the request was skipped or returned nothing.
 */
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

public class TagGroupLoader
        extends BackgroundTask<Void, Void, JsonObject> {
    private LoadCallback callback;
    private String tag;

    public TagGroupLoader(String tag, LoadCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public static void fetch(boolean firstFetch, String tag) {
        fetchWithCallback(firstFetch, tag, null);
    }

    public static void fetchWithCallback(boolean firstFetch, String tag, LoadCallback callback) {
        // A missing application instance or empty tag returns without starting a task, so the
        // callback never runs. Each started task gets its own newly created cached thread pool.
        if ((MyApplication.instance == null) || (TextUtils.isEmpty(tag))) {
            return;
        }
        long fetchTime = PrefUtils.getLong(MyApplication.instance, PrefUtils.fetchTimeKey(tag));
        // firstFetch: load only if never fetched; otherwise refresh only an already fetched tag
        if (firstFetch) {
            if (0L == fetchTime) {
                new TagGroupLoader(tag, callback).executeOnExecutor(Executors.newCachedThreadPool());
            }
        } else if (0L != fetchTime) {
            new TagGroupLoader(tag, callback).executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    protected JsonObject doInBackground(Void... voids) {
        JsonObject response = null;
        if ((MyApplication.instance == null) || (TextUtils.isEmpty(tag))) {
            return null;
        }
        // A never-fetched tag has time 0, so the difference always passes the one-hour check and a
        // first fetch always queries; a refresh within the hour returns null and only republishes
        // the stored group. Example: a fetch 30 minutes ago gives 1,800,000 ms, below 3,600,000,
        // so no request is made.
        long fetchTime = PrefUtils.getLong(MyApplication.instance, PrefUtils.fetchTimeKey(tag));

        // query the server at most once per hour
        if(System.currentTimeMillis() - fetchTime > 3600000L )
        {
            response = new TagQueryRequest(MyApplication.instance).request(tag);
        }
        return response;
    }

    @Override
    protected void onPostExecute(JsonObject response) {
        if ((MyApplication.instance == null) || (TextUtils.isEmpty(tag))) {
            return;
        }
        if (response != null) {
            try {
                JsonObject data = response.optJsonObject("data");
                String group = data != null ? data.optString("tag") : null;
                if (!TextUtils.isEmpty(group)) {
                    // A missing realtime defaults to 0, and the fetch time is stored only when a
                    // non-empty group arrives, so a reply without a group does not restart the
                    // hourly limit.
                    int realtime = data.has("realtime") ? data.getInt("realtime") : 0;
                    PrefUtils.putLong(MyApplication.instance, PrefUtils.fetchTimeKey(tag), System.currentTimeMillis());
                    MyApplication.instance.getPlayerPrefs().edit().putString(PrefUtils.groupKey(tag), group).putInt(PrefUtils.realtimeKey(tag), realtime).apply();
                }
            } catch (Exception e) {
                // an unreadable response keeps the stored group
            }
        }
        SharedPreferences prefs = MyApplication.instance.getPlayerPrefs();
        String storedGroup = prefs.getString(PrefUtils.groupKey(tag), null);
        int storedRealtime = prefs.getInt(PrefUtils.realtimeKey(tag), 0);
        // Both maps are updated only for a non-empty group; checkRealTime and updateUserGroup run
        // either way.
        if (!TextUtils.isEmpty(storedGroup)) {
            AnalyticsHelper.GROUP_MAP.put(tag, new AbTestGroup(tag, storedGroup, storedRealtime));
            AnalyticsHelper.REAL_TIME_MAP.put(tag, storedRealtime);
        }
        AnalyticsHelper.checkRealTime();
        AnalyticsHelper.updateUserGroup();
        if (callback != null) {
            callback.onFinished();
        }
    }

    public interface LoadCallback {
        void onFinished();
    }
}
