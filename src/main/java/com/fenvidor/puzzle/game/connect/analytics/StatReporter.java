/*
 * Posts install and usage statistics to the host from AppInfoProvider, each request on its own new
 * thread, and each request carries a fingerprint parameter built by attachFingerprint. The
 * referrer report keeps the referrer in default SharedPreferences until a send gets a 2xx
 * response, so a later call with no referrer argument can retry a failed send.
 */
package com.fenvidor.puzzle.game.connect.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import lib.http.json.JsonException;
import lib.http.json.JsonObject;
import lib.http.client.core.HttpResponse;
import lib.http.client.core.RequestConverter;

import com.fw.basemodules.AppInfoProvider;
import com.fw.basemodules.net.RequestBuilder;
import com.fw.basemodules.util.ShiftCipher;
import com.fw.basemodules.util.StringCodec;
import com.fenvidor.puzzle.game.connect.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatReporter {
    public static void reportActive(Context context) {
        sendStat(context, "stat/active", null, null);
    }

    public static void reportLogin(Context context) {
        sendStat(context, "stat/login", null, null);
    }

    public static void reportReferrer(final Context context, String referrer) {


        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty argument falls back to the referrer saved by an earlier failed send, if there
        // is one.
        if (TextUtils.isEmpty(referrer)) {
            referrer = pref.getString("INSTALL_REFERRER", null);
            Log.d("SC", "Restore referrer from preference:" + referrer);
        }
        if (!TextUtils.isEmpty(referrer)) {
            Map<String, String> params = new HashMap<>();
            params.put("refer", referrer);
            Log.d("SC", "Send referrer:" + referrer);

            final String finalReferrer = referrer;
            // The callbacks run on sendStat's worker thread; success drops the saved value and
            // failure stores it for the next call.
            sendStat(context, "stat/refer", params, new ReferrerCallback() {
                @Override
                public void onSuccess() {
                    pref.edit().remove("INSTALL_REFERRER").apply();
                }

                @Override
                public void onFailure() {
                    pref.edit().putString("INSTALL_REFERRER", finalReferrer).apply();
                }
            });
        }


    }

    private static void sendStat(final Context context, final String urlPath, final Map<String, String> postParams, final ReferrerCallback callback) {

        // Each call starts a fresh thread and returns at once; the outcome reaches the caller only
        // through the callback, which may be null.
        Thread thread = new Thread() {
            public void run() {

                try {

                    RequestBuilder builder = RequestBuilder.create(context, AppInfoProvider.getInstance(context).getHost());
                    builder.setConverter(new RequestConverter());
                    builder.setPath(urlPath);

                    if (postParams != null && postParams.size() > 0) {
                        Set<String> keyset = postParams.keySet();
                        for (String key : keyset) {
                            builder.addParam(key, postParams.get(key));
                        }
                    }

                    attachFingerprint(context, builder);

                    HttpResponse response = builder.build();
                    // Only status 200 through 299 counts as success; any other status or an
                    // exception calls onFailure.
                    if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }


            }
        };
        thread.start();
    }

    // Adds an encoded, randomly ordered device fingerprint to the request
    private static void attachFingerprint(Context context, RequestBuilder builder) {
        // Each installed check becomes 1 or 0, and t is the current time in whole seconds.
        Pair<Object, Object> hasGP = new Pair<Object, Object>("gp", Utility.isGooglePlayExist(context) ? 1 : 0);
        Pair<Object, Object> hasFB = new Pair<Object, Object>("fb", Utility.isFacebookExist(context) ? 1 : 0);
        Pair<Object, Object> version = new Pair<Object, Object>("v", "2.3.8");
        Pair<Object, Object> timestamp = new Pair<Object, Object>("t", System.currentTimeMillis() / 1000L);

        List<Pair<Object, Object>> list = new ArrayList<Pair<Object, Object>>();
        list.add(hasGP);
        list.add(hasFB);
        list.add(version);
        list.add(timestamp);

        // The shuffle only reorders the JSON keys; the same four keys are present each time.
        Collections.shuffle(list);

        JsonObject jsonObject = new JsonObject();
        for (Pair<Object, Object> pair : list) {
            try {
                // A failed put is logged and that key is left out of the fingerprint.
                jsonObject.put((String) pair.first, pair.second);
            } catch (JsonException e) {
                e.printStackTrace();
            }
        }

        // The JSON text is shifted by 7 with ShiftCipher, then its bytes in the platform default
        // charset are encoded with StringCodec and sent as agf.
        String fp = ShiftCipher.shift(jsonObject.toString(), 7);
        fp = StringCodec.encode(fp.getBytes());
        builder.addParam("agf", fp);

    }


    /**
     * Lets reportReferrer learn the outcome of its send; both methods are called from the
     * background thread, not from the caller's thread.
     */
    public interface ReferrerCallback {
        /**
         * Called when the request got a 2xx response.
         */
        void onSuccess();

        /**
         * Called when the request failed or got a non-2xx response.
         */
        void onFailure();
    }
}
