// Stand-in for the pinnedheaderlistview library's SectionedBaseAdapter: lays out the sections one
// after another, each as its header row followed by its item rows, and maps a flat list position to
// (section, position in section). Header rows and item rows are recycled separately.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) count += getCountForSection(s) + 1;
        return count;
    }

    /** Section of the flat position, or -1 past the end. */
    final int getSectionForPosition(int position) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int end = start + getCountForSection(s) + 1;
            if (position < end) return s;
            start = end;
        }
        return -1;
    }

    /** Position inside its section, or -1 for a header row. */
    final int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int end = start + getCountForSection(s) + 1;
            if (position < end) return position - start - 1;
            start = end;
        }
        return -1;
    }

    final boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return section < 0 || inSection < 0 ? null : getItem(section, inSection);
    }

    @Override
    public long getItemId(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return section < 0 || inSection < 0 ? -1 : getItemId(section, inSection);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return inSection < 0 ? getSectionHeaderView(section, convertView, parent)
                : getItemView(section, inSection, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    /** Header rows are not clickable. */
    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeader(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
}
