/*
 * Wraps a OneMobileAnalytics client in a process-wide singleton that sends events, views and basic
 * events through its tracker. Public static maps hold A/B test state, and checkRealTime and
 * updateUserGroup turn them into the cached mRealTimeReport flag and mUserGroupJson array that
 * each event send reads. After changing GROUP_MAP or REAL_TIME_MAP, call these two methods again,
 * because the cached values only reflect their last run. The static senders do nothing until
 * getInstance has created the instance.
 */
package com.fenvidor.puzzle.game.connect.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.behavior.UserBehaviorTracker;
import com.fenvidor.puzzle.game.connect.MyApplication;
import com.fenvidor.puzzle.game.connect.util.AdConfigKeys;

import onemobile.analytics.core.OneMobileAnalytics;
import onemobile.analytics.core.Tracker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {

    public static final String ABT_TRY_SNAKE_MODE = "124";
    public static final HashMap<String, AbTestGroup> GROUP_MAP = new HashMap<>();
    public static final HashMap<String, Integer> REAL_TIME_MAP = new HashMap<>();

    /**
     * Maps a test id to a list of integer codes; checkRealTime and getTestUserGroup only act on a
     * test whose list contains 238.
     */
    private static final HashMap<String, List<Integer>> AB_TEST_MAP = new HashMap<>();
    private static AnalyticsHelper sInstance;

    static {
        AB_TEST_MAP.put(ABT_TRY_SNAKE_MODE, Arrays.asList(206));
    }

    private Context mContext;
    private OneMobileAnalytics mOneMobileAnalytics;
    private Tracker mTracker;
    /**
     * Static initializers run in text order, so this runs after the static block has filled
     * AB_TEST_MAP.
     */
    public static boolean mRealTimeReport = checkRealTime();
    public static boolean checkRealTime() {
        if (AB_TEST_MAP.size() > 0) {
            Iterator iterator = AB_TEST_MAP.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<Integer>> item = (Map.Entry) iterator.next();
                List<Integer> realTimeList = item.getValue();
                if (realTimeList != null && realTimeList.size() > 0) {
                    // True when some test's list holds 238 and any entry of REAL_TIME_MAP equals
                    // 1; the two checks are not tied to the same test id.
                    if (realTimeList.contains(238) && REAL_TIME_MAP.containsValue(Integer.valueOf(1))) {
                        mRealTimeReport = true;
                        return true;
                    }
                }
            }
        }
        mRealTimeReport = false;
        return false;
    }

    /**
     * Any outside access to GROUP_MAP first triggers class loading, so the map is still empty here
     * and this starts as null.
     */
    public static JSONArray mUserGroupJson = updateUserGroup();

    public static JSONArray updateUserGroup() {
        if (GROUP_MAP.size() > 0) {
            JSONArray groupJson = new JSONArray();
            Iterator iterator = GROUP_MAP.entrySet().iterator();
            while (iterator.hasNext()) {
                JSONObject item = new JSONObject();
                Map.Entry entry = (Map.Entry) iterator.next();
                AbTestGroup group = (AbTestGroup) entry.getValue();
                if (group != null) {
                    try {
                        // The map key, not group.testId, is written as testid; key 124 with group
                        // B and realtime 1 gives {testid:124, group:B, realtime:1}.
                        item.put("testid", entry.getKey());
                        item.put("group", group.group);
                        item.put("realtime", group.realtime);
                    } catch (JSONException e) {
                    }
                    // A put failure is ignored and the partly filled item is still added; entries
                    // with null values are skipped.
                    groupJson.put(item);
                }
            }
            if (groupJson.length() > 0) {
                mUserGroupJson = groupJson;
                return mUserGroupJson;
            }
        }
        // An empty map, or one holding only null values, clears the cached array to null.
        mUserGroupJson = null;
        return null;
    }

    public static AnalyticsHelper getInstance(Context context) {
        // Locking the OneMobileAnalytics class means concurrent first calls create one instance; a
        // null context makes the constructor throw before getApplicationContext is reached.
        synchronized (OneMobileAnalytics.class) {
            if (sInstance == null) {
                sInstance = new AnalyticsHelper(context);
                sInstance.mContext = context.getApplicationContext();
            }
            return sInstance;
        }
    }

    private AnalyticsHelper(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        // The client gets the caller's context as passed, while mContext keeps the application
        // context.
        this.mOneMobileAnalytics = OneMobileAnalytics.create(context, "150",
                AdConfigKeys.analyticsKey,
                null);
        this.mTracker = mOneMobileAnalytics.getTracker();

        mOneMobileAnalytics.setDebugMode(false);
    }

    public static void sendEvents(String controlName, String eventType, String eventValue) {
        // Events are dropped silently until getInstance has been called once; sendRealTimeEvents
        // behaves the same but forces real-time delivery.
        if (sInstance != null)
            sInstance.sendEvent(controlName, eventType, eventValue);
    }

    public static void sendRealTimeEvents(String controlName, String eventType, String eventValue) {
        if (sInstance != null)
            sInstance.sendEvent(controlName, eventType, eventValue, true);
    }

    public void sendEvent(String controlName, String eventType, String eventValue) {
        sendEvent(controlName, eventType, eventValue, false);
    }

    private void sendEvent(String controlName, String eventType, String eventValue, boolean realTime) {
        if (mTracker != null) {
            // Pushes the current cached group array before every event, so events follow the
            // latest updateUserGroup result.
            mOneMobileAnalytics.setUserGroups(mUserGroupJson);
            // An event goes out in real time if either the global flag or the caller asks for it.
            mTracker.sendEvent(controlName, eventType, eventValue,mRealTimeReport || realTime);

        }
    }

    public void sendView(String view) {
        if (mTracker != null)
            mTracker.sendView(view);
    }

    public void sendBasicAnalytics(String eventValue) {
        if (mTracker != null)
            mTracker.sendBasicEvent(eventValue);
    }

    public void init() {
        if (mOneMobileAnalytics != null)
            mOneMobileAnalytics.init();
    }

    /**
     * Starts at 0, so the first login in a process always sends reach because the gap exceeds ten
     * minutes.
     */
    public static long send_reach_analytics_lasttime = 0;

    public void sendReachAnalytics() {
        sendBasicAnalytics("reach");
        send_reach_analytics_lasttime = System.currentTimeMillis();
    }

    public void sendLoginAnalytics() {
        if (mustSendActiveAnalytic()) {
            sendReachAnalytics();
        }
        sendBasicAnalytics("login");
    }

    // Reach is resent once more than ten minutes have passed or the day has changed
    private static boolean mustSendActiveAnalytic() {
        long now_time = System.currentTimeMillis();
        // With the last reach at 10:00, a login at 10:05 on the same day gives a 300000 ms gap and
        // sends no reach. At 10:11 the 660000 ms gap sends it, and 23:58 to 00:01 sends it because
        // the day changed.
        return now_time - send_reach_analytics_lasttime > 600000L || !isSameDay(now_time, send_reach_analytics_lasttime);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        try {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(new Date(millis1));
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(new Date(millis2));
            // Compares year and day of year in the default time zone; any exception yields false.
            return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
        }
        return false;
    }

    public static void sendNotificationShowAnalytics(Context context, String identifier, String eventSource) {
        if (context != null) {
            try {
                // Unlike sendEvents, this creates the singleton if needed, and any exception is
                // swallowed.
                AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance(context);
                analyticsHelper.sendEvent("notification_show", identifier, eventSource);
            } catch (Exception e) {
            }
        }
    }

    public static void trackUserBehavior(String id, String result) {
        UserBehaviorTracker.track(MyApplication.instance, id, result);
    }

    public static String getTestUserGroup(String testId) {
        if (TextUtils.isEmpty(testId)) {
            return null;
        }
        if (AB_TEST_MAP.size() > 0 && AB_TEST_MAP.containsKey(testId)) {
            List<Integer> realTimeList = AB_TEST_MAP.get(testId);
            if (realTimeList != null && realTimeList.size() > 0) {
                // Returns a group only for a test that is in AB_TEST_MAP, whose list holds 238 and
                // that also has a GROUP_MAP entry; otherwise returns null.
                if (realTimeList.contains(238) && GROUP_MAP.containsKey(testId)) {
                    AbTestGroup abtestGroup = GROUP_MAP.get(testId);
                    if (abtestGroup != null) {
                        return abtestGroup.group;
                    }
                }
            }
        }
        return null;
    }

}
