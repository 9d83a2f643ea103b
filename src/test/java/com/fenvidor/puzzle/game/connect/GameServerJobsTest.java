/*
 * Exercises the app's network jobs against a local GameServer that is started fresh before each
 * test and stopped after it. The jobs covered are config, level content, home config, gift codes,
 * user tags, user data, stat reports and the install referrer. Each test scripts replies with
 * answer, answerPlain or respond, then starts a job through the activity's static methods,
 * LevelBridge, the request classes or a broadcast. It waits with AppHarness.waitFor until the
 * server has recorded the request or Unity got a callback. It then checks recorded bodies, queries
 * and headers, and what was kept in preferences.
 */
package com.fenvidor.puzzle.game.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.fenvidor.puzzle.game.connect.adbridge.LevelBridge;
import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.game.connect.analytics.StatReporter;
import com.fenvidor.puzzle.game.connect.notification.UserNotificationManager;
import com.fenvidor.puzzle.game.connect.receiver.ReferrerTrackingReceiver;
import com.fenvidor.puzzle.game.connect.service.ConfigRequest;
import com.fenvidor.puzzle.game.connect.service.LevelContentRequest;
import com.fenvidor.puzzle.game.connect.service.SyncService;
import com.fenvidor.puzzle.game.connect.service.UserDataRequest;
import com.fenvidor.puzzle.game.connect.service.UserDataUpdateRequest;
import com.fenvidor.puzzle.game.connect.util.PrefUtils;
import com.fw.basemodules.util.ShiftCipher;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

/** The game server's jobs, and StatReporter's reports, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameServerJobsTest {
    /**
     * Encoded path keys under which the server routes and records config and level-content
     * requests; INFO_HEADER is the name of the header that carries client info, read in
     * clientInfo.
     */
    private static final String CONFIG = "Y29uZmlnL2dpcHM=";
    private static final String LEVELS = "Y29udC9sZXZjb250";
    private static final String INFO_HEADER = "WC1Qb3dlci1CeQ==";

    /**
     * A new server per test, so each received list starts empty.
     */
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppHarness.reset();
    }

    /**
     * Builds a waitFor condition that holds once at least count requests on path are recorded;
     * with >= the wait still passes if extra requests have already arrived, so exact counts are
     * asserted separately.
     */
    private Callable<Boolean> received(final String path, final int count) {
        return new Callable<Boolean>() {
            @Override public Boolean call() {
                return server.received(path).size() >= count;
            }
        };
    }

    /**
     * Only the last flag varies. With "1" the result is null until a fetch has put the config in
     * memory, and "0" is used to read the cached response. The second argument, "5", is the one
     * that shows up as lvl=5 in the request body.
     */
    private static String getConfig(String cacheFlag) {
        return UnityPlayerActivity.getConfigString("1", "5", "0", "0", "0", "0", "0", "0", "0", "0", cacheFlag);
    }

    /**
     * Wraps config JSON in the success envelope, for example answerConfig("{}") serves
     * {"result":1,"expired":0,"config":{}}.
     */
    private void answerConfig(String config) {
        server.answer(CONFIG, "{\"result\":1,\"expired\":0,\"config\":" + config + "}");
    }

    /** Fetches the config through a launched activity, so that it is in memory and cached. */
    private void fetchConfig(String config) throws Exception {
        answerConfig(config);
        AppHarness.launch();
        // Null straight after launch shows that the launch does not fetch synchronously; the wait
        // then polls until the background fetch has filled memory.
        assertNull(getConfig("1"));
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return getConfig("1") != null;
            }
        });
    }

    @Test
    public void configFetchesInBackgroundAndZeroFlagFallsBackToCache() throws Exception {
        fetchConfig("{\"isSendAdLoadLog\":1}");
        assertEquals("{\"isSendAdLoadLog\":1}", getConfig("1"));
        // Exactly one request, made by the launch itself.
        assertEquals(1, server.received(CONFIG).size());
        assertTrue(server.received(CONFIG).get(0).body.contains("lvl=5"));

        // A new activity has nothing in memory; with the server failing, "0" reads the cached response.
        UnityPlayerActivity.sPlayerActivity.finish();
        // The failing reply keeps the new activity from refreshing memory, so the value read with
        // "0" can only come from the cache written by the first fetch.
        server.respond(CONFIG, 500, "");
        AppHarness.launch();
        assertEquals("{\"isSendAdLoadLog\":1}", getConfig("0"));
    }

    @Test
    public void configRequestInFlightStartsNoSecondOne() throws Exception {
        answerConfig("{}");
        AppHarness.launch();
        // Two calls back to back while the first request may still be in flight.
        getConfig("1");
        getConfig("1");
        AppHarness.waitFor(received(CONFIG, 1));
        // Gives a second request time to arrive before the exact count of 1 is checked.
        Thread.sleep(300);
        AppHarness.waitFor(received(CONFIG, 1));
        assertEquals(1, server.received(CONFIG).size());
    }

    @Test
    public void failedConfigRequestLetsTheNextPollFetchAgain() throws Exception {
        // An empty 200 body leaves the config null. The condition also needs a second request, so
        // a failed fetch must not stop later polls from asking again.
        server.respond(CONFIG, 200, "");
        AppHarness.launch();
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return getConfig("1") == null && server.received(CONFIG).size() >= 2;
            }
        });
    }

    @Test
    public void emptyOrBrokenConfigGivesNullAndCachesNothing() throws Exception {
        // Used without any activity. Neither the empty body nor the unparsable one yields a
        // result, and neither leaves anything for getCachedResult.
        ConfigRequest request = new ConfigRequest(RuntimeEnvironment.getApplication());
        server.respond(CONFIG, 200, "");
        assertNull(request.request());
        server.answer(CONFIG, "{not json");
        assertNull(request.request());
        assertNull(request.getCachedResult(""));
    }

    @Test
    public void levelVersionOlderThanAYearIsAskedForAgain() throws Exception {
        LevelContentRequest request = new LevelContentRequest(RuntimeEnvironment.getApplication());
        // Keys carry the level id as a suffix. At 366 days old the stored "v5" is ignored and
        // vid=0 is sent; at 364 days it is still used and vid=v5 is sent, so the cutoff lies
        // between those ages.
        PrefUtils.setString(RuntimeEnvironment.getApplication(), "lvl_version_id3", "v5");
        PrefUtils.putLong(RuntimeEnvironment.getApplication(), "lvl_version_time3", System.currentTimeMillis() - 366L * 24 * 3600 * 1000);
        request.requestLevelConfig("3");
        PrefUtils.putLong(RuntimeEnvironment.getApplication(), "lvl_version_time3", System.currentTimeMillis() - 364L * 24 * 3600 * 1000);
        request.requestLevelConfig("3");
        assertEquals("vid=0&lev=3", server.received(LEVELS).get(0).body);
        assertEquals("vid=v5&lev=3", server.received(LEVELS).get(1).body);
    }

    @Test
    public void loginRewardFollowsConfigAndInterval() throws Exception {
        fetchConfig("{\"login_reward\":{\"enable\":1,\"interval\":3600,\"min_reward\":5,\"max_reward\":8}}");
        int reward = UnityPlayerActivity.getLoginRewardDiamond();
        // With enable 1 the reward is drawn from min_reward to max_reward, inclusive.
        assertTrue("reward " + reward, reward >= 5 && reward <= 8);

        // After recordWelcomeBack, a reward asked for within the 3600 interval comes out 0.
        UnityPlayerActivity.recordWelcomeBack();
        assertEquals(0, UnityPlayerActivity.getLoginRewardDiamond());
    }

    @Test
    public void loginRewardIsZeroWhenConfigDisablesIt() throws Exception {
        fetchConfig("{\"login_reward\":{\"enable\":0,\"interval\":0,\"min_reward\":5,\"max_reward\":8}}");
        // enable 0 gives 0 even though min and max are set.
        assertEquals(0, UnityPlayerActivity.getLoginRewardDiamond());
    }

    @Test
    public void replaceLevelFollowsConfig() throws Exception {
        fetchConfig("{\"level_replace\":{\"enable\":1,\"start_level\":10,\"interval\":5,\"remainder\":2}}");
        // Worked from the asserts: 12 and 17 are at or above start_level 10 and leave remainder 2
        // modulo 5. 13 leaves 3, and 7 is below start_level even though 7 % 5 is 2.
        assertTrue(LevelBridge.isReplaceLevel(12));
        assertTrue(LevelBridge.isReplaceLevel(17));
        assertFalse(LevelBridge.isReplaceLevel(13));
        assertFalse(LevelBridge.isReplaceLevel(7));
    }

    @Test
    public void homeConfigReachesUnity() throws Exception {
        server.answer("cont/ulct", "{\"data\":{\"banner\":\"spring\"}}");
        AppHarness.launch();
        // Right after launch the home config is not there yet; Unity later gets only the inner
        // data object, not the whole reply.
        assertNull(UnityPlayerActivity.getHomeConfig());
        AppHarness.waitFor(AppHarness.unityGot("GameMaster(Clone) OnHomeConfigRefreshCallback {\"banner\":\"spring\"}"));
    }

    @Test
    public void giftCodeIsVerifiedOrReportsError() throws Exception {
        server.answer("cdkey/verify", "{\"result\":1,\"diamonds\":50}");
        AppHarness.launch();
        UnityPlayerActivity.verifyGiftCode("SPRING50");
        // On success Unity receives the whole reply body, and the request body is cdkey= followed
        // by the code.
        AppHarness.waitFor(AppHarness.unityGot("GameMaster(Clone) OnGiftCodeVerificationCallback {\"result\":1,\"diamonds\":50}"));
        assertEquals("cdkey=SPRING50", server.received("cdkey/verify").get(0).body);

        server.respond("cdkey/verify", 500, "");
        UnityPlayerActivity.verifyGiftCode("WRONG");
        // A 500 reply reaches Unity as the error callback with an empty argument, hence the
        // trailing space.
        AppHarness.waitFor(AppHarness.unityGot("GameMaster(Clone) OnGiftCodeVerificationError "));
    }

    @Test
    public void levelContentIsStoredCachedAndAnnounced() throws Exception {
        // A current level of 437 makes the launch ask for segment level 401, as the request body
        // below shows.
        UserNotificationManager.recordCurrentMiss(0, "", 437, 0);
        server.answer(LEVELS, "{\"data\":{\"vid\":\"t12\",\"words\":[\"CAT\"]}}");
        AppHarness.launch();
        // The launch itself asks for the level config of the player's segment.
        AppHarness.waitFor(AppHarness.unityGot("GameMaster(Clone) OnLevelInfoUpdate 401"));
        assertEquals("vid=0&lev=401", server.received(LEVELS).get(0).body);
        // Content is kept per level as the data object of the reply, and with vid "t12"
        // isTestLevel reports true.
        assertEquals("{\"vid\":\"t12\",\"words\":[\"CAT\"]}", LevelBridge.getLevelData(401));
        assertTrue(LevelBridge.isTestLevel());

        // The next request sends the stored version.
        LevelBridge.reqLevelCf();
        AppHarness.waitFor(received(LEVELS, 2));
        // The re-request sends the stored vid, t12, where the first one sent 0.
        assertEquals("vid=t12&lev=401", server.received(LEVELS).get(1).body);

        server.answer(LEVELS, "{\"data\":{\"vid\":\"9\",\"words\":[\"DOG\"]}}");
        LevelBridge.requestLevelData(7);
        AppHarness.waitFor(AppHarness.unityGot("GameMaster(Clone) OnLevelInfoUpdate 7"));
        assertEquals("{\"vid\":\"9\",\"words\":[\"DOG\"]}", LevelBridge.getLevelData(7));
        // A level with no stored content reads as the empty string, not null.
        assertEquals("", LevelBridge.getLevelData(8));
    }

    @Test
    public void userTagIsStoredAndSentInClientInfo() throws Exception {
        server.answerPlain("tag/query", "{\"data\":{\"tag\":\"B\",\"realtime\":1}}");
        AppHarness.launch();
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                // The wait ends once the reply has been parsed into GROUP_MAP under the case id.
                return AnalyticsHelper.GROUP_MAP.containsKey("124");
            }
        });
        assertEquals("caseid=124", server.received("tag/query").get(0).body);
        assertEquals("B", AnalyticsHelper.GROUP_MAP.get("124").group);
        assertEquals(Integer.valueOf(1), AnalyticsHelper.REAL_TIME_MAP.get("124"));
        // The group is also written to player prefs under tag_group_ plus the case id, and that is
        // what the next test reads back.
        assertEquals("B", MyApplication.instance.getPlayerPrefs().getString("tag_group_124", null));
        // "124" is not a real-time test (its list lacks 238), so it names no test user group.
        assertNull(AnalyticsHelper.getTestUserGroup("124"));

        // Any later request, here the home config, carries the tag in the client-info header.
        server.answer("cont/ulct", "{\"data\":{}}");
        UnityPlayerActivity.getHomeConfig();
        AppHarness.waitFor(received("cont/ulct", 1));
        JSONObject info = clientInfo(server.received("cont/ulct").get(0).header(INFO_HEADER));
        assertEquals("B", info.getJSONArray("tags").getJSONObject(0).getString("group"));
        assertEquals("124", info.getJSONArray("tags").getJSONObject(0).getString("testid"));
    }

    @Test
    public void storedTagGroupIsRepublishedWhenTheAnswerHasNoTag() throws Exception {
        server.answerPlain("tag/query", "{\"data\":{}}");
        // A recorded fetch time and a stored group of "A" are set up before the query runs.
        PrefUtils.putLong(MyApplication.instance, PrefUtils.fetchTimeKey("124"), 1L);
        MyApplication.instance.getPlayerPrefs().edit().putString("tag_group_124", "A").commit();
        UnityPlayerActivity.queryUserTag(false);
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return AnalyticsHelper.GROUP_MAP.containsKey("124");
            }
        });
        // The query is still sent once; because the reply has no tag, the group published to
        // GROUP_MAP is the stored "A".
        assertEquals(1, server.received("tag/query").size());
        assertEquals("A", AnalyticsHelper.GROUP_MAP.get("124").group);
    }

    /** The client-info header: Base64 of the text shifted by 15, an MD5 of the JSON before it. */
    private static JSONObject clientInfo(String header) throws Exception {
        // The header is Base64-decoded, shifted back by 15, and the first 32 characters, the
        // length of an MD5 in hex, are dropped to leave the JSON.
        String text = ShiftCipher.shift(new String(Base64.decode(header, Base64.DEFAULT)), -15);
        return new JSONObject(text.substring(32));
    }

    @Test
    public void userDataIsUploadedAndFetched() throws Exception {
        server.respond("con/udu", 200, "");
        // An empty 200 reply counts as success. The upload puts type and userid in the query
        // string and wraps the data twice under "data".
        assertTrue(new UserDataUpdateRequest(RuntimeEnvironment.getApplication()).request("u1", "{\"coins\":7}"));
        GameServer.Received upload = server.received("con/udu").get(0);
        assertEquals("type=1&userid=u1", upload.query);
        assertEquals("{\"data\":{\"data\":{\"coins\":7}}}", upload.body);

        server.answer("con/udd", "{\"data\":{\"coins\":7}}");
        // The download sends type and userid in the body instead, and returns only the inner data
        // object of the reply.
        assertEquals("{\"coins\":7}", new UserDataRequest(RuntimeEnvironment.getApplication()).request("u1"));
        assertEquals("type=1&userid=u1", server.received("con/udd").get(0).body);
    }

    @Test
    public void statReportsCarryTheFingerprint() throws Exception {
        server.respond("stat/login", 200, "");
        StatReporter.reportLogin(RuntimeEnvironment.getApplication());
        AppHarness.waitFor(received("stat/login", 1));
        // The body is agf= plus a URL-encoded value; URL-decoding, Base64-decoding and shifting
        // back by 7 give the JSON fingerprint.
        String agf = URLDecoder.decode(server.received("stat/login").get(0).body.substring("agf=".length()), "UTF-8");
        JSONObject fingerprint = new JSONObject(ShiftCipher.shift(new String(Base64.decode(agf, Base64.DEFAULT)), -7));
        assertEquals("2.3.8", fingerprint.getString("v"));
        assertEquals(0, fingerprint.getInt("gp"));
        assertEquals(0, fingerprint.getInt("fb"));
        // t is in seconds, so it is compared with the current time divided by 1000, allowing 60
        // seconds.
        assertTrue(Math.abs(fingerprint.getLong("t") - System.currentTimeMillis() / 1000) < 60);

        // The active report goes at most once in ten minutes.
        server.respond("stat/active", 200, "");
        SyncService.reportOnlineLog(RuntimeEnvironment.getApplication());
        SyncService.reportOnlineLog(RuntimeEnvironment.getApplication());
        AppHarness.waitFor(received("stat/active", 1));
        // Waits long enough for a second active report to arrive if one had been sent.
        Thread.sleep(300);
        assertEquals(1, server.received("stat/active").size());
    }

    @Test
    public void installReferrerIsReportedAndRetriedAfterFailure() throws Exception {
        // Cleared so the receiver acts on this broadcast.
        ReferrerTrackingReceiver.referrerHandled = false;
        // The failing reply makes the receiver keep the referrer in the default preferences under
        // INSTALL_REFERRER.
        server.respond("stat/refer", 500, "");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ads"));
        AppHarness.waitFor(received("stat/refer", 1));
        // The referrer is form-encoded, so its "=" appears as %3D.
        assertTrue(server.received("stat/refer").get(0).body.contains("refer=utm_source%3Dads"));
        assertTrue(AppHarness.logs("MgBSS").contains("install referrer utm_source=ads"));
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                        .getString("INSTALL_REFERRER", null) != null;
            }
        });

        // The sync service sends the kept referrer again; once it is taken, it is forgotten.
        server.respond("stat/refer", 200, "");
        // The service is created and started by hand so that it resends the kept referrer; the 200
        // reply then lets the key be removed.
        Robolectric.buildService(SyncService.class, new Intent()).create().get().onStartCommand(new Intent(), 0, 1);
        AppHarness.waitFor(received("stat/refer", 2));
        assertTrue(server.received("stat/refer").get(1).body.contains("refer=utm_source%3Dads"));
        AppHarness.waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                        .getString("INSTALL_REFERRER", null) == null;
            }
        });
    }
}
