// Stand-in for the SDK's fullscreen ad listener.
package com.fw.basemodules.ad.fullscreen.listener;

import com.fw.basemodules.ad.fullscreen.model.AdError;
import com.fw.basemodules.ad.fullscreen.unit.FullscreenAd;

import org.json.JSONObject;

public interface FullscreenAdListener {
    void onRewarded();

    void onClosed();

    void onStarted();

    void onAdShown(FullscreenAd ad);

    void onAdClicked(FullscreenAd ad);

    void onAdEvent(int event, String name, String value);

    void onAdLoaded(FullscreenAd ad);

    void onAdFailed(AdError error);

    void onAdData(FullscreenAd ad, int type, JSONObject data);

    void onLoadFailed(int code);
}
