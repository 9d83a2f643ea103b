/*
 * Gathers device, install, region, locale and referrer details into one JSON object. That object
 * is digested, shifted by 15 and encoded into the string the request classes here send as a
 * header. Each value is read fresh on every call, and the only shared state read is
 * AnalyticsHelper.mUserGroupJson. Any exception makes the method return the literal text "null",
 * not a Java null.
 */
package com.fenvidor.puzzle.game.connect.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fw.basemodules.referrer.ReferrerProvider;
import com.fw.basemodules.region.RegionUtil;
import com.fw.basemodules.util.DeviceStatus;
import com.fw.basemodules.util.DeviceUtils2;
import com.fw.basemodules.util.DigestUtil;
import com.fw.basemodules.util.ShiftCipher;
import com.fw.basemodules.util.StringCodec;
import com.fw.basemodules.ptoer.IdentifierProvider;
import com.fenvidor.puzzle.game.connect.analytics.AnalyticsHelper;

import java.util.Locale;

import org.json.JSONObject;

public class ClientInfoBuilder {
    public static String buildEncodedInfo(Context context) {
        String encoded = null;
        try {
            // ids is indexed at 0 and 1, so IdentifierProvider must return at least two entries.
            String[] ids = IdentifierProvider.getIdentifiers(context);
            // When ids[0] is empty, the Google advertising ID is used instead, and the second id
            // is later replaced by the ss id from DeviceStatus.
            boolean useGaId = TextUtils.isEmpty(ids[0]);
            String gaid = useGaId?DeviceUtils2.getGoogleAdId(context):ids[0];
            JSONObject json = new JSONObject();
            /*
            sv: sdk版本
            de: 设备型号
            ud: UDID
            cn: 国家
            cv: 包版本号
            ad: 安卓ID
            gd: Google Ad ID
            nt: 网络类型
            it: 首次安装时间
            li: 最近一次安装时间
             */
            String udid = DeviceUtils2.getUdid(context);
            json.put("sv", Build.VERSION.SDK_INT);
            json.put("de", Build.MODEL);
            json.put("ud", udid);
            json.put("cn", RegionUtil.getRegion(context));
            json.put("cv", DeviceUtils2.getVersionName(context));
            // The Android ID is sent only when no advertising ID is available; otherwise "ad" is
            // an empty string.
            json.put("ad", TextUtils.isEmpty(gaid)? DeviceUtils2.getAndroidId(context):"");
            json.put("gd", gaid);
            json.put("nt", DeviceUtils2.getNetworkType(context));
            json.put("it", getInstallTime(context));
            json.put("li", getLastInstallTime(context));
            json.put("hf",DigestUtil.isFlagged(context)?1:0);
            json.put("iv", DeviceStatus.getInstance(context).getIdentityVersion());
            json.put("hl", Locale.getDefault().toString());

            // "rs" and "ss" are put even when no value is found, as empty strings, so the JSON
            // always has those keys.
            String rs =  ReferrerProvider.getReferrer(context);
            if (!TextUtils.isEmpty(rs)) {
                json.put("rs",rs);
            } else {
                json.put("rs","");
            }

            // With useGaId true, ids[1] is overwritten: for ids = {"", "x"}, "ss" carries the
            // DeviceStatus ss id, not "x".
            ids[1] = useGaId?getSsId(context):ids[1];
            if(!TextUtils.isEmpty(ids[1])){
                json.put("ss",ids[1]);
            }else{
                json.put("ss","");
            }
            // "tags" is added only when the user-group JSON from AnalyticsHelper is non-null and
            // has a non-zero length.
            if(AnalyticsHelper.mUserGroupJson!=null&&AnalyticsHelper.mUserGroupJson.length()>0){
                json.put("tags",AnalyticsHelper.mUserGroupJson);
            }
            // The order is: digest the JSON text, shift the result by 15, then encode the bytes of
            // the shifted text. getBytes() with no argument uses the platform default charset.
            encoded = ShiftCipher.shift(DigestUtil.digest(json.toString()), 15);
            encoded = StringCodec.encode(encoded.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            // Callers put this value into the header unchanged, so a failure sends the
            // four-character string "null".
            encoded = "null";
        }

        return encoded;
    }

    /**
     * These three helpers each read one value from the DeviceStatus singleton for the given
     * context.
     */
    public static long getInstallTime(Context context) {
        return DeviceStatus.getInstance(context).getInstallTime();
    }

    public static long getLastInstallTime(Context context) {
        return DeviceStatus.getInstance(context).getLastInstallTime();
    }

    public static String getSsId(Context context){
        return DeviceStatus.getInstance(context).getSsId();
    }
}
