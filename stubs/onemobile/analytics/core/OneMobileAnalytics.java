// Stand-in for the OneMobile analytics SDK: keeps the user groups and hands its tracker the events.
package onemobile.analytics.core;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;

public class OneMobileAnalytics {
    private final Tracker tracker = new Tracker(this);
    private JSONArray userGroups;

    public static OneMobileAnalytics create(Context context, String appId, String key, Object options) {
        return new OneMobileAnalytics();
    }

    public Tracker getTracker() {
        return tracker;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setUserGroups(JSONArray groups) {
        userGroups = groups;
    }

    JSONArray getUserGroups() {
        return userGroups;
    }

    public void init() {
        Log.i("OneMobile", "init");
    }
}
