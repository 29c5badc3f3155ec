// Stand-in for the pinnedheaderlistview library's PinnedHeaderListView: a ListView that, with a
// SectionedBaseAdapter, keeps the header of the topmost section drawn at the top while scrolling
// (pushed up by the next section's header).
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
    private View pinnedHeader;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedHeader = null;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter a = getAdapter();
        if (!(a instanceof SectionedBaseAdapter) || getChildCount() == 0) return;
        SectionedBaseAdapter adapter = (SectionedBaseAdapter) a;
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= adapter.getCount()) return;
        View firstChild = getChildAt(0);
        // The section's own header row is fully in view: nothing to pin.
        if (adapter.isSectionHeader(first) && firstChild.getTop() >= getPaddingTop()) return;
        int section = adapter.getSectionForPosition(first);
        if (section < 0) return;
        pinnedHeader = adapter.getSectionHeaderView(section, pinnedHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinnedHeader.getMeasuredHeight();
        pinnedHeader.layout(0, 0, width, height);
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int pos = first + i;
            if (pos >= adapter.getCount()) break;
            if (adapter.isSectionHeader(pos)) {
                int top = getChildAt(i).getTop();
                if (top < getPaddingTop() + height) offset = top - getPaddingTop() - height;
                break;
            }
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        canvas.clipRect(0, 0, width, height);
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(save);
    }
}
