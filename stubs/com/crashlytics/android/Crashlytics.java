// Stand-in for the Crashlytics crash-report kit: a kit that Fabric starts.
package com.crashlytics.android;

public class Crashlytics {
}
