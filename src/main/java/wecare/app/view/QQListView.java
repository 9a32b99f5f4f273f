/*
 * Draws the pinned header after the list's own children in dispatchDraw, asking the adapter for
 * the state of the first visible row and letting it fill the header view. dispatchDraw records
 * which group the header stands for and where its bottom edge is. The touch methods use these to
 * take any gesture that starts over the header and, on release there, expand or collapse that
 * group and tell the adapter.
 */
package wecare.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import wecare.app.R;

/**
 * An ExpandableListView that keeps the current group's header (R.layout.header) pinned at the
 * top, pushed up by the next group as it arrives. Tapping the pinned header taps its group.
 * The adapter must implement QQHeaderAdapter.
 */
public class QQListView extends ExpandableListView {

    public interface QQHeaderAdapter {
        /** Pinned header state for the first row shown: 0 hidden, 1 shown, 2 being pushed up. */
        int getQQHeaderState(int groupPosition, int childPosition);

        void configureQQHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    /**
     * Inflated once and never added as a child; it is measured, laid out and drawn by hand in
     * dispatchDraw.
     */
    private final View mHeaderView;
    /**
     * -1 when no header was drawn in the last pass, which turns off header touches.
     */
    private int mHeaderGroup = -1;
    private int mHeaderBottom;
    private boolean mHeaderTouched;

    public QQListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.header, this, false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Reset on every draw so a header hidden in this pass can't still catch taps.
        mHeaderGroup = -1;
        if (!(getExpandableListAdapter() instanceof QQHeaderAdapter) || getChildCount() == 0) {
            return;
        }
        QQHeaderAdapter adapter = (QQHeaderAdapter) getExpandableListAdapter();
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        int state = adapter.getQQHeaderState(group, child);
        // Nothing is pinned when the first row maps to no group or the adapter reports state 0.
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL || state == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mHeaderView.getMeasuredHeight();
        mHeaderView.layout(0, 0, width, height);
        int offset = 0;
        // Only state 2 moves the header, and the offset is zero or negative; e.g. a 60 px header
        // over a first row whose bottom is at 40 gives an offset of -20.
        if (state == 2) {
            // The row after the group's last child is the next group, which pushes the header up.
            offset = Math.min(0, getChildAt(0).getBottom() - height);
        }
        // Alpha fades with how much of the header shows: with that 60 px header at -20, 255*40/60
        // = 170. The max guards against a zero height.
        int alpha = 255 * (height + offset) / Math.max(height, 1);
        adapter.configureQQHeader(mHeaderView, group, child, alpha);
        mHeaderGroup = group;
        // Visible bottom edge, which the touch methods test to see whether a touch lands on the
        // header.
        mHeaderBottom = height + offset;
        canvas.save();
        // Drawn at the left padding, shifted up by the push offset.
        canvas.translate(getPaddingLeft(), offset);
        mHeaderView.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture at the down event; the whole gesture then stays with the
            // header.
            mHeaderTouched = mHeaderGroup >= 0 && ev.getY() < mHeaderBottom;
        }
        return mHeaderTouched || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mHeaderTouched) {
            return super.onTouchEvent(ev);
        }
        // A release still over the header toggles its group; lifting elsewhere does nothing.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() < mHeaderBottom) {
            QQHeaderAdapter adapter = (QQHeaderAdapter) getExpandableListAdapter();
            int group = mHeaderGroup;
            if (isGroupExpanded(group)) {
                collapseGroup(group);
                adapter.setGroupClickStatus(group, 0);
            } else {
                expandGroup(group);
                adapter.setGroupClickStatus(group, 1);
            }
            // setSelectedGroup scrolls so the toggled group's row comes to the top.
            setSelectedGroup(group);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Cleared at the end of the gesture so the next one goes to the list again.
            mHeaderTouched = false;
        }
        return true;
    }
}
