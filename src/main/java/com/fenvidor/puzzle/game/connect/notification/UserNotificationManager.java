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

/**
 * All state is static and loaded by Init(). Before Init the chance is 0.0, so no roll can succeed.
 */
public class UserNotificationManager {
    public static final int NTF_CATEGORY_ANSWER = 6;
    public static final int NTF_CATEGORY_BEYOND_35 = 4;
    public static final int NTF_CATEGORY_DEFAULT_STATUS = 1;
    public static final int NTF_CATEGORY_NEAR_DAILY_CHALLENGE = 2;
    public static final int NTF_CATEGORY_NEW_MODE = 8;
    public static final int NTF_CATEGORY_REWARD = 5;
    public static final int NTF_CATEGORY_UNFINISHED = 7;
    private static int mCurLevel;
    private static int mStartNewMode = -1;
    private static String sAnswer;
    private static int sBalance;
    private static boolean sCalculatedProbility = false;
    private static boolean sIsFromNotification;
    private static int sMiss;
    private static float sNextNotificationChance;
    private static boolean sShouldLaunchLuckySpin;

    public static void Init() {
        SharedPreferences localSharedPreferences = MyApplication.instance.getPlayerPrefs();
        sNextNotificationChance = localSharedPreferences.getFloat("notif_probability", 1.0F);
        // Each start clears the from-notification flag; only launchFromNotification sets it.
        sIsFromNotification = false;
        sMiss = localSharedPreferences.getInt("notif_miss_count", 0);
        mCurLevel = localSharedPreferences.getInt("notif_cur_level", 0);
        sAnswer = localSharedPreferences.getString("notif_miss_answer", "");
        sBalance = localSharedPreferences.getInt("notif_balance", 0);
    }

    public static boolean shouldShowNotification(Context paramContext, int paramInt1, int paramInt2, int paramInt3) {
        long l1 = MyApplication.instance.getPlayerPrefs().getLong("last_play_time", 0L);
        // idle hours before a notification: paramInt2 below level paramInt1, paramInt3 from it on, 12 by default
        long l2 = 12L;
        if ((paramInt1 > 0) && (paramInt2 > 0) && (paramInt3 > 0)) {
            if (mCurLevel < paramInt1) {
                l2 = paramInt2;
            } else {
                l2 = paramInt3;
            }
        }
        // Hours to milliseconds; for example, 12 gives 43,200,000.
        l2 *= 3600000L;
        // The first check in a process always gets to roll, and after that a roll happens once per
        // calendar day. A failed roll is still recorded, which blocks another roll until the next
        // day.
        if ((!UnityPlayerActivity.mIsRunning) && (System.currentTimeMillis() - l1 > l2) && (DeviceUtils.isNetworkAvailable(paramContext)) && ((!sCalculatedProbility) || (!AnalyticsHelper.isSameDay(PrefUtils.getLong(paramContext, "last_calc_probability"), System.currentTimeMillis())))) {
            sCalculatedProbility = true;
            PrefUtils.putLong(paramContext, "last_calc_probability", System.currentTimeMillis());
            if (new Random().nextFloat() < sNextNotificationChance) {
                return true;
            }
        }
        return false;
    }

    /**
     * Three or more misses give type 6 (answer). Otherwise the order is: reward (5) for a balance
     * under 100, then level 25–30 (2), then a random pick among 4 (levels 36–299) and 8 (level 6
     * and up), or 1 if neither applies.
     */
    public static int getNtfType() {
        int i = 6;
        if (sMiss < 3) {
            // With sMiss < 3, isLuckySpin() is always true here, so only the balance decides.
            if ((sBalance < 100) && (isLuckySpin())) {
                i = 5;
            } else if ((mCurLevel > 24) && (mCurLevel < 31)) {
                i = 2;
            } else {
                ArrayList localArrayList = new ArrayList();
                if ((mCurLevel > 35) && (mCurLevel < 300)) {
                    localArrayList.add(Integer.valueOf(4));
                }
                if (mCurLevel >= 6) {
                    localArrayList.add(Integer.valueOf(8));
                }
                i = localArrayList.size() > 0 ? ((Integer) localArrayList.get(new Random().nextInt(localArrayList.size()))).intValue() : 1;
            }
        }
        return i;
    }

    public static void showNtfOfType(int paramInt) {
        switch (paramInt) {
            case 2:
                GameNotifier.showUnlockNotification(MyApplication.instance, paramInt, mCurLevel);
                break;
            case 4:
                GameNotifier.showBeyondNotification(MyApplication.instance, paramInt, mCurLevel);
                break;
            case 8: {
                // The mode is in 1..modeIcons.length.
                int mode = new Random().nextInt(FloatingNotificationDialog.modeIcons.length) + 1;
                GameNotifier.showNewModeNotification(MyApplication.instance, paramInt, mode);
                break;
            }
            default:
                GameNotifier.showStatusNotification(MyApplication.instance, paramInt, mCurLevel, sBalance);
                break;
        }
    }

    public static void reduceProbability() {
        // Each ignore multiplies the chance by 0.7, with a floor of 0.1: 1.0 → 0.7 → 0.49. The
        // seventh ignore (0.082) is clamped to 0.1.
        sNextNotificationChance *= 0.7F;
        if (sNextNotificationChance < 0.1F) {
            sNextNotificationChance = 0.1F;
        }
        MyApplication.instance.getPlayerPrefs().edit().putFloat("notif_probability", sNextNotificationChance).apply();
    }

    public static void launchFromNotification(boolean paramBoolean, int paramInt1, int paramInt2) {
        sIsFromNotification = true;
        sShouldLaunchLuckySpin = paramBoolean;
        mStartNewMode = paramInt2;
    }

    public static void ignoreNotification() {
        reduceProbability();
    }

    public static String getNotificationText(Context paramContext, int paramInt) {
        // Type 5 gets the normal text; every other type gets the missed-answer text.
        return paramInt == 5 ? getNormalText(paramContext) : getMissUserText(paramContext);
    }

    private static String getMissUserText(Context paramContext) {
        int i = R.array.notification_stuck_word_short;
        String str = sAnswer;
        // longer answers are shown with the last letter hidden
        if (sAnswer.length() == 4) {
            i = R.array.notification_stuck_word_four;
            str = sAnswer.substring(0, sAnswer.length() - 1) + "_";
        } else if (sAnswer.length() >= 5) {
            i = R.array.notification_stuck_word_long;
            str = sAnswer.substring(0, sAnswer.length() - 1) + "_";
        }
        // Only the first entry of the array is used, formatted with the answer as its sole
        // argument.
        return String.format(paramContext.getResources().getStringArray(i)[0], new Object[]{str});
    }

    public static Pair<String, Integer> getNewGameModeRes(Context paramContext, int paramInt) {
        int i = R.drawable.new_mode_ntf_icon1;
        String str = paramContext.getString(R.string.new_mode_notify_title1);
        // Mode 2 and any unlisted mode fall back to title1 and icon1.
        switch (paramInt) {
            default:
                return new Pair(str, Integer.valueOf(i));
            case 1:
                return new Pair(paramContext.getString(R.string.new_mode_notify_title4), Integer.valueOf(R.drawable.new_mode_ntf_icon4));
            case 3:
                return new Pair(paramContext.getString(R.string.new_mode_notify_title2), Integer.valueOf(R.drawable.new_mode_ntf_icon2));
            case 4:
                return new Pair(paramContext.getString(R.string.new_mode_notify_title3), Integer.valueOf(R.drawable.new_mode_ntf_icon3));
            case 5:
                return new Pair(paramContext.getString(R.string.new_mode_notify_title5), Integer.valueOf(R.drawable.new_mode_ntf_icon5));
            case 6:
                return new Pair(paramContext.getString(R.string.new_mode_notify_title6), Integer.valueOf(R.drawable.new_mode_ntf_icon6));
            case 7:
                return new Pair(paramContext.getString(R.string.new_mode_notify_title7), Integer.valueOf(R.drawable.new_mode_ntf_icon7));
        }
    }

    private static String getNormalText(Context paramContext) {
        return paramContext.getResources().getStringArray(R.array.notification_normal_user)[0];
    }

    public static boolean isLuckySpin() {
        return (sMiss < 4) || (sAnswer == null) || (sAnswer.length() == 0);
    }

    public static void recordFirstOperation() {
        if (sIsFromNotification) {
            // Acting after opening from a notification restores the chance to 1.0.
            sNextNotificationChance = 1.0F;
            MyApplication.instance.getPlayerPrefs().edit().putFloat("notif_probability", sNextNotificationChance).apply();
        }
    }

    public static void recordCurrentMiss(int paramInt1, String paramString, int paramInt2, int paramInt3) {
        // Persisted so that Init() restores these values on the next start.
        MyApplication.instance.getPlayerPrefs().edit().putInt("notif_miss_count", paramInt1).putString("notif_miss_answer", paramString).putInt("notif_cur_level", paramInt2).putInt("notif_balance", paramInt3).apply();
        sMiss = paramInt1;
        mCurLevel = paramInt2;
        sAnswer = paramString;
        sBalance = paramInt3;
    }

    public static boolean isFromNotification() {
        return sIsFromNotification;
    }

    /**
     * One-shot: returns true at most once per launch from a notification.
     */
    public static boolean shouldLaunchLuckySpin() {
        boolean bool = false;
        if (sShouldLaunchLuckySpin) {
            sShouldLaunchLuckySpin = false;
            bool = true;
        }
        return bool;
    }

    public static int shouldStartNewMode() {
        // One-shot: returns the mode once, then -1 until the next launch from a notification.
        int i = mStartNewMode;
        mStartNewMode = -1;
        return i;
    }
}
