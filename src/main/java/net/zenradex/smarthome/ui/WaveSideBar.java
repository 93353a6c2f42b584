package net.zenradex.smarthome.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index bar. Touching or dragging along it selects the letter under the finger and
 * reports it once per change to the OnSelectIndexItemListener. While touched, the letters near the
 * finger bulge out to the left like a wave and the selected one is drawn larger.
 */
public class WaveSideBar extends View {

    private static final String[] DEFAULT_INDEX_ITEMS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final String[] mIndexItems = DEFAULT_INDEX_ITEMS;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    private final float mMaxOffset;

    private OnSelectIndexItemListener mListener;
    private int mCurrentIndex = -1;
    private float mTouchY = -1;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mMaxOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.mListener = listener;
    }

    private float itemHeight() {
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexItems.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        if (itemHeight <= 0) {
            return;
        }
        float centerX = getWidth() - getPaddingRight() - mTextSize;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        for (int i = 0; i < mIndexItems.length; i++) {
            float centerY = getPaddingTop() + itemHeight * (i + 0.5f);
            float offset = 0;
            if (mTouchY >= 0) {
                // The bulge falls off with distance from the finger and is gone four items away.
                float distance = Math.abs(centerY - mTouchY) / (itemHeight * 4);
                if (distance < 1) {
                    offset = (float) (mMaxOffset * Math.cos(distance * Math.PI / 2));
                }
            }
            boolean selected = i == mCurrentIndex && mTouchY >= 0;
            mTextPaint.setColor(selected ? Color.BLUE : Color.GRAY);
            mTextPaint.setTextSize(selected ? mTextSize * 1.8f : mTextSize);
            mTextPaint.setFakeBoldText(selected);
            canvas.drawText(mIndexItems[i], centerX - offset, centerY + baselineShift, mTextPaint);
        }
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setFakeBoldText(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = itemHeight();
        if (itemHeight <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches near the letters start a selection, so the empty wave area on the
                // left stays clickable for views below.
                if (event.getX() < getWidth() - getPaddingRight() - mTextSize * 2.5f) {
                    return false;
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                mTouchY = event.getY();
                int index = (int) ((mTouchY - getPaddingTop()) / itemHeight);
                index = Math.max(0, Math.min(mIndexItems.length - 1, index));
                if (index != mCurrentIndex) {
                    mCurrentIndex = index;
                    if (mListener != null) {
                        mListener.onSelectIndexItem(mIndexItems[index]);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchY = -1;
                mCurrentIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSelectIndexItemListener {
        /**
         * Called with the newly selected index letter, e.g. "C".
         */
        void onSelectIndexItem(String index);
    }
}
