// Stand-in for the SDK's custom ad loader: a load fills, on the main thread, with a placeholder ad
// kept in CustomAdCache for its id, but only when the run gave a placement config for that id; else
// it fails as a network with no fill does.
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
import com.fw.basemodules.ad.placement.PlacementConfigs;

public class CustomAdLoader {
    private static final int NO_FILL = 3;
    private final Context context;
    private final int adId;
    private AdListener listener;

    public CustomAdLoader(Context context, int adId) {
        this.context = context;
        this.adId = adId;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (PlacementConfigs.get(context, adId) == null) {
                    if (listener != null) listener.onFailed(NO_FILL);
                    return;
                }
                CustomAdCache.put(adId, new AdCacheEntry(new AdHandle(listener), 0));
                if (listener != null) listener.onFilled(new FillInfo(adId));
            }
        });
    }

    public boolean show() {
        return CustomAdShower.show(adId);
    }
}
