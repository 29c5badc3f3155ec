package com.beldara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.beldara.widget.IndexScroller;

/**
 * Contact list with a letter index along its right edge (see IndexScroller). Fast scrolling means
 * that index here: setFastScrollEnabled shows or hides it instead of the platform's scroll thumb.
 */
public class ExampleContactListView extends ListView {
    private IndexScroller mScroller;

    public ExampleContactListView(Context context) {
        super(context);
        // Created after super(), so calls made from inside ListView's constructor see mScroller as
        // null.
        mScroller = new IndexScroller(this);
    }

    public ExampleContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new IndexScroller(this);
    }

    public IndexScroller getScroller() {
        return mScroller;
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        // ListView's constructor may call this before the scroller exists.
        if (mScroller != null) {
            mScroller.setShown(enabled);
            // Before the first layout getWidth() is 0 and the column gets no usable area.
            // onSizeChanged sets it again once the size is known.
            mScroller.onSizeChanged(getWidth(), getHeight());
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mScroller.onSizeChanged(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after the rows so the letters lie on top of them.
        mScroller.draw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The scroller sees every touch before the rows do, so it can note the down x. When it
        // returns true, the list never gets the gesture.
        if (mScroller.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
