// Stand-in for the SDK's partner identifiers: this host has none, so both are empty.
package com.fw.basemodules.ptoer;

import android.content.Context;

public class IdentifierProvider {
    public static String[] getIdentifiers(Context context) {
        return new String[]{"", ""};
    }
}
