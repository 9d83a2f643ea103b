// Stand-in for the SDK's fullscreen ad loader: a load fills, on the main thread, with a
// placeholder ad kept in FullscreenAdCache for its type, at the eCPM of the first placement of the
// enabled ad unit of that type the run gave; with no such unit it fails as a network with no fill does.
package com.fw.basemodules.ad.fullscreen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fw.basemodules.ad.fullscreen.config.AdUnitFinder;
import com.fw.basemodules.ad.fullscreen.listener.FullscreenAdListener;
import com.fw.basemodules.ad.fullscreen.model.CachedAd;
import com.fw.basemodules.ad.fullscreen.unit.FullscreenAd;
import com.fw.basemodules.adunit.AdUnits;

public class FullscreenAdLoader {
    private static final int NO_FILL = 3;
    private final Context context;
    private final int type;
    private FullscreenAdListener listener;

    public FullscreenAdLoader(Context context, int type) {
        this.context = context;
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
                AdUnits.Unit unit = AdUnitFinder.find(context, type);
                if (unit == null || unit.getPlacement(0) == null) {
                    if (listener != null) listener.onLoadFailed(NO_FILL);
                    return;
                }
                FullscreenAd ad = new FullscreenAd(type, unit.getPlacement(0).getEcpm());
                FullscreenAdCache.getInstance().put(type, new CachedAd(ad));
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }
}
