package wecare.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same fully expanded grid as MyGridView.
 */
public class ExpandedGridView extends MyGridView {

    public ExpandedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
