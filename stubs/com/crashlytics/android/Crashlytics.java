// Stand-in for the Crashlytics kit: does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
