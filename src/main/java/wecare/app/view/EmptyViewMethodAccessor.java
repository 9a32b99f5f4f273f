package wecare.app.view;

import android.view.View;

/**
 * The basic contract for an internal interface that can be used to call
 * {@link AdapterView#setEmptyView(View)}.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Calls {@link AdapterView#setEmptyView(View)} on this instance.
     *
     * @param emptyView - View to set as Empty View
     */
    public void setEmptyView(View emptyView);

    /**
     * Calls {@link AdapterView#setEmptyView(View)} on this instance.
     *
     * @param emptyView - View to set as Empty View
     */
    public void setEmptyViewInternal(View emptyView);
}
