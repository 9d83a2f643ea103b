package com.fenvidor.puzzle.game.connect;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import com.fenvidor.puzzle.game.connect.adbridge.AdController;
import com.fenvidor.puzzle.game.connect.ads.RewardAdManager;
import com.fenvidor.puzzle.game.connect.ads.UnityAdManager;
import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.fw.basemodules.ad.custom.CustomAdCache;
import com.fw.basemodules.ad.fullscreen.FullscreenAdCache;
import com.fw.basemodules.ad.loader.AdCache;
import com.fw.basemodules.ad.placement.PlacementConfigs;
import com.fw.basemodules.ad.remote.AdUnitLoader;
import com.fw.basemodules.adunit.AdUnits;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** Shared steps of the tests: launch as Android does, wait for background work, read the stand-ins' logs. */
public final class AppHarness {

    /** The manifest's launcher activity, created, started and resumed. */
    public static ActivityController<UnityPlayerActivity> launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    /** Runs the main looper until the condition holds; background threads go on meanwhile. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(10);
        }
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    public static Callable<Boolean> unityGot(final String message) {
        return new Callable<Boolean>() {
            @Override public Boolean call() {
                return unity().contains(message);
            }
        };
    }

    /** Messages that reached Unity, as "object method argument". */
    public static List<String> unity() {
        return logs("Unity");
    }

    /**
     * Forgets the process-wide state one test leaves behind: EventBus subscribers, the activity,
     * the ad singletons, the stand-ins' ad caches and placement configs, the billing stand-in's
     * purchases, next purchase and prices, and the user groups.
     */
    public static void reset() throws Exception {
        clear(EventBus.class, "defaultInstance");
        UnityPlayerActivity.sPlayerActivity = null;
        UnityPlayerActivity.mIsRunning = false;
        clear(AdController.class, "pendingAdIds");
        clear(UnityAdManager.class, "instance");
        clear(RewardAdManager.class, "instance");
        clear(UnityAds.class, "listener");
        clear(AdCache.class, "entries", AdCache.getInstance());
        clear(FullscreenAdCache.class, "ads", FullscreenAdCache.getInstance());
        clear(CustomAdCache.class, "ads");
        clear(PlacementConfigs.class, "configs");
        clear(BillingClient.class, "owned");
        BillingClient.setNextPurchase(null);
        BillingClient.setSkuDetails(Collections.<SkuDetails>emptyList());
        AdUnitLoader.setUnits(new ArrayList<AdUnits.Unit>());
        AnalyticsHelper.GROUP_MAP.clear();
        AnalyticsHelper.REAL_TIME_MAP.clear();
        AnalyticsHelper.updateUserGroup();
        AnalyticsHelper.checkRealTime();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        clear(type, name, null);
    }

    /** Empties a collection field, or sets any other field to null. */
    private static void clear(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(owner);
        if (value instanceof Collection) {
            ((Collection<?>) value).clear();
        } else if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else {
            field.set(owner, null);
        }
    }
}
