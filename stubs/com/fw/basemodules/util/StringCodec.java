// Stand-in for the SDK's string codec. encode is Base64, which the protocol needs. decode does not
// decode: the code hides its own strings with it, so it hands its argument back unchanged.
package com.fw.basemodules.util;

import android.util.Base64;

public class StringCodec {
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decode(String text, String charset) {
        return text;
    }
}
