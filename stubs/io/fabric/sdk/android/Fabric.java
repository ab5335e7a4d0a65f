// Stand-in for Fabric's kit setup: no crash-report service here, so it does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Ignores its arguments, unlike Fabric, which initializes each given kit.
     */
    public static void with(Context context, Object... kits) {
    }
}
