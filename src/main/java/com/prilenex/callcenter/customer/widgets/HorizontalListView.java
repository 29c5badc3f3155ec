package com.prilenex.callcenter.customer.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list whose items stand side by side in one row and that the user drags sideways. It holds one
 * child for every item of the adapter (meant for short lists such as the goods of an order), is as
 * high as its highest item when its height is wrap_content, and reports a tap on an item to the
 * OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Starts true, so the first measure asks the adapter for its views.
     */
    private boolean mDataChanged = true;
    private int mContentWidth;
    private int mSelectedPosition = INVALID_POSITION;
    private final GestureDetector mGestureDetector;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            // The old data is gone, so the row goes back to its start.
            scrollTo(0, 0);
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once the user drags sideways, the parent (for example a vertical list) may not
                // take the gesture away.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the old x minus the new x, so dragging to the left scrolls the row
                // to the right.
                scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are laid out in content coordinates, so the scroll is added to the tap
                // before hit-testing.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()
                            && y >= child.getTop() && y < child.getBottom()) {
                        // Child i is item i, because fillViews makes one child per item, in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mSelectedPosition = INVALID_POSITION;
        mDataChanged = true;
        // The old children belong to the old adapter and are not handed to the new one.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // The position doubles as a child index, since there is one child per item.
        if (mSelectedPosition < 0 || mSelectedPosition >= getChildCount()) {
            return null;
        }
        return getChildAt(mSelectedPosition);
    }

    /**
     * Selects the item and scrolls the row so that it starts at the left edge, as far as the row
     * can scroll.
     */
    @Override
    public void setSelection(int position) {
        mSelectedPosition = position;
        View child = getSelectedView();
        if (child != null) {
            // Clamped, so the last items stop where the row ends instead of reaching the left
            // edge.
            scrollTo(clampScroll(child.getLeft() - getPaddingLeft()), 0);
        }
    }

    /**
     * Gets a view for every item of the adapter, giving it the child it had at that place before
     * to reuse.
     */
    private void fillViews() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // All views are collected before the old children are removed, so those children can still
        // be offered as convertView.
        View[] views = new View[count];
        for (int i = 0; i < count; i++) {
            View convertView = i < getChildCount() ? getChildAt(i) : null;
            views[i] = mAdapter.getView(i, convertView, this);
        }
        removeAllViewsInLayout();
        for (View view : views) {
            LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                // addViewInLayout needs non-null params, so views that have none get wrap_content.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // This runs inside measure or layout. preventRequestLayout keeps it from asking for
            // another layout pass.
            addViewInLayout(view, -1, lp, true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            fillViews();
        }
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int maxHeight = 0;
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // The width is left unconstrained, so every item keeps its natural width and the row
            // scrolls instead of squeezing items.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // The height follows the row's spec minus padding, so match_parent items fill the row.
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            totalWidth += child.getMeasuredWidth();
        }
        setMeasuredDimension(
                resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mDataChanged) {
            // The data changed after the last measure; take the new views at their measured size.
            fillViews();
            // Measured again at the size already given, so the new children have measured sizes
            // before they are placed.
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Used by clampScroll. For example, items 100, 150 and 200 wide give 450.
        mContentWidth = x - getPaddingLeft();
        // A shorter list can leave the old scroll past the new end, so the scroll is pulled back
        // within range.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    private int clampScroll(int scrollX) {
        // For example, content 450 wide in a 300 px row with 10 px padding on each side gives a
        // max scroll of 450 - 280 = 170. Content narrower than the row gives 0.
        int maxScroll = Math.max(0, mContentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
        return Math.max(0, Math.min(scrollX, maxScroll));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onDown returns true, so the detector keeps getting the moves and the up that follow.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
