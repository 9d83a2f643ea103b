/*
 * Reports ad events in two ways. sendLog builds a one-entry JSON array from an AdLogInfo on a new
 * thread and posts it with AdLogRequest. sendImpressionLog writes a debug line and passes the
 * event to AdEventLogger as "imp". onImpression stores placement, platform and ad type in an
 * AdLogInfo as placement, slotGroup and slotIndex, then goes through sendLog.
 */
package com.fenvidor.puzzle.game.connect.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fw.basemodules.ad.stats.AdEventLogger;
import com.fw.basemodules.tracking.model.AdLogInfo;
import com.fw.basemodules.util.DeviceStatus;
import com.fenvidor.puzzle.game.connect.MyApplication;

import lib.http.json.JsonArray;
import lib.http.json.JsonException;
import lib.http.json.JsonObject;

public class TrackAdUtils {

    public static void sendLog(final Context context, final AdLogInfo info) {
        new Thread() {
            @Override
            public void run() {
                // The install-source lookup and the request both run on this new thread, away from
                // the caller's thread.
                String installSource = DeviceStatus.getInstance(context).getSource();
                JsonArray data = new JsonArray();
                try {
                    JsonObject jo = new JsonObject();
                    jo.put("logType", 1);
                    jo.put("placement", info.placement);
                    jo.put("source", installSource);
                    jo.put("adType", info.adType);
                    jo.put("count", 1);
                    jo.put("callToAction", info.callToAction);
                    // cache_usage is left out of the entry when it is null or empty.
                    if (!TextUtils.isEmpty(info.cacheUsage)) {
                        jo.put("cache_usage", info.cacheUsage);
                    }

                    // With slotGroup 3, slotIndex 2 and slotSubIndex 1 the slotId is "3-2-1". A
                    // negative slotSubIndex gives "3-2".
                    if (info.slotSubIndex >= 0) {
                        jo.put("slotId", info.slotGroup + "-" + info.slotIndex + "-" + info.slotSubIndex);
                    } else {
                        jo.put("slotId", info.slotGroup + "-" + info.slotIndex);
                    }

                    data.put(jo);
                } catch (JsonException e) {
                    e.printStackTrace();
                }
                // If building the entry fails, data.put is skipped and the request is still sent,
                // with an empty array.
                AdLogRequest request = new AdLogRequest(context, data);
                request.request();
            }
        }.start();
    }

    public static void onImpression(String placement, int platform, int adType) {
        AdLogInfo info = new AdLogInfo();
        info.placement = placement;
        info.slotGroup = platform;
        info.slotIndex = adType;
        TrackAdUtils.sendLog(MyApplication.instance, info);
    }

    public static void sendImpressionLog(String network, String adKey, int adType) {
        Log.d("imp", network + "," + adKey + "," + adType);
        AdEventLogger.logEvent(MyApplication.instance,
                network,
                "imp",
                adKey,
                adType,
                "");
    }
}
