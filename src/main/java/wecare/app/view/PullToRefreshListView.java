package wecare.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. The pull header is the list's one header view, so raw click
 * positions of the list are adapter positions plus one.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = createListView(context, attrs);
        listView.addHeaderView(getHeaderLayout(), null, false);
        return listView;
    }

    /**
     * The list inside; it gets no XML attributes, which stay with this view.
     */
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new ListView(context, null);
    }

    @Override
    protected boolean isReadyForPull() {
        ListView listView = getRefreshableView();
        // The pull header has no height until pulled, so the list leaves it out of its children.
        return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() <= 1
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }
}
