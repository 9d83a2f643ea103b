// Stand-in for the SDK's ad loaded for several ids at once.
package com.fw.basemodules.ad.loader.model;

import com.fw.basemodules.ad.loader.handle.AdHandle;
import com.fw.basemodules.ad.loader.listener.AdListener;

public class MultiLoadAd extends AdHandle {
    public MultiLoadAd(AdListener listener) {
        super(listener);
    }
}
