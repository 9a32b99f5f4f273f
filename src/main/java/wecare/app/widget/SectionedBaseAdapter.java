package wecare.app.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wecare.app.view.PinnedSectionedHeaderAdapter;

/**
 * A list adapter made of sections. The flat list holds, for each section in turn, one header row
 * followed by that section's items. Example: sections A(3) and B(2) give positions 0 = header A,
 * 1-3 = A's items, 4 = header B, 5-6 = B's items.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedSectionedHeaderAdapter {
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int index = getPositionInSectionForPosition(position);
        return index == -1 ? null : getItem(getSectionForPosition(position), index);
    }

    @Override
    public long getItemId(int position) {
        int index = getPositionInSectionForPosition(position);
        return index == -1 ? 0 : getItemId(getSectionForPosition(position), index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        return HEADER_VIEW_TYPE;
    }

    /**
     * The section holding the flat position; 0 for a position outside the list.
     */
    @Override
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            start += getCountForSection(i) + 1;
            if (position >= 0 && position < start) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The index of the flat position within its section; -1 for a header row or a position outside
     * the list.
     */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    @Override
    public boolean isSectionHeader(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount() && start <= position; i++) {
            if (position == start) {
                return true;
            }
            start += getCountForSection(i) + 1;
        }
        return false;
    }
}
