/*
 * Hosts the Unity game view in an Android activity and bridges it to native services: lifecycle,
 * key and touch events go to the UnityPlayer, while public static methods let game code read
 * config, prices and flags and start purchases, sharing, feedback and gift-code checks. Those
 * static methods reach the live instance through sPlayerActivity, which onCreate sets early and
 * onDestroy clears, so they rely on an activity being alive. Network work runs in BackgroundTask
 * instances. Results either land in fields that later polling calls return, as with the config
 * string, or are pushed to the Unity object GameMaster(Clone) through UnitySendMessage. Billing
 * starts in onCreate with a BillingManager that calls back notifyBillingManagerReady, which loads
 * prices and owned purchases. purchase refuses to start before that callback, and each successful
 * purchase updates the saved pack count and the remove-ads and subscription flags.
 */
package com.fenvidor.puzzle.game.connect;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.fw.basemodules.event.ExitEvent;
import com.fw.basemodules.event.FirstWinEvent;
import com.fw.basemodules.event.KeywordEvent;
import com.fw.basemodules.ad.mopub.base.common.util.DeviceUtils;
import com.fw.basemodules.task.BackgroundTask;
import com.fw.basemodules.util.DeviceStatus;
import com.fw.basemodules.util.DeviceUtils2;
import com.unity3d.player.UnityPlayer;
import com.woldlink.game.connect.R;
import com.fenvidor.puzzle.game.connect.adbridge.AdController;
import com.fenvidor.puzzle.game.connect.adbridge.LevelBridge;
import com.fenvidor.puzzle.game.connect.adbridge.UnityAdBridge;
import com.fenvidor.puzzle.game.connect.ads.AdConfigUtils;
import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.game.connect.analytics.FirebaseAnalyticsHelper;
import com.fenvidor.puzzle.game.connect.iap.SkuPackInfo;
import com.fenvidor.puzzle.game.connect.iap.billing.BillingCallback;
import com.fenvidor.puzzle.game.connect.iap.billing.BillingManager;
import com.fenvidor.puzzle.game.connect.notification.UserNotificationManager;
import com.fenvidor.puzzle.game.connect.proto.RequestMessages;
import com.fenvidor.puzzle.game.connect.service.CdKeyVerifyRequest;
import com.fenvidor.puzzle.game.connect.service.ConfigRequest;
import com.fenvidor.puzzle.game.connect.service.GooglePurchaseCheckRequest;
import com.fenvidor.puzzle.game.connect.service.HomeContentRequest;
import com.fenvidor.puzzle.game.connect.loader.TagGroupLoader;
import com.fenvidor.puzzle.game.connect.util.FacebookEventMapper;
import com.fenvidor.puzzle.game.connect.util.PrefUtils;
import com.fenvidor.puzzle.game.connect.util.Utility;

import lib.http.json.JsonException;
import lib.http.json.JsonObject;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Implements BillingCallback so BillingManager can get the manager back and report readiness and
 * purchase success to this activity.
 */
public class UnityPlayerActivity extends LoginTrackingActivity implements BillingCallback {

    /**
     * What-code of the delayed message verifyIap posts. Both the handler and removeMessages key on
     * this single code, so only one pending verification timeout can be told apart at a time.
     */
    private static final int MSG_VERIFY_IAP_TIMEOUT = 1;
    protected UnityPlayer mUnityPlayer;
    /**
     * The one live instance used by every static bridge method. It is null before onCreate and
     * after onDestroy, and runSafelyOnUiThread drops its work while it is null.
     */
    public static UnityPlayerActivity sPlayerActivity;

    public static final String EXTRA_FROM_NTF = "from_notification";
    public static final String EXTRA_NOTIFICATION_CATEGORY = "NOTIFICATION_CATEGORY";
    public static final String EXTRA_FROM_GAME_MODE = "GAME_MODE";
    /**
     * Turns true only on the first play that also falls on the first day, as checked at the end of
     * onCreate. Nothing in this class sets it back to false.
     */
    public static boolean mRecordUserBehaviour = false;
    /**
     * Set from the verify argument of buyDiamonds and startSubscription: true only for the exact
     * string "1".
     */
    public static boolean sVerifyEnabled = false;

    /**
     * Reflects the last intent handled: true when it carried EXTRA_FROM_NTF. onDestroy resets it.
     */
    public static boolean mIsFromNtf = false;
    /**
     * True between onResume and onPause.
     */
    public static boolean mIsRunning = false;
    private boolean mLoadingConfig = false;
    /**
     * JSON text of the "config" object. loadConfig fills it on a result of 1, and getConfigString
     * can fill it from the cached response. It stays null until one of them succeeds.
     */
    public String mConfigString = null;
    /**
     * Set while a home-content request is queued or running, so getHomeConfig starts at most one
     * at a time.
     */
    private boolean mLoadingHomeConfig = false;
    private String mHomeConfig = null;

    /**
     * Set by onPurchaseSuccess for the "weekly_card" product and read by isWeeklyCardAvailable.
     */
    private boolean mHasSubscription;
    /**
     * Set by onPurchaseSuccess for the "week_card" product and read by isSubscriptionAvailable.
     */
    private boolean mHasVIPSubscription;
    /**
     * True once any pack was bought, either restored from the saved iap_pack_count in onCreate or
     * set by onPurchaseSuccess.
     */
    private boolean mIsRemoveAdsUnlocked;

    /**
     * Becomes true only in notifyBillingManagerReady. purchase checks it before starting any
     * billing flow.
     */
    private boolean mBillingManagerIsReady;
    private BillingManager mBillingManager;
    private PurchaseHandler mPurchaseHandler;
    /**
     * Maps a product id to its formatted price. It is created lazily by the first non-empty
     * details response, so getSkuPrice returns null until then.
     */
    private HashMap<String, String> mSkuPrices;
    /**
     * Listener of the verification in flight. verifyIap overwrites it on each call, and the
     * timeout handler calls it.
     */
    private PurchaseHandler.VerifyCallback mVerifyListener;
    /**
     * Delay in milliseconds, 5 seconds, before the timeout message fires.
     */
    private static final int REQ_VERIFY_IAP_TIMEOUT = 5000;

    private CallbackManager mCallbackManager;
    private AppEventsLogger mEventLogger;
    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the activity,
     * the main thread, and the timeout runs there.
     */
    private Handler mVerifyHandler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_VERIFY_IAP_TIMEOUT:
                    if (mVerifyListener != null) {
                        // The message object is the purchase token that verifyIap stored, so the
                        // listener learns which purchase timed out.
                        mVerifyListener.onVerifyTimeout((String) message.obj);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well. The message is not
            // marked as consumed.
            return false;
        }
    });
    /**
     * Builds the launch intent for a notification tap, carrying the flag, category and game mode
     * that handleIntent reads back.
     */
    public static Intent createIntentFromNtf(Context context, int category, int gameMode) {
        Intent intent = new Intent(context, UnityPlayerActivity.class);
        intent.putExtra(EXTRA_FROM_NTF, true);
        intent.putExtra(EXTRA_NOTIFICATION_CATEGORY, category);
        intent.putExtra(EXTRA_FROM_GAME_MODE, gameMode);
        // Needed because a notification or other non-activity context starts this activity, and
        // Android requires a new task in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Uses an opaque 32-bit surface format for the game view.
        getWindow().setFormat(PixelFormat.RGBX_8888);
        FirebaseAnalyticsHelper.getInstance(this);
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Assigned before handleIntent and loadLoginReward, because the static helpers they reach,
        // such as getLoginRewardDiamond, read sPlayerActivity.
        sPlayerActivity = this;
        handleIntent(getIntent(), false);

        // Create the UnityPlayer
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Gives the player focus so key events reach it from the start.
        mUnityPlayer.requestFocus();

        SharedPreferences prefs = MyApplication.instance.getPlayerPrefs();
        // The saved count of bought packs. Any value above 0, for example 1, restores the
        // remove-ads unlock without waiting for billing.
        int iapPackCount = prefs.getInt("iap_pack_count", 0);
        if (iapPackCount > 0) mIsRemoveAdsUnlocked = true;
        mPurchaseHandler = new PurchaseHandler(this);
        // PurchaseHandler is created first because BillingManager takes it as a constructor
        // argument.
        mBillingManager = new BillingManager(this, mPurchaseHandler);
        mEventLogger = AppEventsLogger.newLogger(UnityPlayerActivity.this);

        // Starts the user-tag and level-config fetches only when a device id is available.
        checkLevelData();

        // The launch event carries the saved pack count as its label, so 0 means a user who has
        // never bought.
        AnalyticsHelper.sendRealTimeEvents("launch", String.valueOf(iapPackCount), "");

        Bundle bundle = new Bundle();
        bundle.putString("totalCount", String.valueOf(iapPackCount));
        FirebaseAnalyticsHelper.getInstance(this);
        FirebaseAnalyticsHelper.sendEvent("login", bundle);

        loadLoginReward();
        // The "is_first_time_play" flag is cleared as soon as it is used, so this branch runs at
        // most once per install.
        if (PrefUtils.getBoolean(this, "is_first_time_play", true) && Utility.isFirstDayTime()) {
            mRecordUserBehaviour = true;
            PrefUtils.putBoolean(this, "is_first_time_play", false);
        }
    }

    private void loadLoginReward() {
        // On the very first launch this only clears "first_login". Later launches check for a
        // welcome-back reward.
        boolean firstLogin = PrefUtils.getBoolean(this, "first_login", true);
        if (!firstLogin) {
            // Passes true, but the flag has no effect on the result. A positive amount logs the
            // event and preloads ad slot 16 for the welcome-back screen.
            if (getLoginRewardDiamond(true) > 0) {
                AnalyticsHelper.sendEvents("wel_back", "st_load", "");
                UnityAdBridge.loadAd(16);
            }
        }
        if (firstLogin) {
            PrefUtils.putBoolean(this, "first_login", false);
        }
    }

    public static int getLoginRewardDiamond() {
        return getLoginRewardDiamond(false);
    }

    /**
     * Returns a random reward from the config range, or 0 when the network is down, no cached
     * config exists, rewards are disabled, the install is too recent or the last reward is too
     * recent.
     */
    public static int getLoginRewardDiamond(boolean verify) {
        boolean canReward = false;
        // Fallbacks used when the cached config holds no login_reward block: a 60-second interval
        // and 5 to 8 diamonds. canReward still starts false, so without config the result is 0.
        long interval = 60 * 1000;
        int minDiamond = 5;
        int maxDiamond = 8;
        if (DeviceUtils.isNetworkAvailable(sPlayerActivity)) {
            ConfigRequest config = new ConfigRequest(sPlayerActivity);
            RequestMessages.RequestMessage message = config.getCachedResult("");
            if (message != null) {
                try {
                    // Reads config.login_reward from the cached config response. A JSON error
                    // leaves any fields already parsed and the defaults for the rest.
                    JsonObject loginReward = new JsonObject(message.getValue()).getJsonObject("config").getJsonObject("login_reward");
                    int enable = loginReward.getInt("enable");
                    canReward = enable == 1;
                    // The config gives the interval in seconds. For example, 3600 becomes
                    // 3,600,000 ms.
                    interval = loginReward.getInt("interval") * 1000;
                    minDiamond = loginReward.getInt("min_reward");
                    maxDiamond = loginReward.getInt("max_reward");
                } catch (JsonException e) {
                    e.printStackTrace();
                }
            }
            DeviceStatus status = DeviceStatus.getInstance(sPlayerActivity);
            long installTime = status.getInstallTime();
            // Install time is in seconds, hence the factor of 1000. Eligible once more than 2
            // hours have passed since install, or when the install time is unknown (0 or less).
            if (canReward &&
                ((System.currentTimeMillis() - installTime * 1000 > 2 * 3600 * 1000) || (installTime <= 0))) {
                long lastLoadTime = PrefUtils.getLong(sPlayerActivity, "last_login_reward");
                // last_login_reward is written by recordWelcomeBack. A missing value reads as 0,
                // so the first check passes.
                if ((System.currentTimeMillis() - lastLoadTime) > interval) {
                    // Inclusive range. With min 5 and max 8, nextInt(4) yields 0 to 3, giving 5 to
                    // 8. It requires max_reward to be at least min_reward, otherwise nextInt
                    // throws.
                    return minDiamond + new Random().nextInt(maxDiamond - minDiamond + 1);
                }
            }
        }
        return 0;
    }

    /**
     * Starts the reward interval: the next positive getLoginRewardDiamond result needs more than
     * the interval to have passed since this call.
     */
    public static void recordWelcomeBack() {
        PrefUtils.putLong(sPlayerActivity, "last_login_reward", System.currentTimeMillis());
    }

    // Quit Unity
    @Override protected void onDestroy() {
        mIsFromNtf = false;
        // Cleared before Unity quits, so bridge calls routed through runSafelyOnUiThread are
        // dropped from here on.
        sPlayerActivity = null;
        mUnityPlayer.quit();
        // Posted while this activity is still registered, then it unregisters.
        EventBus.getDefault().post(new ExitEvent());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The billing manager is released and nulled, so getBillingManager returns null after
        // destruction.
        if (mBillingManager != null) {
            mBillingManager.destroy();
            mBillingManager = null;
        }
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        mIsRunning = false;
        String packageName = getPackageName();
        // Saves the pause time as last_play_time in the package's ".v2.playerprefs" preferences
        // file, committed asynchronously with apply.
        SharedPreferences prefs = getSharedPreferences(packageName + ".v2.playerprefs", Context.MODE_PRIVATE);
        prefs.edit().putLong("last_play_time", System.currentTimeMillis()).apply();
    }

    // Resume Unity
    @Override protected void onResume() {
        try {
            super.onResume();
            // Refreshes owned purchases on each resume, but only when the billing client last
            // reported response code 0, the billing library's OK code.
            if (mBillingManager != null && mBillingManager.getBillingClientResponseCode() == 0) {
                try {
                    mBillingManager.queryPurchases();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            mUnityPlayer.resume();
            mIsRunning = true;
            // Passes false, which refreshes a tag that was fetched before, unlike the first fetch
            // that checkLevelData starts from onCreate.
            queryUserTag(false);
        } catch (IllegalArgumentException e) {}
    }

    @Override protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
    }

    @Override protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }
    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical trim level is passed on as low memory. Other levels are left to the
        // base class.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        // Default dispatch sends ACTION_MULTIPLE events to onKeyMultiple, which is not overridden,
        // so they are injected into the player here. All other actions reach onKeyDown or onKeyUp
        // below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public CallbackManager getCallbackManager() {
        // Created lazily. onActivityResult forwards results only once this has been called at
        // least once.
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        return mCallbackManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for flows that use the callback manager reach it only if getCallbackManager
        // created it first.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the extras of the new intent, so mIsFromNtf reflects the latest launch, not the
        // original one.
        handleIntent(intent, true);
    }

    private void handleIntent(Intent intent, boolean isNewIntent) {
        // A missing extra reads as false, so a normal launch leaves mIsFromNtf false and skips all
        // notification handling.
        mIsFromNtf = intent.getBooleanExtra(EXTRA_FROM_NTF, false);
        if (mIsFromNtf) {
            int category = intent.getIntExtra(EXTRA_NOTIFICATION_CATEGORY, 0);
            int mode = intent.getIntExtra(EXTRA_FROM_GAME_MODE, 0);
            // Missing category and mode extras default to 0. A tap counts as lucky only when the
            // category equals NTF_CATEGORY_REWARD.
            boolean isLucky = category == UserNotificationManager.NTF_CATEGORY_REWARD;
            AdController.loadAd(13);
            UserNotificationManager.launchFromNotification(isLucky, category, mode);

            if (isLucky) {
                // Stores the time of the last reward-notification click.
                PrefUtils.putLong(getApplicationContext(), "last_click_ntf_reword", System.currentTimeMillis());
            }
            // Only positive game modes send the new-mode click event.
            if (mode > 0) {
                AnalyticsHelper.getInstance(getApplicationContext()).sendEvent("new_mode_ntf",
                        "click",
                        String.valueOf(mode));
            }
            // The action label becomes "click_lucky" for reward taps. For example, a lucky tap
            // with category 3 sends ("ntf", "3", "click_lucky").
            String action = "click";
            if (isLucky) {
                action += "_lucky";
            }
            AnalyticsHelper.sendRealTimeEvents("ntf", "" + category, action);
        }
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    @Override
    public void notifyBillingManagerReady() {
        // The flag is set before the queries, so purchases requested from here on can start.
        mBillingManagerIsReady = true;
        querySkuDetails();
        queryPurchases();
        Log.e("zf_bug", "notifyBillingManagerReady");
    }

    @Override
    public void onPurchaseSuccess(String productId) {
        Log.e("zf_bug", "onPurchaseSuccess sku:" + productId);
        // Any successful purchase, consumable or subscription, unlocks remove-ads for this
        // session, and the saved count keeps it across launches.
        mIsRemoveAdsUnlocked = true;
        SharedPreferences prefs = MyApplication.instance.getPlayerPrefs();
        // Adds this product's pack count to the saved total. For example, a saved 2 plus a product
        // worth 1 stores 3, and onCreate restores the unlock from any total above 0.
        int iapPackCount = prefs.getInt("iap_pack_count", 0) + SkuPackInfo.getPackCount(productId);
        prefs.edit().putInt("iap_pack_count", iapPackCount).apply();

        // Only two subscription ids set a flag. Other subscription products change only the pack
        // count.
        if (SkuPackInfo.getSubscriptionSkus().contains(productId)) {
            // This is a subscription sku
            if (TextUtils.equals(productId, "weekly_card")) {
                mHasSubscription = true;
                Log.e("zf_bug", "onPurchaseSuccess mHasSubscription is true sku:" + productId);
            } else if (TextUtils.equals(productId, "week_card")) {
                mHasVIPSubscription = true;
                Log.e("zf_bug", "onPurchaseSuccess mHasVIPSubscription is true sku:" + productId);
            }
        }
    }

    public static void recordFirstWin() {
        // Posted on the UI thread, and dropped if no activity is alive.
        runSafelyOnUiThread(new Runnable() {
            @Override public void run() {
                EventBus.getDefault().post(new FirstWinEvent());
            }
        });
    }
    public static String getAndroidUuid() {
        String uuid = DeviceUtils2.getAndroidId(sPlayerActivity);
        // An empty Android id comes back as the literal string "null" instead of an empty string.
        if (TextUtils.isEmpty(uuid)) uuid = "null";
        return uuid;
    }

    public static void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, sPlayerActivity.getResources().getString(R.string.share_app_text));
        sendIntent.setType("text/plain");
        // Shows the system chooser with the localized share text as plain text.
        sPlayerActivity.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    public static void sendFeedback() {
        // The subject combines the localized subject, filled with the client id, and a suffix such
        // as "(brand model_release_appVersion)".
        Utility.sendEmailToOfficial(sPlayerActivity, sPlayerActivity.getString(R.string.feedback_email_subject, DeviceUtils2.getClientId(sPlayerActivity)) + "(" + Build.BRAND + " " + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + Utility.getAppVersionName(sPlayerActivity) + ")");
    }

    public static String getSkuPrice(String sku) {
        // Returns null both before any price list arrived and for an id that no details response
        // listed.
        if (sPlayerActivity.mSkuPrices == null) {
            return null;
        }
        return sPlayerActivity.mSkuPrices.get(sku);
    }

    public static void buyDiamonds(final String sku, final String verify) {
        // The flag is set on the calling thread right away, before the purchase itself runs on the
        // UI thread.
        sVerifyEnabled = "1".equals(verify);
        runSafelyOnUiThread(new Runnable() {
            @Override public void run() {
                // "inapp" and "subs" are the billing library's product-type strings for one-time
                // products and subscriptions.
                sPlayerActivity.purchase(sku, "inapp");
            }
        });
    }

    public static void startSubscription(final String sku, final String verify) {
        sVerifyEnabled = "1".equals(verify);
        runSafelyOnUiThread(new Runnable() {
            @Override public void run() {
                sPlayerActivity.purchase(sku, "subs");
            }
        });
    }

    /**
     * Reflects only purchases reported in this session through onPurchaseSuccess.
     */
    public static boolean isWeeklyCardAvailable() {
        return sPlayerActivity.mHasSubscription;
    }

    public static boolean isSubscriptionAvailable() {
        return sPlayerActivity.mHasVIPSubscription;
    }

    public static void showBanner(final String placementName) {
    }

    public static void hideBanner() {
    }

    public static boolean isInstallTimeValidForVIP() {
        DeviceStatus status = DeviceStatus.getInstance(sPlayerActivity);
        long installTime = status.getInstallTime();
        // Install time is in seconds. VIP needs a known install time (above 0) and more than 6
        // hours since install. Unlike the login reward, an unknown install time counts as not
        // eligible.
        return installTime > 0 && System.currentTimeMillis() - installTime * 1000 > 6 * 3600 * 1000;
    }

    /**
     * Reflects the saved pack count and any purchase in this session.
     */
    public static boolean getRemoveAdsUnlocked() {
        return sPlayerActivity.mIsRemoveAdsUnlocked;
    }

    public static void logEvent(String event) {
        FacebookEventMapper.logFacebookEvent(sPlayerActivity.mEventLogger, event);
    }
    public static String getViewConfig(int space) {
        return AdConfigUtils.getAdConfigJson(space);
    }

    public static String getDataFilesDir() {
        return sPlayerActivity.getFilesDir().getAbsolutePath();
    }

    /**
     * Returns the cached home config when present. Otherwise it starts one fetch and returns null,
     * and the fetched data reaches the game through OnHomeConfigRefreshCallback, not through this
     * return value.
     */
    public static String getHomeConfig() {
        String config = null;
        if (sPlayerActivity.mHomeConfig != null) {
            config = sPlayerActivity.mHomeConfig;
        } else if (!sPlayerActivity.mLoadingHomeConfig) {
            sPlayerActivity.mLoadingHomeConfig = true;
            runSafelyOnUiThread(new Runnable() {
                @Override public void run() {
                    sPlayerActivity.getHomeContent();
                }
            });
        }
        return config;
    }

    public static void verifyGiftCode(String code) {
        sPlayerActivity.verifyCode(code);
    }

    /**
     * Checks a purchase token with the server while a 5-second timeout runs. Type 1 reads
     * consumptionState and type 2 reads paymentState, and the listener gets valid, timeout or
     * cheating.
     */
    public void verifyIap(final int type, final String productId, final String token,
        final PurchaseHandler.VerifyCallback listener) {
        new BackgroundTask<Void, Void, JsonObject>() {

            @Override protected JsonObject runInBackground(Void... voids) {
                GooglePurchaseCheckRequest request = new GooglePurchaseCheckRequest(UnityPlayerActivity.this);
                return request.request(String.valueOf(type), productId, token);
            }

            @Override protected void onResult(JsonObject object) {
                super.onResult(object);
                // -1 marks "no usable answer": a null response, missing data or a type other than
                // 1 or 2 keep this value.
                int consumptionState = -1;
                int purchaseState = -1;
                if (object != null) {
                    try {
                        JsonObject data = object.optJsonObject("data");
                        if (data != null) {
                            // Type 1 reads the consumption state. Type 2 reads the payment state
                            // into purchaseState.
                            if (type == 1) {
                                consumptionState = data.optInt("consumptionState");
                            } else if (type == 2) {
                                purchaseState = data.optInt("paymentState");
                            }
                        }
                    } catch (JsonException e) {
                        e.printStackTrace();
                    }
                }

                // Cancel the timeout timer
                mVerifyHandler.removeMessages(MSG_VERIFY_IAP_TIMEOUT);
                // call the passed in callback with server result
                if (listener != null) {
                    // Type 1: state 0 is valid, -1 (no answer) is treated as a timeout, and any
                    // other value, for example 1, is reported as cheating.
                    if (type == 1) {
                        if (consumptionState == 0) {
                            listener.onVerifyValid(token, consumptionState);
                        } else if (consumptionState == -1) {
                            listener.onVerifyTimeout(token);
                        } else {
                            listener.onVerifyCheating(token, consumptionState);
                        }
                    } else if (type == 2) {
                        // Type 2: payment states 1 and 2 are valid and 0 is treated as a timeout.
                        // Anything else, including -1 when no answer came, is reported as
                        // cheating.
                        if (purchaseState == 2 || purchaseState == 1) {
                            listener.onVerifyValid(token, consumptionState);
                        } else if (purchaseState == 0) {
                            listener.onVerifyTimeout(token);
                        } else {
                            listener.onVerifyCheating(token, consumptionState);
                        }
                    }
                    // Cleared after the listener is called, so the handler finds no listener for
                    // this verification afterwards.
                    mVerifyListener = null;
                }
            }
        }.execute();

        // Send a timeout message
        mVerifyListener = listener;
        // The token goes into the message so the timeout callback can name the purchase. The
        // answer path removes every message with this code.
        Message msg = new Message();
        msg.what = MSG_VERIFY_IAP_TIMEOUT;
        msg.obj = token;
        mVerifyHandler.sendMessageDelayed(msg, REQ_VERIFY_IAP_TIMEOUT);
    }

    /**
     * The Unity side polls this for the config JSON string. Any cacheFlag other than "0" starts a
     * refresh when none is running and returns the current value, which may be null or from an
     * earlier fetch.
     */
    public static String getConfigString(final String upgrade, final String level,
        final String dad,
        final String adf, final String adi, final String acp, final String ack, final String pmt,
        final String pct,
        final String lpl,
        final String cacheFlag) {
        String s;
        // Without a live activity there is nothing to read or load from, so the result is null.
        if (sPlayerActivity == null) {
            s = null;
        } else if (!("0".equalsIgnoreCase(cacheFlag))) {
            // For example, with a stored string and cacheFlag "1", this call returns the old
            // string and starts a fetch, and a later call returns the new one on success.
            if (!sPlayerActivity.mLoadingConfig) {
                sPlayerActivity.mLoadingConfig = true;

                runSafelyOnUiThread(new Runnable() {
                    @Override public void run() {
                        sPlayerActivity.loadConfig(upgrade, level, dad, adf, adi, acp, ack, pmt, pct,
                            lpl);
                    }
                });
            }
            s = sPlayerActivity.mConfigString;
        } else {
            // With cacheFlag "0", a fetch starts only if nothing was loaded yet and none is
            // running.
            if (sPlayerActivity.mConfigString == null && !sPlayerActivity.mLoadingConfig) {
                sPlayerActivity.mLoadingConfig = true;

                runSafelyOnUiThread(new Runnable() {
                    @Override public void run() {
                        sPlayerActivity.loadConfig(upgrade, level, dad, adf, adi, acp, ack, pmt, pct,
                            lpl);
                    }
                });
            }

            // Fills the value synchronously from the last cached config response, so even the
            // first call can return a config before the network fetch ends.
            if (TextUtils.isEmpty(sPlayerActivity.mConfigString)) {
                ConfigRequest req = new ConfigRequest(sPlayerActivity);
                RequestMessages.RequestMessage cached = req.getCachedResult("");
                if (cached != null) {
                    try {
                        JsonObject result = new JsonObject(cached.getValue());
                        JsonObject config = result.getJsonObject("config");
                        sPlayerActivity.mConfigString = config.toString();
                    } catch (JsonException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Still null when neither a fetch nor the cache has produced a config.
            s = sPlayerActivity.mConfigString;
        }

        return s;
    }

    /**
     * Sends the code to the server in the background and reports to the Unity object: the full
     * response JSON on success, or an empty error message when the response is null.
     */
    private void verifyCode(final String code) {
        new BackgroundTask<Void, Void, JsonObject>() {
            @Override
            protected JsonObject runInBackground(Void... voids) {
                CdKeyVerifyRequest request = new CdKeyVerifyRequest(UnityPlayerActivity.this);
                return request.request(code);
            }

            @Override
            protected void onResult(JsonObject jsonObject) {
                super.onResult(jsonObject);
                if (jsonObject != null) {
                    UnityPlayer.UnitySendMessage("GameMaster(Clone)",
                        "OnGiftCodeVerificationCallback",
                        jsonObject.toString());
                } else {
                    UnityPlayer.UnitySendMessage("GameMaster(Clone)",
                        "OnGiftCodeVerificationError",
                        "");
                }
            }
        }.execute();
    }

    private void getHomeContent() {
        // Set again here because this method also runs outside getHomeConfig's guard.
        mLoadingHomeConfig = true;
        new BackgroundTask<Void, Void, JsonObject>() {
            @Override protected JsonObject runInBackground(Void... voids) {
                HomeContentRequest request = new HomeContentRequest(UnityPlayerActivity.this);
                return request.request();
            }

            @Override protected void onResult(JsonObject jsonObject) {
                // Cleared before the response is checked, so a failed or empty fetch lets the next
                // getHomeConfig poll retry.
                mLoadingHomeConfig = false;
                super.onResult(jsonObject);
                if (jsonObject != null) {
                    try {
                        JsonObject data = jsonObject.optJsonObject("data");
                        // Only the "data" object is forwarded. A null response or missing data
                        // sends nothing to Unity.
                        if (data != null) {
                            UnityPlayer.UnitySendMessage("GameMaster(Clone)",
                                "OnHomeConfigRefreshCallback",
                                data.toString());
                        }
                    } catch (JsonException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * mLoadingConfig is cleared when the request ends, whatever its result. getConfigString starts
     * no new fetch while it is set.
     */
    private void loadConfig(final String upgrade, final String level, final String dad,
        final String adf, final String adi, final String acp, final String ack, final String pmt,
        final String pct,
        final String lpl) {
        // Also set here so a direct call blocks new fetches from getConfigString while it runs.
        mLoadingConfig = true;
        new BackgroundTask<Void, Void, RequestMessages.RequestMessage>() {
            @Override protected RequestMessages.RequestMessage runInBackground(Void... voids) {
                ConfigRequest req = new ConfigRequest(UnityPlayerActivity.this);
                // The ten arguments go out as key-value pairs under the short keys "upg", "lvl"
                // and so on, in this fixed order.
                return req.request("upg", upgrade, "lvl", level, "dad", dad,
                    "adf", adf, "adi", adi, "acp", acp, "ack", ack, "pmt", pmt, "pct", pct, "lpl",
                    lpl);
            }

            @Override protected void onResult(RequestMessages.RequestMessage requestMessage) {
                mLoadingConfig = false;
                super.onResult(requestMessage);
                if (requestMessage != null) {
                    try {
                        if (!TextUtils.isEmpty(requestMessage.getValue())) {
                            JsonObject result = new JsonObject(requestMessage.getValue());
                            if (result != null) {
                                // Only a response whose "result" is 1 replaces mConfigString.
                                // Other results keep the previous value.
                                if (result.optInt("result") == 1) {
                                    result.get("expired");
                                    JsonObject config = result.optJsonObject("config");
                                    mConfigString = config.toString();
                                }
                            }
                        }
                    } catch (JsonException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Issues two independent requests, one for one-time products and one for subscriptions. Both
     * merge into mSkuPrices in whatever order they finish.
     */
    private void querySkuDetails() {
        if (mBillingManager != null) {
            mBillingManager.querySkuDetailsAsync("inapp",
                SkuPackInfo.getInAppSkus(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // Response code 0 is the billing library's OK code. Failed queries leave
                        // the prices as they were.
                        if (responseCode == 0) {
                            addSkuDetails(skuDetailsList);
                        }
                    }
                });
            mBillingManager.querySkuDetailsAsync("subs",
                SkuPackInfo.getSubscriptionSkus(),
                new SkuDetailsResponseListener() {
                    @Override public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        if (responseCode == 0) {
                            addSkuDetails(skuDetailsList);
                        }
                    }
                });
        }
    }

    private void queryPurchases() {
        if (mBillingManager != null) {
            mBillingManager.queryPurchases();
        }
    }

    private void addSkuDetails(List<SkuDetails> skuDetailsList) {
        // A null or empty list changes nothing and does not create the map.
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            if (mSkuPrices == null) {
                mSkuPrices = new HashMap<>();
            }
            for (SkuDetails skuDetails : skuDetailsList) {
                // Keyed by product id, so a repeated id overwrites its earlier price.
                mSkuPrices.put(skuDetails.getSku(), skuDetails.getPrice());
            }
        }
    }

    private void purchase(String sku, String skuType) {
        // Before the billing manager reports ready, the purchase fails right away through the
        // handler, not silently.
        if (!mBillingManagerIsReady) {
            mPurchaseHandler.reportPaymentFailure();
        } else {
            // The handler is told that a payment started before the billing flow launches.
            mPurchaseHandler.beginPayment();
            mBillingManager.initiatePurchaseFlow(sku, skuType);
        }
    }

    /**
     * Runs the action on the UI thread. While no activity is alive the action is dropped, and an
     * exception it throws is printed instead of crashing the UI thread.
     */
    protected static void runSafelyOnUiThread(final Runnable action) {
        if (sPlayerActivity == null) return;
        sPlayerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    action.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The "onEventMainThread" name makes EventBus deliver KeywordEvent on the main thread.
     */
    public void onEventMainThread(KeywordEvent event) {
        if (event != null) {
            String keyword = event.keyword;
            // A null event or an empty keyword is ignored. Otherwise the keyword is saved, logged
            // to both analytics helpers and sent to the Unity object.
            if (!TextUtils.isEmpty(keyword)) {
                MyApplication.instance.getPlayerPrefs().edit()
                    .putString("SP_FIRST_LAUNCHER_KEYWORD", keyword)
                .apply();
                Bundle bundle = new Bundle();
                bundle.putString("keyword", keyword);
                FirebaseAnalyticsHelper.getInstance(UnityPlayerActivity.sPlayerActivity);
                FirebaseAnalyticsHelper.sendEvent("UserKeyword", bundle, "keyword", keyword);
                AnalyticsHelper.sendEvents("UserKeyword", keyword, "");
                UnityPlayer.UnitySendMessage("GameMaster(Clone)",
                    "OnKeywordCallback",
                    keyword);
            }
        }
    }

    private void checkLevelData() {
        String uuid = DeviceUtils2.getUuid(MyApplication.instance.getApplicationContext());
        // Skipped when the device id is empty or the string "null". onCreate fetches the tag only
        // if it was never fetched, while onResume refreshes one fetched before.
        if (!TextUtils.isEmpty(uuid) && !"null".equalsIgnoreCase(uuid)) {
            queryUserTag(true);
            LevelBridge.reqLevelCf();
        }
    }

    /**
     * Forwards the first-fetch flag with the fixed experiment key ABT_TRY_SNAKE_MODE to
     * TagGroupLoader.
     */
    public static void queryUserTag(boolean firstFetch) {
        TagGroupLoader.fetch(firstFetch, AnalyticsHelper.ABT_TRY_SNAKE_MODE);
    }
}
