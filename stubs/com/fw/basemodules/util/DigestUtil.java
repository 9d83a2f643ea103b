// Stand-in for the SDK's digest helper: digest puts the MD5 of a text before it, so that the
// server can check it; isFlagged tells whether the device has an su binary.
package com.fw.basemodules.util;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public class DigestUtil {
    public static String digest(String text) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, md5)) + text;
    }

    public static boolean isFlagged(Context context) {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }
}
