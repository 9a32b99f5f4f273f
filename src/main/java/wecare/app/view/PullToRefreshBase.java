/*
 * Hosts one content view and drives a LoadingLayout header that subclasses place above the
 * content's first row. Touch handling is split in two: onInterceptTouchEvent watches each gesture
 * and takes it over once the finger has moved down more than the touch slop while the content is
 * at its top, and onTouchEvent then grows the header with the finger. mPulling and mRefreshing are
 * the shared state; while refreshing, no new pull starts until onRefreshComplete clears it.
 */
package wecare.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import wecare.app.R;

/**
 * A view whose content (the refreshable view) can be pulled down from its top to refresh. Pulling
 * past the header's height and letting go shows the refreshing label and calls the listener's
 * onPullDownToRefresh; the header stays until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public static enum Mode {
        DISABLED, PULL_FROM_START
    }

    public static interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final LoadingLayout mHeader;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Created before createRefreshableView runs, because subclasses add getHeaderLayout() to
        // their content inside that call.
        mHeader = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Creates the content view; it must show getHeaderLayout() above its first row.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the content shows its very top, so a pull down starts a refresh.
     */
    protected abstract boolean isReadyForPull();

    protected View getHeaderLayout() {
        return mHeader;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Both flags are ignored; the single header is returned whatever is asked.
     */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return mHeader;
    }

    /**
     * Ends a refresh and hides the header; does nothing when no refresh is going on.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        // Hiding uses the non-refreshing state, so the progress bar goes and the label falls back
        // to the pull text.
        mHeader.setVisibleHeight(0, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While pulling is off or a refresh runs, gestures go straight to the content.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull starts only on a downward move past the slop with the content at its top;
                // an upward or sideways move never sets mPulling.
                if (!mPulling && event.getY() - mDownY > mTouchSlop && isReadyForPull()) {
                    mPulling = true;
                    // Moving the start point by the slop keeps the header from jumping: its height
                    // is counted from where the pull was recognised, not from the down point.
                    mDownY += mTouchSlop;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the content, which gets a cancel;
        // later events come to onTouchEvent.
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPulling) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Halving the travel makes the pull stiff: e.g. 200 px of drag below the start
                // shows 100 px of header, and a drag back above the start clamps to 0.
                mHeader.setVisibleHeight((int) Math.max(0, (event.getY() - mDownY) / 2), false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                // A refresh needs both a listener and the header pulled to at least its content's
                // full height; otherwise the header collapses with no callback.
                if (mHeader.isPastRefreshPoint() && mOnRefreshListener != null) {
                    mRefreshing = true;
                    // Snaps the header to exactly its content height, with the progress bar and
                    // refreshing label, until onRefreshComplete.
                    mHeader.setVisibleHeight(mHeader.getContentHeight(), true);
                    mOnRefreshListener.onPullDownToRefresh(this);
                } else {
                    mHeader.setVisibleHeight(0, false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The header: shows as much of its content as has been pulled, with the label for the state.
     */
    static class LoadingLayout extends FrameLayout implements ILoadingLayout {
        private final ProgressBar mProgress;
        private final TextView mText;
        private final TextView mSubText;
        private CharSequence mPullLabel = "下拉刷新";
        private CharSequence mReleaseLabel = "松开刷新";
        private CharSequence mRefreshingLabel = "正在刷新…";
        /**
         * Height to show, set by the pull; onMeasure reports it instead of the content's own, so
         * the header is clipped rather than its content squeezed.
         */
        private int mVisibleHeight;
        /**
         * Remembered so that changing a label later redraws in the same state.
         */
        private boolean mShowsRefreshing;

        LoadingLayout(Context context) {
            super(context);
            View content = LayoutInflater.from(context).inflate(R.layout.layout_pull_to_refresh_header, this, false);
            // Bottom gravity keeps the content's lower edge in view while the header is shorter
            // than it, so the label appears from the bottom up.
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mProgress = (ProgressBar) content.findViewById(R.id.pull_to_refresh_progress);
            mText = (TextView) content.findViewById(R.id.pull_to_refresh_text);
            mSubText = (TextView) content.findViewById(R.id.pull_to_refresh_sub_text);
            mText.setText(mPullLabel);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Children are measured with no height limit so the content keeps its natural height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setMeasuredDimension(getMeasuredWidth(), mVisibleHeight);
        }

        int getContentHeight() {
            View content = getChildAt(0);
            // Before the first layout the content has no measured height, so it is measured
            // unbounded here to get the real refresh point.
            if (content.getMeasuredHeight() == 0) {
                content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            return content.getMeasuredHeight();
        }

        boolean isPastRefreshPoint() {
            return mVisibleHeight >= getContentHeight();
        }

        void setVisibleHeight(int height, boolean refreshing) {
            mVisibleHeight = height;
            mShowsRefreshing = refreshing;
            mProgress.setVisibility(refreshing ? VISIBLE : INVISIBLE);
            // Refreshing wins; otherwise a header at or past its content height shows the release
            // text, else the pull text.
            mText.setText(refreshing ? mRefreshingLabel : isPastRefreshPoint() ? mReleaseLabel : mPullLabel);
            requestLayout();
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            // Each label setter reapplies the current height and state so the new text shows at
            // once.
            mPullLabel = pullLabel;
            setVisibleHeight(mVisibleHeight, mShowsRefreshing);
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshingLabel = refreshingLabel;
            setVisibleHeight(mVisibleHeight, mShowsRefreshing);
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mReleaseLabel = releaseLabel;
            setVisibleHeight(mVisibleHeight, mShowsRefreshing);
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            mProgress.setIndeterminateDrawable(drawable);
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            mText.setTypeface(tf);
            mSubText.setTypeface(tf);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mSubText.setText(label);
            // A null label hides the sub text line; any other value shows it.
            mSubText.setVisibility(label == null ? GONE : VISIBLE);
        }
    }
}
