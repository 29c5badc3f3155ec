package com.beldara.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The letter index of a contact list: a column of section letters along the right edge of the
 * list. Touching or dragging over a letter jumps the list to the first item of that section. The
 * letters come from the list's adapter, which must be a SectionIndexer; without one no column is
 * drawn. It also remembers where the last touch on the list went down, so a click can tell which
 * part of a row was hit.
 */
public class IndexScroller {
    /**
     * At density 2 the column is 48 px wide.
     */
    private static final float COLUMN_WIDTH_DP = 24;
    /**
     * Scaled by scaledDensity, so the letters follow the user's font size setting.
     */
    private static final float TEXT_SIZE_SP = 12;

    private final ListView mListView;
    private final float mDensity;
    private final float mScaledDensity;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mColumnRect = new RectF();
    private boolean mShown;
    private boolean mIndexing;
    /**
     * -1 stands for "no touch yet", because 0 is a valid x.
     */
    private float mLastTouchDownEventX = -1;

    public IndexScroller(ListView listView) {
        mListView = listView;
        mDensity = listView.getResources().getDisplayMetrics().density;
        mScaledDensity = listView.getResources().getDisplayMetrics().scaledDensity;
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(TEXT_SIZE_SP * mScaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Translucent black, about a quarter opaque. It is only drawn while a finger is on the
        // column.
        mBackgroundPaint.setColor(Color.argb(0x40, 0, 0, 0));
    }

    /**
     * The x of the last ACTION_DOWN on the list, in the list's coordinates; -1 before any touch.
     */
    public float getLastTouchDownEventX() {
        return mLastTouchDownEventX;
    }

    public void setShown(boolean shown) {
        mShown = shown;
        // Showing or hiding always ends an ongoing drag. Later moves then go to the list.
        mIndexing = false;
    }

    public void onSizeChanged(int w, int h) {
        float width = COLUMN_WIDTH_DP * mDensity;
        // The column spans the full height at the right edge. With w = 720 and density 2, it runs
        // from x 672 to 720.
        mColumnRect.set(w - width, 0, w, h);
    }

    private Object[] getSections() {
        ListAdapter adapter = mListView.getAdapter();
        if (adapter instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) adapter).getSections();
            // An empty section array counts like no SectionIndexer: nothing is drawn and no touch
            // is taken.
            if (sections != null && sections.length > 0) {
                return sections;
            }
        }
        return null;
    }

    public void draw(Canvas canvas) {
        Object[] sections = mShown ? getSections() : null;
        if (sections == null) {
            return;
        }
        if (mIndexing) {
            canvas.drawRect(mColumnRect, mBackgroundPaint);
        }
        float cellHeight = mColumnRect.height() / sections.length;
        // ascent() is negative, so this puts the text's middle at the cell's middle. For example,
        // 1080 px over 27 sections gives 40 px cells.
        float textOffset = (cellHeight - mTextPaint.ascent() - mTextPaint.descent()) / 2;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), mColumnRect.centerX(),
                    mColumnRect.top + cellHeight * i + textOffset, mTextPaint);
        }
    }

    /**
     * Takes the touches that go down on the letter column and returns true for them; other
     * touches are only noted and left to the list.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Noted on every down, also outside the column and when the index is hidden.
                mLastTouchDownEventX = ev.getX();
                // Only a touch that goes down inside the column starts indexing. A drag from the
                // rows onto the column stays with the list.
                if (mShown && getSections() != null && mColumnRect.contains(ev.getX(), ev.getY())) {
                    mIndexing = true;
                    jumpTo(ev.getY());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIndexing) {
                    jumpTo(ev.getY());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIndexing) {
                    mIndexing = false;
                    mListView.invalidate();
                    return true;
                }
                return false;
            default:
                // While indexing, other actions, such as a second finger, are taken too.
                return mIndexing;
        }
    }

    private void jumpTo(float y) {
        Object[] sections = getSections();
        if (sections == null) {
            return;
        }
        // For example, y 500 on a 1080 px column with 27 sections gives 12.5, truncated to section
        // 12. The clamp keeps drags above or below the column on the first or last section.
        int section = (int) ((y - mColumnRect.top) / mColumnRect.height() * sections.length);
        section = Math.max(0, Math.min(section, sections.length - 1));
        int position = ((SectionIndexer) mListView.getAdapter()).getPositionForSection(section);
        // A negative position, which comes from an empty list, would not be a valid selection.
        if (position >= 0) {
            mListView.setSelection(position);
        }
        // Redraws so the background stays shown during the drag.
        mListView.invalidate();
    }
}
