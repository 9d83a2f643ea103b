/*
 * Shared string constants: a base URL for logs and an analytics key.
 */
package com.fenvidor.puzzle.game.connect.util;

public class AdConfigKeys {
    public static final String logBaseUrl = "https://log.example";
    public static final String analyticsKey = "YOUR_ANALYTICS_KEY";
}
