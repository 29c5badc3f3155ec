package com.prilenex.callcenter.customer.widgets.JazzyViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * ViewPager that turns its pages like the faces of a cube while they slide. Each page the adapter
 * adds is wrapped in an OutlineContainer. The adapter registers the object of a page with
 * setObjectForPosition so that destroyItem can find the page again with findViewFromObject.
 */
public class JazzyViewPager extends ViewPager {

    /**
     * CubeOut turns the pages as the outside of a cube, CubeIn as the inside.
     */
    public enum TransitionEffect {
        /**
         * CubeIn is the default effect: the ternary in transformPage negates the angle for
         * anything that is not CubeOut.
         */
        CubeIn,
        CubeOut
    }

    private static final float CUBE_ANGLE = 90.0f;

    private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(final TransitionEffect effect) {
        // The first argument asks ViewPager to draw the pages in reverse order while the
        // transformer runs.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Position is the page's offset from the current page in page widths. At -1 or
                // beyond, or 1 or beyond, the page is fully off screen.
                if (position <= -1 || position >= 1) {
                    // Off screen: drop the turn so the page is flat when it comes back.
                    page.setRotationY(0);
                    return;
                }
                // Each page turns about the edge it shares with its neighbour, so the two faces
                // meet like a cube's corner. A page left of centre turns about its right edge.
                page.setPivotX(position < 0 ? page.getWidth() : 0);
                page.setPivotY(page.getHeight() * 0.5f);
                // Halfway through a swipe, position -0.5 gives -45 degrees for CubeOut and +45 for
                // CubeIn.
                float angle = CUBE_ANGLE * position;
                page.setRotationY(effect == TransitionEffect.CubeOut ? angle : -angle);
            }
        });
    }

    public void setObjectForPosition(Object obj, int position) {
        // A second registration for the same position replaces the first. Entries are never
        // removed.
        mObjs.put(Integer.valueOf(position), obj);
    }

    /**
     * The child (a page's OutlineContainer) that the adapter says holds the object registered for
     * position, or null when no object was registered or its page is gone.
     */
    public View findViewFromObject(int position) {
        Object o = mObjs.get(Integer.valueOf(position));
        if (o == null || getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (getAdapter().isViewFromObject(v, o)) {
                return v;
            }
        }
        return null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child that is already wrapped goes in as it is, so no page is wrapped twice.
        if (child instanceof OutlineContainer) {
            super.addView(child, index, params);
            return;
        }
        OutlineContainer container = new OutlineContainer(getContext());
        container.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        super.addView(container, index, params);
    }
}
