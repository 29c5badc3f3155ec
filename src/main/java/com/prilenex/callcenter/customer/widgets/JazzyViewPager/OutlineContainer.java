package com.prilenex.callcenter.customer.widgets.JazzyViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame a JazzyViewPager wraps each page in. The page is its only child, which is why the
 * adapters' isViewFromObject compare the object with getChildAt(0).
 */
public class OutlineContainer extends FrameLayout {

    /**
     * JazzyViewPager.addView builds it with this constructor and adds the page as its single
     * child.
     */
    public OutlineContainer(Context context) {
        super(context);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
