/*
 * Builds a JSON config string for an ad type from the first slot of its stored placement config,
 * and finds an enabled ad unit of a type in the loaded unit list. For type 8, getAdConfigJson
 * first checks the device ID against a fixed list, and a match gives null before any config is
 * read. findAd makes a new AdUnitLoader on each call and returns the first unit that matches.
 */
package com.fenvidor.puzzle.game.connect.ads;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.ad.placement.AdSource;
import com.fw.basemodules.ad.placement.PlacementConfig;
import com.fw.basemodules.ad.placement.PlacementConfigs;
import com.fw.basemodules.ad.remote.AdUnitLoader;
import com.fw.basemodules.adunit.AdUnitList;
import com.fw.basemodules.adunit.AdUnits;
import com.fw.basemodules.util.DeviceIdUtils;
import com.fenvidor.puzzle.game.connect.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigUtils {
    public static String getAdConfigJson(int adType) {
        // Only type 8 goes through the device check; every other type reads its config directly.
        if (adType == 8) {
            if (isTestDevice()) {
                return null;
            }
        }
        JSONObject result = null;
        PlacementConfig ac = PlacementConfigs.get(MyApplication.instance, adType);
        // A null config, a null slot list or an empty slot list all give null, and only slot 0 is
        // ever turned into JSON.
        if (ac != null
                && ac.slots != null
                && !ac.slots.isEmpty()) {
            PlacementConfig.Slot slot = ac.slots.get(0);
            // A slot with null sources gives null rather than a config with an empty "ads" array.
            if (slot.sources != null) {
                try {
                    result = new JSONObject();
                    result.put("enable", 1);
                    result.put("style", slot.style);
                    result.put("load_type", slot.loadType);
                    // Long division truncates, so a displayInterval of 2500 is written as 2 and
                    // 999 as 0.
                    result.put("display_interval", slot.displayInterval / 1000L);
                    JSONArray array = new JSONArray();
                    for (AdSource a : slot.sources) {
                        JSONObject item = new JSONObject();
                        item.put("ad_network", a.network);
                        item.put("key", a.key);
                        item.put("priority", a.priority);
                        item.put("weight", a.weight);
                        item.put("key_style", a.keyStyle);
                        array.put(item);
                    }
                    result.put("ads", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failure partway through drops the partly filled object, so callers get
                    // null rather than incomplete JSON.
                    result = null;
                }
            }
        }
        return null == result ? null : result.toString();
    }

    private static boolean isTestDevice() {
        String deviceID = DeviceIdUtils.getDeviceId(MyApplication.instance);
        // A null or empty device ID never matches, so such devices are treated as not listed.
        if (!TextUtils.isEmpty(deviceID)) {
            String[] testDevices = getTestDeviceIds();
            for (String id : testDevices) {
                if (id.equals(deviceID)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String[] getTestDeviceIds() {
        return new String[]{
                "00000000-2915-9ec4-6578-f2fe0033c587",
                "00000000-7594-ed53-ffff-ffff9c8c4647",
                "ffffffff-d02c-9b28-ffff-ffff8b77ded6",
                "ffffffff-80bb-1957-3462-4404269d4713",
        };
    }

    public static AdUnits.Unit findAd(Context context, int adType) {
        AdUnitList.Result response = new AdUnitLoader(context).load();
        // A null or empty result gives null. Units that are disabled or have a count of 0 are
        // skipped, and the first match in list order wins.
        if (null != response
                && response.size() > 0) {
            for (AdUnits.Unit ad : response.getUnits()) {
                if (ad.getType() == adType
                        && ad.isEnabled()
                        && ad.getCount() > 0) {
                    return ad;
                }
            }
        }
        return null;
    }
}
