/*
 * Forwards events to Firebase Analytics through a static FirebaseAnalytics handle that getInstance
 * sets, so each static sendEvent does nothing until getInstance has run once. One overload turns a
 * JSON string into a Bundle of string values. Another logs the fbLoaded event only when a flag in
 * the Unity activity's config string allows it. A third sets a user property before logging.
 */
package com.fenvidor.puzzle.game.connect.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import lib.http.json.JsonException;
import lib.http.json.JsonObject;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenvidor.puzzle.game.connect.UnityPlayerActivity;

import java.util.Iterator;

public class FirebaseAnalyticsHelper {

    private static FirebaseAnalyticsHelper sInstance;
    private Context mContext;
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * A later call with another context returns the first instance unchanged.
     */
    public static FirebaseAnalyticsHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalyticsHelper(context);
            sInstance.mContext = context.getApplicationContext();
        }
        return sInstance;
    }

    private FirebaseAnalyticsHelper(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void sendEvent(String event_type, String params) {
        // This overload does not apply the fbLoaded gate; if the params fail to parse, the event
        // is logged with a null Bundle.
        if (mFirebaseAnalytics != null && !TextUtils.isEmpty(event_type))
            mFirebaseAnalytics.logEvent(event_type, formatBundle(params));
    }

    public static void sendEvent(String event_type, Bundle params) {
        // fbLoaded is logged only when isSendLoadADLog returns true; any other event type is
        // logged whenever the handle exists.
        if (mFirebaseAnalytics != null && (!TextUtils.equals(event_type, "fbLoaded") || isSendLoadADLog()))
            mFirebaseAnalytics.logEvent(event_type, params);
    }

    public static void sendEvent(String event_type, Bundle params, String param_key, String param_value) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserProperty(param_key, param_value);
            mFirebaseAnalytics.logEvent(event_type, params);
        }
    }
    private static Bundle formatBundle(String paramsString) {
        if (!TextUtils.isEmpty(paramsString)) {
            try {
                JsonObject obj = new JsonObject(paramsString);
                Iterator<String> keys = obj.keys();
                Bundle bundle = new Bundle();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    // Each value is stored as its string form, so {"level":3} becomes level="3".
                    bundle.putString(key, obj.get(key).toString());
                }
                return bundle;
            } catch (JsonException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
        }
        // Empty input or a parse error returns null.
        return null;
    }

    private static boolean isSendLoadADLog() {
        boolean result = false;
        if (UnityPlayerActivity.sPlayerActivity != null) {
            String config_string = UnityPlayerActivity.sPlayerActivity.mConfigString;
            if (!TextUtils.isEmpty(config_string)) {
                try {
                    JsonObject obj = new JsonObject(config_string);
                    if (obj != null) {
                        // True only when the config holds isSendAdLoadLog equal to 1; a missing
                        // activity, an empty config or a JSON error leaves false.
                        result = (obj.getInt("isSendAdLoadLog") == 1);
                    }
                } catch (JsonException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
