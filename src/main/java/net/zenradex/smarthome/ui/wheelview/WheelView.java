/*
 * Keeps one scroll position in pixels that drags, flings and settling all move. Drags add to it
 * directly; a fling hands it to the Scroller, which computeScroll reads on each frame, and settle
 * then animates the rest of the way to a multiple of the item height. After each change
 * clampAndUpdate works out the current item from that position, and setCurrent notifies listeners
 * only when the index really changes. onDraw paints the rows around the position, mapping indices
 * modulo the item count on a cyclic wheel. The item height follows the view height, so the
 * position is rebuilt from the index when the size changes.
 */
package net.zenradex.smarthome.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scrolling picker over a WheelAdapter. The item in the middle band is the current one;
 * the user drags or flings the wheel and it settles on the nearest item. Every change of the
 * current item, by touch or by setCurrentItem, is reported to the changing listeners. A cyclic
 * wheel wraps from the last item to the first.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    private int mCurrentItem = 0;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean mCyclic = false;
    /**
     * Listeners are called in the order they were added; one added twice is called twice.
     */
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    /**
     * Scroll position in pixels: item i sits in the middle band when it equals i * item height.
     */
    private float mScrollY = 0;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling or settle, catching the wheel where it is.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current one, so dragging up raises
                // mScrollY and brings later items into the middle.
                scrollByPixels(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A cyclic wheel is given a range far beyond any real scroll; a non-cyclic one
                // stops at its first and last item.
                int min = mCyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = mCyclic ? Integer.MAX_VALUE / 2 : maxScroll();
                // The velocity is negated so that an upward fling, with negative velocity, moves
                // the wheel the same way as dragging up.
                mScroller.fling(0, Math.round(mScrollY), 0, (int) -velocityY, 0, 0, min, max);
                // Redrawing makes the framework call computeScroll, which advances the fling.
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.mAdapter = adapter;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Number of rows shown at once; the middle one is the current item.
     */
    public void setVisibleItems(int count) {
        // At least one row, so itemHeight never divides by zero.
        this.mVisibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.mCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Jumps to the given item. An index outside the adapter is ignored, unless the wheel is cyclic,
     * where it wraps around.
     */
    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // With 12 items, -1 becomes 11 and 13 becomes 1.
            index = floorMod(index, count);
        }
        // Stops any animation so it cannot overwrite the jump.
        mScroller.forceFinished(true);
        // Before layout this uses the font-based height; onSizeChanged later rebuilds the position
        // from mCurrentItem.
        mScrollY = index * (float) itemHeight();
        // Listeners hear about programmatic jumps too, unless the index is unchanged.
        setCurrent(index);
        invalidate();
    }

    private int itemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int itemHeight() {
        // 300 px of content over 5 rows gives 60 px rows; the max keeps the height at 1 px or more
        // when the content is shorter than the row count.
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (contentHeight > 0) {
            return Math.max(1, contentHeight / mVisibleItems);
        }
        // Before layout the height is 0, so the row is twice the text line height.
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return (int) ((fm.descent - fm.ascent) * 2);
    }

    private int maxScroll() {
        // 12 items at 60 px give 660; an empty adapter gives 0.
        return Math.max(0, itemCount() - 1) * itemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = mAdapter == null ? 0 : mAdapter.getMaximumLength();
        // Sized for the longest item, counted in widths of "0" and at least two characters; the
        // total is then doubled to leave room around the text.
        int textWidth = (int) (mTextPaint.measureText("0") * Math.max(2, maxLength));
        int width = textWidth * 2 + getPaddingLeft() + getPaddingRight();
        // Measuring happens before there is a height, so this uses the font-based row height.
        int height = itemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The item height follows the view height, so the position is rebuilt from the index.
        mScrollY = mCurrentItem * (float) itemHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other views when there is nothing to scroll.
        if (!isEnabled() || itemCount() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A fling started by onFling leaves the Scroller busy; computeScroll settles once it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            settle();
        }
        // UP is consumed even when the detector reports nothing for it.
        return handled || action == MotionEvent.ACTION_UP;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // The Scroller's position replaces the wheel's, then is clamped and mapped to an item.
            mScrollY = mScroller.getCurrY();
            clampAndUpdate();
            if (mScroller.isFinished()) {
                // Settling starts another short scroll; when that one ends exactly on a row,
                // settle finds nothing to do, which ends the chain.
                settle();
            }
            invalidate();
        }
    }

    private void scrollByPixels(float dy) {
        mScrollY += dy;
        clampAndUpdate();
        invalidate();
    }

    /**
     * Keeps a non-cyclic wheel inside its items and reports the item now in the middle band.
     */
    private void clampAndUpdate() {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        if (!mCyclic) {
            // Non-cyclic positions stay between the first item (0) and the last (maxScroll).
            mScrollY = Math.max(0, Math.min(maxScroll(), mScrollY));
        }
        // The nearest row wins: at 60 px rows, 95 gives round(1.58) = 2; on a cyclic wheel, -70
        // gives -1, which wraps to the last item.
        int index = Math.round(mScrollY / itemHeight());
        setCurrent(mCyclic ? floorMod(index, count) : index);
    }

    /**
     * Scrolls smoothly so that the nearest item lines up with the middle band.
     */
    private void settle() {
        int itemHeight = itemHeight();
        // From 95 at 60 px rows the target is 120, reached by a 25 px scroll over 200 ms.
        int target = Math.round(mScrollY / itemHeight) * itemHeight;
        int start = Math.round(mScrollY);
        if (target != start) {
            mScroller.startScroll(0, start, 0, target - start, 200);
            invalidate();
        }
    }

    private void setCurrent(int index) {
        // Moving within the same row during a drag fires nothing.
        if (index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemCount();
        int itemHeight = itemHeight();
        // Horizontal middle of the space between the paddings.
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // The middle band that marks the current item.
        canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2f, getWidth() - getPaddingRight(),
                centerY - itemHeight / 2f, mLinePaint);
        canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2f, getWidth() - getPaddingRight(),
                centerY + itemHeight / 2f, mLinePaint);
        if (count == 0) {
            return;
        }

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative, so this shift puts the text's visual middle, not its baseline, on
        // the row's y.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        // One extra row on each side draws the rows that are partly scrolled into view; 5 visible
        // rows give 3.
        int half = mVisibleItems / 2 + 1;
        // At mScrollY 95 and 60 px rows, rows -2 to 5 are considered.
        int first = (int) Math.floor(mScrollY / itemHeight) - half;
        int last = (int) Math.ceil(mScrollY / itemHeight) + half;
        for (int k = first; k <= last; k++) {
            int index = k;
            if (mCyclic) {
                index = floorMod(k, count);
            } else if (k < 0 || k >= count) {
                continue;
            }
            String text = mAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            // Row k sits at k row heights in scroll space; at mScrollY 120 with 60 px rows, row 2
            // lands exactly on the middle.
            float y = centerY + k * itemHeight - mScrollY;
            // Rows fade with their distance from the middle band.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
            // Only the row within half a row of the middle is drawn black.
            boolean centre = Math.abs(y - centerY) < itemHeight / 2f;
            mTextPaint.setColor(centre ? Color.BLACK : Color.GRAY);
            // Alpha runs from 255 in the middle down to 76 at the faded edge.
            mTextPaint.setAlpha((int) (255 * (1f - distance * 0.7f)));
            canvas.drawText(text, centerX, y + baselineShift, mTextPaint);
        }
    }

    private static int floorMod(int value, int mod) {
        // Java's % keeps the sign of the value, so -1 % 12 is -1 and is lifted to 11.
        int r = value % mod;
        return r < 0 ? r + mod : r;
    }
}
