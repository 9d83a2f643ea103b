// Stand-in for the OneMobile analytics tracker: logs what it is sent under "OneMobile", with the
// user groups and the real-time flag.
package onemobile.analytics.core;

import android.util.Log;

public class Tracker {
    private final OneMobileAnalytics analytics;

    Tracker(OneMobileAnalytics analytics) {
        this.analytics = analytics;
    }

    public void sendEvent(String control, String type, String value, boolean realTime) {
        Log.i("OneMobile", "event " + control + "/" + type + "/" + value + " realtime=" + realTime
                + " groups=" + analytics.getUserGroups());
    }

    public void sendView(String view) {
        Log.i("OneMobile", "view " + view);
    }

    public void sendBasicEvent(String value) {
        Log.i("OneMobile", "basic " + value);
    }
}
