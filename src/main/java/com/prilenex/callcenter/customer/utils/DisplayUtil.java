package com.prilenex.callcenter.customer.utils;

import android.content.Context;

/**
 * Unit conversion for sizes set from code.
 */
public class DisplayUtil {

    /**
     * dp to pixels for the screen of context, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up. For example, 10dp at density 1.5 gives
        // 15, and 3dp gives 4.5 + 0.5, which is 5.
        return (int) (dipValue * scale + 0.5f);
    }
}
