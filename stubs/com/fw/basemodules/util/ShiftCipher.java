// Stand-in for the SDK's shift cipher, which the game server's protocol needs: every character is
// moved by the given amount.
package com.fw.basemodules.util;

public class ShiftCipher {
    public static String shift(String text, int amount) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            out.append((char) (text.charAt(i) + amount));
        }
        return out.toString();
    }
}
