// Stand-in for the SDK's fullscreen ad error.
package com.fw.basemodules.ad.fullscreen.model;

public class AdError {
    public final int code;

    public AdError(int code) {
        this.code = code;
    }
}
