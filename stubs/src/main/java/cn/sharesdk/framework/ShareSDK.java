// Stand-in for ShareSDK's core. The stand-in OnekeyShare uses Android's own share sheet, which needs
// no set-up, so initSDK does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
