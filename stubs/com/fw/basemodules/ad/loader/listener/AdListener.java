// Stand-in for the SDK's ad listener.
package com.fw.basemodules.ad.loader.listener;

import com.fw.basemodules.ad.loader.handle.AdHandle;
import com.fw.basemodules.ad.loader.model.FillInfo;

import org.json.JSONObject;

public interface AdListener {
    void onStart();

    void onImpression(AdHandle handle);

    void onClick(AdHandle handle);

    void onAdError(int reason, String message, String adTypeName);

    void onLoaded(AdHandle handle);

    void onFilled(FillInfo filledInfo);

    void onAdNetworkResult(AdHandle handle, int adNetworkType, JSONObject extra);

    void onFailed(int errorCode);

    void onRewarded();

    void onClosed();
}
