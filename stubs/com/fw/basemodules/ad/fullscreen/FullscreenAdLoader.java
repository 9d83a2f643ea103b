// Stand-in for the SDK's fullscreen ad loader: a load fills, on the main thread, with a
// placeholder ad kept in FullscreenAdCache for its type.
package com.fw.basemodules.ad.fullscreen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fw.basemodules.ad.fullscreen.listener.FullscreenAdListener;
import com.fw.basemodules.ad.fullscreen.model.CachedAd;
import com.fw.basemodules.ad.fullscreen.unit.FullscreenAd;

public class FullscreenAdLoader {
    private final int type;
    private FullscreenAdListener listener;

    public FullscreenAdLoader(Context context, int type) {
        this.type = type;
    }

    public void setTimeout(long millis) {
    }

    public void setListener(FullscreenAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                FullscreenAd ad = new FullscreenAd(type, 0);
                FullscreenAdCache.getInstance().put(type, new CachedAd(ad));
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }
}
