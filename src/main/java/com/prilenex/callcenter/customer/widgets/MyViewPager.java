package com.prilenex.callcenter.customer.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe can be turned off. With scrolling off it takes no touch events at all, so
 * the pages change only through setCurrentItem and the touches go to the pages themselves.
 */
public class MyViewPager extends ViewPager {
    private boolean mScrollble = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns swiping between pages on or off. It is on until this is called.
     */
    public void setScrollble(boolean scrollble) {
        mScrollble = scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, the pager's own handler is never called. No drag can start, and the
        // child keeps the gesture.
        return mScrollble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed.
        return mScrollble && super.onTouchEvent(ev);
    }
}
