/*
 * Decides when to post a re-engagement notification and what it says, using the level, miss count,
 * answer and coin balance that recordCurrentMiss stores in player preferences and Init loads back
 * into static fields, so Init must run first. shouldShowNotification gates on idle time, network
 * and a daily random roll against a chance that each ignored notification lowers and a launch from
 * a notification restores to 1. getNtfType picks a category and showNtfOfType posts it through
 * GameNotifier; launch flags from a tapped notification are read once and cleared.
 */
package com.fenvidor.puzzle.game.connect.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.fw.basemodules.ad.mopub.base.common.util.DeviceUtils;
import com.woldlink.game.connect.R;
import com.fenvidor.puzzle.game.connect.MyApplication;
import com.fenvidor.puzzle.game.connect.UnityPlayerActivity;
import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.game.connect.notification.floating.FloatingNotificationDialog;
import com.fenvidor.puzzle.game.connect.util.PrefUtils;

import java.util.ArrayList;
import java.util.Random;

public class UserNotificationManager {
    public static final int NTF_CATEGORY_ANSWER = 6;
    public static final int NTF_CATEGORY_BEYOND_35 = 4;
    public static final int NTF_CATEGORY_DEFAULT_STATUS = 1;
    public static final int NTF_CATEGORY_NEAR_DAILY_CHALLENGE = 2;
    public static final int NTF_CATEGORY_NEW_MODE = 8;
    public static final int NTF_CATEGORY_REWARD = 5;
    public static final int NTF_CATEGORY_UNFINISHED = 7;
    private static int sCurLevel;
    private static int sStartNewMode = -1;
    private static String sAnswer;
    private static int sBalance;
    private static boolean sCalculatedProbability = false;
    private static boolean sIsFromNotification;
    private static int sMiss;
    private static float sNextNotificationChance;
    private static boolean sShouldLaunchLuckySpin;

    public static void Init() {
        SharedPreferences prefs = MyApplication.instance.getPlayerPrefs();
        sNextNotificationChance = prefs.getFloat("notif_probability", 1.0F);
        sIsFromNotification = false;
        sMiss = prefs.getInt("notif_miss_count", 0);
        sCurLevel = prefs.getInt("notif_cur_level", 0);
        sAnswer = prefs.getString("notif_miss_answer", "");
        sBalance = prefs.getInt("notif_balance", 0);
    }

    /**
     * Example: level 10, hoursBelowLevel 6, hoursFromLevel 24 and a stored level of 8 give 6
     * hours, 21,600,000 ms; any non-positive argument keeps the 12-hour default.
     */
    public static boolean shouldShowNotification(Context context, int level, int hoursBelowLevel, int hoursFromLevel) {
        long lastPlayTime = MyApplication.instance.getPlayerPrefs().getLong("last_play_time", 0L);
        // idle hours before a notification: hoursBelowLevel below level, hoursFromLevel from it on, 12 by default
        long idleTime = 12L;
        if ((level > 0) && (hoursBelowLevel > 0) && (hoursFromLevel > 0)) {
            if (sCurLevel < level) {
                idleTime = hoursBelowLevel;
            } else {
                idleTime = hoursFromLevel;
            }
        }
        idleTime *= 3600000L;
        // The first check in a process always reaches the roll, and later ones reach it only when
        // the stored roll date is another day; the date is stored before rolling, so a failed roll
        // still uses up that day's chance.
        if ((!UnityPlayerActivity.mIsRunning) && (System.currentTimeMillis() - lastPlayTime > idleTime) && (DeviceUtils.isNetworkAvailable(context)) && ((!sCalculatedProbability) || (!AnalyticsHelper.isSameDay(PrefUtils.getLong(context, "last_calc_probability"), System.currentTimeMillis())))) {
            sCalculatedProbability = true;
            PrefUtils.putLong(context, "last_calc_probability", System.currentTimeMillis());
            if (new Random().nextFloat() < sNextNotificationChance) {
                return true;
            }
        }
        return false;
    }

    public static int getNtfType() {
        // Three or more misses choose the answer hint. Otherwise isLuckySpin() is always true,
        // since fewer than three misses is below 4, so a balance under 100 gives the reward type;
        // levels 25 to 30 give the daily-challenge type; else one candidate is drawn from
        // beyond-35 (levels 36 to 299) and new-mode (level 6 up), falling back to default status.
        // Example: level 40 draws either candidate at even odds; level 3 gets default status.
        int type = NTF_CATEGORY_ANSWER;
        if (sMiss < 3) {
            if ((sBalance < 100) && (isLuckySpin())) {
                type = NTF_CATEGORY_REWARD;
            } else if ((sCurLevel > 24) && (sCurLevel < 31)) {
                type = NTF_CATEGORY_NEAR_DAILY_CHALLENGE;
            } else {
                ArrayList<Integer> types = new ArrayList<>();
                if ((sCurLevel > 35) && (sCurLevel < 300)) {
                    types.add(NTF_CATEGORY_BEYOND_35);
                }
                if (sCurLevel >= 6) {
                    types.add(NTF_CATEGORY_NEW_MODE);
                }
                type = types.size() > 0 ? types.get(new Random().nextInt(types.size())) : NTF_CATEGORY_DEFAULT_STATUS;
            }
        }
        return type;
    }

    public static void showNtfOfType(int type) {
        switch (type) {
            case NTF_CATEGORY_NEAR_DAILY_CHALLENGE:
                GameNotifier.showUnlockNotification(MyApplication.instance, type, sCurLevel);
                break;
            case NTF_CATEGORY_BEYOND_35:
                GameNotifier.showBeyondNotification(MyApplication.instance, type, sCurLevel);
                break;
            case NTF_CATEGORY_NEW_MODE: {
                // Picks a mode from 1 up to the number of mode icons; getNewGameModeRes turns it
                // into a title and icon.
                int mode = new Random().nextInt(FloatingNotificationDialog.modeIcons.length) + 1;
                GameNotifier.showNewModeNotification(MyApplication.instance, type, mode);
                break;
            }
            // Reward, answer, unfinished and default status all post the status notification.
            default:
                GameNotifier.showStatusNotification(MyApplication.instance, type, sCurLevel, sBalance);
                break;
        }
    }

    public static void reduceProbability() {
        // Each ignore keeps 70% of the chance with a floor of 0.1: 1.0 becomes 0.7, 0.49, 0.343
        // and so on, and the seventh ignore gives 0.082, raised to 0.1.
        sNextNotificationChance *= 0.7F;
        if (sNextNotificationChance < 0.1F) {
            sNextNotificationChance = 0.1F;
        }
        MyApplication.instance.getPlayerPrefs().edit().putFloat("notif_probability", sNextNotificationChance).apply();
    }

    public static void launchFromNotification(boolean isLucky, int category, int mode) {
        sIsFromNotification = true;
        sShouldLaunchLuckySpin = isLucky;
        sStartNewMode = mode;
    }

    public static void ignoreNotification() {
        reduceProbability();
    }

    public static String getNotificationText(Context context, int type) {
        return type == NTF_CATEGORY_REWARD ? getNormalText(context) : getMissUserText(context);
    }

    private static String getMissUserText(Context context) {
        int arrayId = R.array.notification_stuck_word_short;
        String answer = sAnswer;
        // longer answers are shown with the last letter hidden
        if (sAnswer.length() == 4) {
            arrayId = R.array.notification_stuck_word_four;
            answer = sAnswer.substring(0, sAnswer.length() - 1) + "_";
        } else if (sAnswer.length() >= 5) {
            arrayId = R.array.notification_stuck_word_long;
            answer = sAnswer.substring(0, sAnswer.length() - 1) + "_";
        }
        return String.format(context.getResources().getStringArray(arrayId)[0], answer);
    }

    public static Pair<String, Integer> getNewGameModeRes(Context context, int modeIndex) {
        // Indexes are not in order: 1 gives the fourth title and icon, 3 and 4 give the second and
        // third, 5 to 7 match their number, and any other value, including 2, gives the first.
        switch (modeIndex) {
            default:
                return new Pair<>(context.getString(R.string.new_mode_notify_title1), R.drawable.new_mode_ntf_icon1);
            case 1:
                return new Pair<>(context.getString(R.string.new_mode_notify_title4), R.drawable.new_mode_ntf_icon4);
            case 3:
                return new Pair<>(context.getString(R.string.new_mode_notify_title2), R.drawable.new_mode_ntf_icon2);
            case 4:
                return new Pair<>(context.getString(R.string.new_mode_notify_title3), R.drawable.new_mode_ntf_icon3);
            case 5:
                return new Pair<>(context.getString(R.string.new_mode_notify_title5), R.drawable.new_mode_ntf_icon5);
            case 6:
                return new Pair<>(context.getString(R.string.new_mode_notify_title6), R.drawable.new_mode_ntf_icon6);
            case 7:
                return new Pair<>(context.getString(R.string.new_mode_notify_title7), R.drawable.new_mode_ntf_icon7);
        }
    }

    private static String getNormalText(Context context) {
        return context.getResources().getStringArray(R.array.notification_normal_user)[0];
    }

    public static boolean isLuckySpin() {
        return (sMiss < 4) || (sAnswer == null) || (sAnswer.length() == 0);
    }

    public static void recordFirstOperation() {
        // Only a session started from a notification restores the chance to 1.0.
        if (sIsFromNotification) {
            sNextNotificationChance = 1.0F;
            MyApplication.instance.getPlayerPrefs().edit().putFloat("notif_probability", sNextNotificationChance).apply();
        }
    }

    public static void recordCurrentMiss(int missCount, String answer, int level, int balance) {
        MyApplication.instance.getPlayerPrefs().edit().putInt("notif_miss_count", missCount).putString("notif_miss_answer", answer).putInt("notif_cur_level", level).putInt("notif_balance", balance).apply();
        sMiss = missCount;
        sCurLevel = level;
        sAnswer = answer;
        sBalance = balance;
    }

    public static boolean isFromNotification() {
        return sIsFromNotification;
    }

    public static boolean shouldLaunchLuckySpin() {
        // Returns true at most once per launch from a notification, then clears the flag.
        boolean launch = false;
        if (sShouldLaunchLuckySpin) {
            sShouldLaunchLuckySpin = false;
            launch = true;
        }
        return launch;
    }

    public static int shouldStartNewMode() {
        // Returns the pending mode and resets it to -1, so a second call returns -1.
        int mode = sStartNewMode;
        sStartNewMode = -1;
        return mode;
    }
}
