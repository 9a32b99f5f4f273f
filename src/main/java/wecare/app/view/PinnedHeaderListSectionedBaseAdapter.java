package wecare.app.view;

import wecare.app.widget.SectionedBaseAdapter;

/**
 * The same sectioned adapter base as SectionedBaseAdapter, for the pinned pull-to-refresh list.
 */
public abstract class PinnedHeaderListSectionedBaseAdapter extends SectionedBaseAdapter {
}
