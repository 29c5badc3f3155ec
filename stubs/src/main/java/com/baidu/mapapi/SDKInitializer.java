// Stand-in for the Baidu map SDK's SDKInitializer. The stand-in map needs no set-up, so this does
// nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
