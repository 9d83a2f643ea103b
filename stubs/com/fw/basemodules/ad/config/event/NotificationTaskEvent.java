// Stand-in for the SDK's NotificationTaskEvent: a notification task that is due, posted on EventBus.
package com.fw.basemodules.ad.config.event;

import com.fw.basemodules.ad.config.model.NotificationTask;

public class NotificationTaskEvent {
    public final NotificationTask task;

    public NotificationTaskEvent(NotificationTask task) {
        this.task = task;
    }
}
