// Stand-in for the SDK's GameReminderEvent: a notification task that is due, posted on EventBus.
package com.fw.basemodules.ad.config.event;

import com.fw.basemodules.ad.config.model.NotificationTask;

public class GameReminderEvent {
    public final NotificationTask task;

    public GameReminderEvent(NotificationTask task) {
        this.task = task;
    }
}
