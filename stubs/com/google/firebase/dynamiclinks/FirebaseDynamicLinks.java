// Stand-in for Firebase Dynamic Links: the intent's data URI is the link; an intent without one
// finds no link, and an unreadable one fails.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Task.forResult(null);
        }
        if (!data.isHierarchical() || data.getHost() == null) {
            return Task.forException(new IllegalArgumentException("Not a dynamic link: " + data));
        }
        return Task.forResult(new PendingDynamicLinkData(data));
    }
}
