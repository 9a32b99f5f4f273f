package wecare.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListView;

import wecare.app.widget.PinnedHeaderListView;

/**
 * A pull-to-refresh list whose list pins its section headers.
 */
public class PinnedHeaderPullToRefreshListView extends PullToRefreshListView {

    public PinnedHeaderPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new MyPinnedHeaderListView(context, null);
    }

    /**
     * Scrolls the list to an adapter position (the pull header row comes before it).
     */
    public void setSelection(int position) {
        ListView listView = getRefreshableView();
        listView.setSelection(position + listView.getHeaderViewsCount());
    }

    /**
     * Clicks report raw list positions, which count the pull header row.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public static class MyPinnedHeaderListView extends PinnedHeaderListView {

        public MyPinnedHeaderListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
