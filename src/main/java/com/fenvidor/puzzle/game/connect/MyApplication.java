package com.fenvidor.puzzle.game.connect;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.fw.basemodules.ad.config.event.GameReminderEvent;
import com.fw.basemodules.ad.config.event.NotificationTaskEvent;
import com.fw.basemodules.ad.config.model.NotificationTask;
import com.fw.basemodules.event.LevelConfigEvent;
import com.fw.basemodules.event.ReUpdateEvent;
import com.fw.basemodules.event.UserTagRefreshEvent;
import com.fw.basemodules.util.TimeUtils;
import com.unity3d.player.UnityPlayer;
import com.fenvidor.puzzle.game.connect.adbridge.LevelBridge;
import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.game.connect.notification.GameNotifier;
import com.fenvidor.puzzle.game.connect.notification.UserNotificationManager;
import com.fenvidor.puzzle.game.connect.notification.floating.FloatingNotificationDialog;
import com.fenvidor.puzzle.game.connect.service.SyncService;
import com.fenvidor.puzzle.game.connect.util.AdSdkInitializer;

import de.greenrobot.event.EventBus;
import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {

    public static MyApplication instance;

    @Override
    public void onCreate() {

        super.onCreate();
        Fabric.with(this, new Crashlytics());

        instance = this;

        startUtilities();
        startSyncService();
        AnalyticsHelper.getInstance(this);

        EventBus.getDefault().register(this);

        UserNotificationManager.Init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private void startUtilities() {
        new AdSdkInitializer(this).initAds();
    }

    private void startSyncService() {
        Intent service = new Intent(this, SyncService.class);
        startService(service);
    }


    public void onEventMainThread(final NotificationTaskEvent event) {

        if (event == null || event.task == null) {
            return;
        }

        if (event.task != null) {

            if (isInNtfWindow(event.task)) {
                event.task.markSkipped();
                return;
            }
        }

        boolean show = UserNotificationManager.shouldShowNotification(this, event.task.getNtfInterval(), event.task.getNtfDailyLimit(), event.task.getNtfFirstDelay());
        if (show) {

            //显示通知
            int ntfType = UserNotificationManager.getNtfType();


            if (ntfType == UserNotificationManager.NTF_CATEGORY_ANSWER || ntfType == UserNotificationManager.NTF_CATEGORY_REWARD) {
                scheduleNtf(ntfType);
            } else {
                UserNotificationManager.showNtfOfType(ntfType);
            }
            AnalyticsHelper.sendRealTimeEvents("ntf", String.valueOf(ntfType), "show");

            event.task.markShown();

        } else {
            event.task.markSkipped();
        }
    }

    public void onEventMainThread(GameReminderEvent event) {

        if (event == null) {
            return;
        }

        boolean running = UnityPlayerActivity.mIsRunning;
        if (!running) {
            GameNotifier.showUnfinishedGameNotification(this);

            event.task.markShown();
        } else {
            event.task.markSkipped();
        }
    }

    private boolean isInNtfWindow(NotificationTask task) {
        int current = TimeUtils.getHourOfDay(System.currentTimeMillis());
        int start = task.getStartHour();
        int end = task.getEndHour();
        return start < end && current >= start && current < end;
    }

    public SharedPreferences getPlayerPrefs() {
        return getSharedPreferences(getPackageName() + ".v2.playerprefs", MODE_PRIVATE);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    int type = msg.arg1;
                    new FloatingNotificationDialog(getApplicationContext(), type).show();
                    break;
            }
            return false;
        }
    });

    private void scheduleNtf(int type) {

        Message message = handler.obtainMessage();
        message.what = 0;
        message.arg1 = type;
        handler.removeMessages(message.what);
        handler.sendMessageDelayed(message, 3 * 1000);
    }

    public void onEventMainThread(ReUpdateEvent event) {
        if (event != null) {
            // 需要通知游戏更新
            UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnReUpdate", "");
        }
    }

    public void onEventMainThread(UserTagRefreshEvent event) {
        if (event != null) {
            UnityPlayerActivity.queryUserTag(true);
            LevelBridge.reqLevelCf();
        }
    }

    public void onEventMainThread(LevelConfigEvent event) {
        if (event != null && event.updated) {
            // 关卡配置更新
            LevelBridge.reqLevelCf();
        }
    }


}
