// Stand-in for the SDK's ad request headers: a header map, empty on this host.
package com.fw.basemodules.ad.remote;

import java.util.LinkedHashMap;

public class AdRequestHeaders extends LinkedHashMap<String, String> {
}
