package wecare.app.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * The definition of an adapter whose items may be pinned section headers.
 */
public interface PinnedSectionedHeaderAdapter {

    /**
     * This method indicates if the item at position <code>position</code> is a
     * section.
     * 
     * @param position
     *            The position of the assumed section.
     * @return <code>true</code> if the item at <code>position</code> is a
     *         section and <code>false</code> otherwise.
     */
    boolean isSectionHeader(int position);

    /**
     * Returns the view type of the section header at the specified position.
     * 
     * @param position
     * @return the view type of the header returned by
     *         {@link #getSectionHeaderView(int, View, ViewGroup)}
     */
    int getSectionHeaderViewType(int position);

    /**
     * Returns the number of items in the adapter.
     * 
     * @return
     */
    int getCount();

    /**
     * Returns the section for the specified position.
     * 
     * @param position
     * @return
     */
    int getSectionForPosition(int position);

    /**
     * Gets a View that displays the data for a section header item at the specified position in the data set. If you are just
     * updating one view, simply use the view that is passed in via
     * <code>convertView</code> (if non-null) and modify it before returning
     * it. If convertView is non-null but not the correct view to return for
     * the specified position, this method is responsible for removing the view
     * that was previously passed from the list's view recycler.
     * 
     * @param position
     *            Position of the item whose data we want within the adapter's
     *            data set.
     * @param convertView
     *            View to recycle. Can be null.
     * @param parent
     *            ViewGroup containing the views this View will eventually be
     *            attached to.
     * @return A view for the given section.
     */
    View getSectionHeaderView(int position, View convertView, ViewGroup parent);
}
