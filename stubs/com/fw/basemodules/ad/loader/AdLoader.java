// Stand-in for the SDK's standard ad loader: a load fills, on the main thread, with a placeholder
// ad that goes into AdCache for its id; show shows that ad and recycles it.
package com.fw.basemodules.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.fw.basemodules.ad.loader.handle.AdHandle;
import com.fw.basemodules.ad.loader.listener.AdListener;
import com.fw.basemodules.ad.loader.model.AdCacheEntry;

public class AdLoader {
    private final int adId;
    private AdListener listener;

    public AdLoader(Context context, int adId) {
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
