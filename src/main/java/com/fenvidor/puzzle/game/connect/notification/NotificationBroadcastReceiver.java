package com.fenvidor.puzzle.game.connect.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver
        extends BroadcastReceiver {
    public static PendingIntent createDeleteIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("notification_cancelled");
        intent.putExtra("notification_id", notificationId);
        // Request code 0 is the same for every id, so all ids share one PendingIntent, and its
        // extra holds the latest id.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Dismissing a notification lowers the chance of the next one.
        if ((intent.getAction().equals("notification_cancelled")) && (intent.getIntExtra("notification_id", -1) != -1)) {
            UserNotificationManager.ignoreNotification();
        }
    }
}
