// Stand-in for the SDK's notification task: its timing and quiet hours, and what became of it,
// logged under "NotificationTask".
package com.fw.basemodules.ad.config.model;

import android.util.Log;

public class NotificationTask {
    private final int ntfInterval;
    private final int ntfDailyLimit;
    private final int ntfFirstDelay;
    private final int startHour;
    private final int endHour;
    private String state = "due";

    public NotificationTask(int ntfInterval, int ntfDailyLimit, int ntfFirstDelay, int startHour, int endHour) {
        this.ntfInterval = ntfInterval;
        this.ntfDailyLimit = ntfDailyLimit;
        this.ntfFirstDelay = ntfFirstDelay;
        this.startHour = startHour;
        this.endHour = endHour;
    }

    public int getNtfInterval() { return ntfInterval; }

    public int getNtfDailyLimit() { return ntfDailyLimit; }

    public int getNtfFirstDelay() { return ntfFirstDelay; }

    public int getStartHour() { return startHour; }

    public int getEndHour() { return endHour; }

    public String getState() { return state; }

    public void markShown() {
        state = "shown";
        Log.i("NotificationTask", state);
    }

    public void markSkipped() {
        state = "skipped";
        Log.i("NotificationTask", state);
    }
}
