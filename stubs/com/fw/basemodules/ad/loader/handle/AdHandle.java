// Stand-in for the SDK's loaded ad: a placeholder that, shown, reports impression, reward and
// close to the listener it was loaded with; a run may click it (click), which reports onClick there.
package com.fw.basemodules.ad.loader.handle;

import android.view.ViewGroup;

import com.fw.basemodules.ad.loader.listener.AdListener;

public class AdHandle {
    private final AdListener listener;

    public AdHandle(AdListener listener) {
        this.listener = listener;
    }

    public boolean show(ViewGroup container) {
        if (listener != null) {
            listener.onImpression(this);
            listener.onRewarded();
            listener.onClosed();
        }
        return true;
    }

    public void click() {
        if (listener != null) listener.onClick(this);
    }
}
