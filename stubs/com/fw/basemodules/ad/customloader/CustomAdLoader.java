// Stand-in for the SDK's custom ad loader: a load fills, on the main thread, with a placeholder ad
// kept in CustomAdCache for its id.
package com.fw.basemodules.ad.customloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fw.basemodules.ad.custom.CustomAdCache;
import com.fw.basemodules.ad.custom.CustomAdShower;
import com.fw.basemodules.ad.loader.handle.AdHandle;
import com.fw.basemodules.ad.loader.listener.AdListener;
import com.fw.basemodules.ad.loader.model.AdCacheEntry;
import com.fw.basemodules.ad.loader.model.FillInfo;

public class CustomAdLoader {
    private final int adId;
    private AdListener listener;

    public CustomAdLoader(Context context, int adId) {
        this.adId = adId;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                CustomAdCache.put(adId, new AdCacheEntry(new AdHandle(listener), 0));
                if (listener != null) listener.onFilled(new FillInfo(adId));
            }
        });
    }

    public boolean show() {
        return CustomAdShower.show(adId);
    }
}
