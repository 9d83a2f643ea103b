/*
 * Drives UnityAdBridge the way the Unity side would and checks the messages it sends back. Those
 * messages land in the Unity log tag as bridge path, method and ad type. Each test starts from a
 * freshly launched activity and ends with AppHarness.reset, because the ad caches, placement
 * configs and unit lists are process-wide statics that would otherwise leak between tests. Tests
 * seed those statics directly, call load or show, then idle the main looper so the posted
 * callbacks run.
 */
package com.fenvidor.puzzle.game.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.fenvidor.puzzle.game.connect.adbridge.UnityAdBridge;
import com.fenvidor.puzzle.game.connect.ads.TrackAdUtils;
import com.fw.basemodules.ad.custom.CustomAdCache;
import com.fw.basemodules.ad.fullscreen.FullscreenAdCache;
import com.fw.basemodules.ad.fullscreen.model.CachedAd;
import com.fw.basemodules.ad.fullscreen.unit.FullscreenAd;
import com.fw.basemodules.ad.loader.AdCache;
import com.fw.basemodules.ad.loader.handle.AdHandle;
import com.fw.basemodules.ad.loader.model.AdCacheEntry;
import com.fw.basemodules.ad.placement.AdSource;
import com.fw.basemodules.ad.placement.PlacementConfig;
import com.fw.basemodules.ad.placement.PlacementConfigs;
import com.fw.basemodules.ad.remote.AdUnitLoader;
import com.fw.basemodules.ad.transferflows.manager.TransferFlowAdManager;
import com.fw.basemodules.adunit.AdUnits;
import com.unity3d.ads.UnityAds;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Ads as Unity asks for them, over the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * Prefix of every bridge message; a full message adds the callback name and the ad type, for
     * example BRIDGE + "OnAdLoaded 3".
     */
    private static final String BRIDGE = "GameMaster(Clone)/AndroidAdBridge ";

    @Before
    public void setUp() {
        AppHarness.launch();
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.reset();
    }

    private static void idle() {
        // Load and show callbacks are posted to the main looper, so asserts must come after this
        // has run every queued task.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(String message) {
        // Counting rather than checking presence lets tests prove a callback reached Unity exactly
        // once.
        return Collections.frequency(AppHarness.unity(), message);
    }

    /** Gives the ad SDK a placement config for each id, so loads of those ids fill. */
    private static void give(int... adIds) {
        // Ids without a config have nothing to load from, which is how loadAd(6) and loadAd(4)
        // below come to fail.
        for (int adId : adIds) PlacementConfigs.put(adId, new PlacementConfig());
    }

    /** A cached ad that only records that it was shown. */
    private static AdCacheEntry recording(final List<String> shown, final String name, double price) {
        // The price is what show-time choices compare between caches. show returns true so the
        // show counts as done.
        return new AdCacheEntry(new AdHandle(null) {
            @Override public boolean show(ViewGroup container) {
                shown.add(name);
                return true;
            }
        }, price);
    }

    @Test
    public void standardAndCustomLoadsReachUnityOnceFailWithoutConfigAndNotOffline() {
        // Only types 3 and 2 get configs, so 6 and 4 must fail while 3 and 2 load.
        give(3, 2);
        UnityAdBridge.loadAd(3);
        // A second load of type 3 while one is already held must not send a second OnAdLoaded; the
        // count of 1 below checks this.
        UnityAdBridge.loadAd(3);
        UnityAdBridge.loadAd(2);
        UnityAdBridge.loadAd(6);
        UnityAdBridge.loadAd(4);
        idle();
        assertEquals(1, count(BRIDGE + "OnAdLoaded 3"));
        assertEquals(1, count(BRIDGE + "OnAdLoaded 2"));
        assertEquals(1, count(BRIDGE + "OnAdFailure 6"));
        assertEquals(1, count(BRIDGE + "OnAdFailure 4"));
        // No rewarded unit was given, so the rewarded manager announces nothing.
        assertEquals(0, count(BRIDGE + "OnAdLoaded 4"));
        assertFalse(UnityAdBridge.isAdLoaded(6));
        assertTrue(UnityAdBridge.isAdLoaded(3));
        assertTrue(UnityAdBridge.isAdLoaded(2));
        // isAdLoadedWhenShow agrees with isAdLoaded while the device is online.
        assertTrue(UnityAdBridge.isAdLoadedWhenShow(3));

        // Clearing the active network makes the bridge see the device as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // An offline load reports no success for type 5.
        UnityAdBridge.loadAd(5);
        idle();
        assertEquals(0, count(BRIDGE + "OnAdLoaded 5"));
        // Type 3 is still cached, yet both checks now answer false, so they depend on connectivity
        // and not only on the cache.
        assertFalse(UnityAdBridge.isAdLoaded(3));
        assertFalse(UnityAdBridge.isAdLoadedWhenShow(3));
    }

    @Test
    public void showingALoadedAdRewardsClosesRecyclesAndReportsItsClick() {
        assertFalse(UnityAdBridge.isAdLoaded(3));
        give(3);
        UnityAdBridge.loadAd(3);
        idle();
        // The handle is taken before showing because the cache no longer holds it afterwards, and
        // the click below needs it.
        AdHandle ad = AdCache.getInstance().getCachedAd(3);
        UnityAdBridge.showAd(3);
        idle();
        assertEquals(1, count(BRIDGE + "OnAdRewarded 3"));
        assertEquals(1, count(BRIDGE + "OnAdClosed 3"));
        // A click on the shown handle after close still reaches Unity as OnAdClicked.
        ad.click();
        assertEquals(1, count(BRIDGE + "OnAdClicked 3"));
        assertFalse(UnityAdBridge.isAdLoaded(3));
        // Type 3 asks for a reload when its video closes; type 9 does not.
        assertTrue(UnityAdBridge.isLoadAdOnVideoClose(3));
        assertFalse(UnityAdBridge.isLoadAdOnVideoClose(9));
    }

    @Test
    public void rewardedManagerAnnouncesItsTypesWhenItsAdLoads() {
        // One unit, id 15, with a single placement priced 1, is enough for the rewarded manager to
        // load.
        AdUnitLoader.setUnits(Arrays.asList(new AdUnits.Unit(15, true, 1, Arrays.asList(new AdUnits.Placement("rv", 1f)))));
        UnityAdBridge.loadAd(7);
        idle();
        // A single rewarded load is announced for each of these types; >= 1 tolerates repeated
        // announcements.
        for (int type : new int[]{7, 9, 4, 12, 13, 16, 17, 18}) {
            assertTrue("type " + type, count(BRIDGE + "OnAdLoaded " + type) >= 1);
        }
    }

    @Test
    public void cachedAdShowsOnlyWhenItPaysStrictlyMoreThanTheCustomOne() {
        List<String> shown = new ArrayList<>();
        // Type 7: the cached ad pays 1.5 against the custom ad's 1.2, so the cached ad wins.
        CustomAdCache.put(7, recording(shown, "custom", 1.2));
        AdCache.getInstance().put(7, recording(shown, "cached", 1.5));
        UnityAdBridge.showAd(7);
        // Type 9 ties at 1.5 each. The cached ad must pay strictly more to win, so the custom ad
        // is shown.
        CustomAdCache.put(9, recording(shown, "custom", 1.5));
        AdCache.getInstance().put(9, recording(shown, "cached", 1.5));
        UnityAdBridge.showAd(9);
        idle();
        // Order follows the two show calls: cached for 7, then custom for 9.
        assertEquals(Arrays.asList("cached", "custom"), shown);
        // Showing a cached ad removes its entry from AdCache.
        assertNull(AdCache.getInstance().getCachedEntry(7));
    }

    @Test
    public void readyUnityPlacementIsShownWhenItBeatsTheCache() {
        // Three units: 25 with placement video priced 3, 26 with rewardedVideo priced 5, and 15
        // with rv priced 1.
        AdUnitLoader.setUnits(Arrays.asList(
                new AdUnits.Unit(25, true, 1, Arrays.asList(new AdUnits.Placement("video", 3f))),
                new AdUnits.Unit(26, true, 1, Arrays.asList(new AdUnits.Placement("rewardedVideo", 5f))),
                new AdUnits.Unit(15, true, 1, Arrays.asList(new AdUnits.Placement("rv", 1f)))));
        // The first load starts Unity Ads; the rewarded ad it also loads pays less than the placement.
        UnityAdBridge.loadAd(7);
        idle();
        // For type 7 the rewardedVideo placement at 5 beats the rewarded ad at 1. Unity shows it
        // and logs an impression with the placement and the type.
        UnityAdBridge.showAd(7);
        idle();
        assertTrue(AppHarness.logs("AdEventLogger").contains("unity imp rewardedVideo 7 "));
        // The click is logged with the same placement and type as the impression.
        UnityAds.click("rewardedVideo");
        assertTrue(AppHarness.logs("AdEventLogger").contains("unity clk rewardedVideo 7 "));
        assertEquals(1, count(BRIDGE + "OnAdRewarded 7"));
        assertEquals(1, count(BRIDGE + "OnAdClosed 7"));

        // Type 2 picks the video placement and, unlike type 7, gets no reward.
        UnityAdBridge.showAd(2);
        idle();
        assertTrue(AppHarness.logs("AdEventLogger").contains("unity imp video 2 "));
        assertEquals(0, count(BRIDGE + "OnAdRewarded 2"));

        // A cached rewarded ad that pays more than the placement keeps Unity out.
        FullscreenAdCache.getInstance().put(15, new CachedAd(new FullscreenAd(15, 9f)));
        // Worked case: the cached ad for unit 15 pays 9, above the rewardedVideo placement's 5.
        UnityAdBridge.showAd(9);
        idle();
        assertFalse(AppHarness.logs("AdEventLogger").contains("unity imp rewardedVideo 9 "));
    }

    @Test
    public void viewConfigIsThePlacementAsJsonButNotForTestDevicesOnType8() throws Exception {
        // A single slot with one source is enough to check how fields map into the JSON.
        AdSource source = new AdSource();
        source.network = "admob";
        source.key = "slot-key";
        source.priority = 2;
        source.weight = 30;
        PlacementConfig.Slot slot = new PlacementConfig.Slot();
        slot.style = 1;
        // 30000 here comes out as 30 in the JSON, a division by 1000.
        slot.displayInterval = 30000;
        slot.sources = Arrays.asList(source);
        PlacementConfig config = new PlacementConfig();
        config.slots = Arrays.asList(slot);
        PlacementConfigs.put(8, config);

        JSONObject json = new JSONObject(UnityPlayerActivity.getViewConfig(8));
        assertEquals(30, json.getInt("display_interval"));
        assertEquals("slot-key", json.getJSONArray("ads").getJSONObject(0).getString("key"));
        // Type 6 has no placement config, so there is nothing to serialize and the result is null.
        assertNull(UnityPlayerActivity.getViewConfig(6));

        // With this uuid stored in the SDK's basemodules preferences, type 8 returns null even
        // though its config is unchanged.
        RuntimeEnvironment.getApplication().getSharedPreferences("basemodules", Context.MODE_PRIVATE).edit()
                .putString("uuid", "00000000-2915-9ec4-6578-f2fe0033c587").commit();
        assertNull(UnityPlayerActivity.getViewConfig(8));
    }

    @Test
    public void transferFlowAdsAreThoseTheSdkHolds() {
        // Null until the SDK holds ads; afterwards the bridge returns the stored string unchanged.
        assertNull(UnityAdBridge.getTransferFlowAds());
        TransferFlowAdManager.getInstance(RuntimeEnvironment.getApplication()).setAds("[{\"id\":1}]");
        assertEquals("[{\"id\":1}]", UnityAdBridge.getTransferFlowAds());
        // AppHarness.reset does not clear this manager, so the test clears it itself to keep later
        // tests at null.
        TransferFlowAdManager.getInstance(RuntimeEnvironment.getApplication()).setAds(null);
    }

    @Test
    public void impressionLogReachesTheLogServer() throws Exception {
        final GameServer server = GameServer.start();
        try {
            // Any request to this path gets status 200 with an empty JSON object.
            server.respond("log/foobar", 200, "{}");
            TrackAdUtils.onImpression("home", 2, 5);
            // The log is sent off the main thread, so the test polls until the server has received
            // it.
            AppHarness.waitFor(new Callable<Boolean>() {
                @Override public Boolean call() {
                    return !server.received("log/foobar").isEmpty();
                }
            });
            GameServer.Received log = server.received("log/foobar").get(0);
            // The app id travels in the query string, not in the body.
            assertEquals("appid=YOUR_APP_ID", log.query);
            // The entry sits at data.data[0] in the posted JSON. slotId joins the two numbers with
            // a dash, so 2 and 5 give 2-5.
            JSONObject entry = new JSONObject(log.body).getJSONObject("data").getJSONArray("data").getJSONObject(0);
            assertEquals("home", entry.getString("placement"));
            assertEquals("2-5", entry.getString("slotId"));

            // The direct call writes network, imp, key and type to the AdEventLogger tag.
            TrackAdUtils.sendImpressionLog("admob", "key-1", 5);
            assertTrue(AppHarness.logs("AdEventLogger").contains("admob imp key-1 5 "));
        } finally {
            server.stop();
        }
    }
}
