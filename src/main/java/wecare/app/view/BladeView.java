/*
 * Draws a column of 27 index letters, each in an equal slice of the view's height, and maps
 * touches to a slice. mChoose holds the slice under the finger: onTouchEvent updates it and
 * redraws, and onDraw paints that letter black and the rest gray.
 */
package wecare.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside the brand list: "#" and A to Z from top to bottom. Touching or dragging
 * over a letter tells the listener that letter, once each time the letter changes.
 */
public class BladeView extends View {
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 means no letter is pressed; it is set back on up or cancel.
     */
    private int mChoose = -1;

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getHeight() / LETTERS.length;
        // Text size is 80% of the smaller of a cell's height and the view width, so letters fit in
        // both directions.
        mPaint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.BLACK : Color.GRAY);
            // The baseline sits a fifth of a cell above the cell's bottom; e.g. with a 540 px
            // height each cell is 20 px and letter 0 is drawn at y=16.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            invalidate();
            return true;
        }
        // Y as a fraction of the height, times 27; e.g. y=100 on a 540 px view gives 5, the letter
        // E. Clamping keeps drags above or below the view on # or Z.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (index != mChoose) {
            mChoose = index;
            invalidate();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(LETTERS[index]);
            }
        }
        return true;
    }
}
