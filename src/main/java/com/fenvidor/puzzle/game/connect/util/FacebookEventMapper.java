package com.fenvidor.puzzle.game.connect.util;

import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;

/**
 * Hands the game's event names on to Facebook's app events. Empty names are dropped.
 */
public class FacebookEventMapper {
    public static void logFacebookEvent(AppEventsLogger logger, String event) {
        if (logger != null && !TextUtils.isEmpty(event)) {
            logger.logEvent(event);
        }
    }
}
