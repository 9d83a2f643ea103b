package com.fenvidor.puzzle.game.connect.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver
        extends BroadcastReceiver {
    public static PendingIntent createDeleteIntent(Context paramContext, int paramInt) {
        Intent localIntent = new Intent(paramContext, NotificationBroadcastReceiver.class);
        localIntent.setAction("notification_cancelled");
        localIntent.putExtra("notification_id", paramInt);
        // 268435456 is FLAG_UPDATE_CURRENT. Request code 0 is the same for every id, so all ids
        // share one PendingIntent, and its extra holds the latest id.
        return PendingIntent.getBroadcast(paramContext, 0, localIntent, 268435456);
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        // Dismissing a notification lowers the chance of the next one.
        if ((paramIntent.getAction().equals("notification_cancelled")) && (paramIntent.getIntExtra("notification_id", -1) != -1)) {
            UserNotificationManager.ignoreNotification();
        }
    }
}
