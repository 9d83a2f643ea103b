// Stand-in for the SDK's standard ad loader: a load fills, on the main thread, with a placeholder
// ad that goes into AdCache for its id, but only when the run gave a placement config for that id;
// else it fails as a network with no fill does. show shows that ad and recycles it.
package com.fw.basemodules.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.fw.basemodules.ad.loader.handle.AdHandle;
import com.fw.basemodules.ad.loader.listener.AdListener;
import com.fw.basemodules.ad.loader.model.AdCacheEntry;
import com.fw.basemodules.ad.placement.PlacementConfigs;

public class AdLoader {
    private static final int NO_FILL = 3;
    private final Context context;
    private final int adId;
    private AdListener listener;

    public AdLoader(Context context, int adId) {
        this.context = context;
        this.adId = adId;
    }

    public void setTimeout(long millis) {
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
                AdHandle ad = new AdHandle(listener);
                AdCache.getInstance().put(adId, new AdCacheEntry(ad, 0));
                if (listener != null) listener.onLoaded(ad);
            }
        });
    }

    public boolean show(ViewGroup container) {
        AdCacheEntry entry = AdCache.getInstance().getCachedEntry(adId);
        if (entry == null) return false;
        AdCache.getInstance().recycle(adId, entry);
        return entry.ad.show(container);
    }
}
