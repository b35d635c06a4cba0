// Stand-in for Fabric, the crash-report services' host, which can't be reached here: it starts no
// kit and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
