package net.zenradex.smarthome.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.vo.DateData;

/**
 * Month calendar of the company schedule screen: a weekday header over six week rows. Days in
 * getMarkedDates() get a filled dot, today a ring and the tapped day a highlight. A sideways swipe
 * moves to the previous or next month; months are 1-12 throughout, as in DateData.
 */
public class SnbCalendarView extends View {

    private static final int WEEK_ROWS = 6;

    private final MarkedDates mMarkedDates = new MarkedDates();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] mWeekdays = DateFormatSymbols.getInstance().getShortWeekdays();
    private final int mTouchSlop;

    private int mYear;
    private int mMonth;
    private DateData mSelected;
    private OnDateClickListener mDateClickListener;
    private OnMonthScrollListener mMonthScrollListener;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public SnbCalendarView(Context context) {
        this(context, null);
    }

    public SnbCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnbCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Calendar today = Calendar.getInstance();
        mYear = today.get(Calendar.YEAR);
        mMonth = today.get(Calendar.MONTH) + 1;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(14));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.mDateClickListener = listener;
    }

    public void setOnMonthScrollListener(OnMonthScrollListener listener) {
        this.mMonthScrollListener = listener;
    }

    public MarkedDates getMarkedDates() {
        return mMarkedDates;
    }

    /**
     * Adds a mark on the given day (month 1-12) and redraws.
     */
    public void markDate(int year, int month, int day) {
        mMarkedDates.getAll().add(new DateData(year, month, day));
        invalidate();
    }

    /**
     * Shows the month of the given date. A change of month is reported to the
     * OnMonthScrollListener like a swipe.
     */
    public void travelTo(DateData date) {
        showMonth(date.getYear(), date.getMonth());
    }

    private void showMonth(int year, int month) {
        boolean changed = year != mYear || month != mMonth;
        mYear = year;
        mMonth = month;
        invalidate();
        if (changed && mMonthScrollListener != null) {
            mMonthScrollListener.onMonthChange(mYear, mMonth);
        }
    }

    /**
     * Day of the week column (0 = Sunday) of the 1st, and the number of days, of the shown month.
     */
    private int[] monthLayout() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(mYear, mMonth - 1, 1);
        return new int[]{first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY,
                first.getActualMaximum(Calendar.DAY_OF_MONTH)};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = (int) (dp(30) + WEEK_ROWS * dp(42)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private float headerHeight() {
        return Math.min(dp(30), (getHeight() - getPaddingTop() - getPaddingBottom()) / (WEEK_ROWS + 1f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        float header = headerHeight();
        float rowHeight = (getHeight() - getPaddingTop() - getPaddingBottom() - header) / WEEK_ROWS;
        float textCentre = -(mTextPaint.ascent() + mTextPaint.descent()) / 2f;

        mTextPaint.setColor(Color.GRAY);
        for (int col = 0; col < 7; col++) {
            canvas.drawText(mWeekdays[Calendar.SUNDAY + col], getPaddingLeft() + cellWidth * (col + 0.5f),
                    getPaddingTop() + header / 2f + textCentre, mTextPaint);
        }

        Calendar today = Calendar.getInstance();
        int[] layout = monthLayout();
        float radius = Math.min(cellWidth, rowHeight) * 0.4f;
        for (int day = 1; day <= layout[1]; day++) {
            int cell = layout[0] + day - 1;
            float cx = getPaddingLeft() + cellWidth * (cell % 7 + 0.5f);
            float cy = getPaddingTop() + header + rowHeight * (cell / 7 + 0.5f);
            boolean selected = mSelected != null && isDay(mSelected, day);
            if (selected) {
                mShapePaint.setStyle(Paint.Style.FILL);
                mShapePaint.setColor(0xFF2196F3);
                canvas.drawCircle(cx, cy, radius, mShapePaint);
            } else if (today.get(Calendar.YEAR) == mYear && today.get(Calendar.MONTH) + 1 == mMonth
                    && today.get(Calendar.DAY_OF_MONTH) == day) {
                mShapePaint.setStyle(Paint.Style.STROKE);
                mShapePaint.setStrokeWidth(dp(1.5f));
                mShapePaint.setColor(0xFF2196F3);
                canvas.drawCircle(cx, cy, radius, mShapePaint);
            }
            mTextPaint.setColor(selected ? Color.WHITE : Color.BLACK);
            canvas.drawText(String.valueOf(day), cx, cy + textCentre, mTextPaint);
            if (mMarkedDates.contains(mYear, mMonth, day)) {
                mShapePaint.setStyle(Paint.Style.FILL);
                mShapePaint.setColor(selected ? Color.WHITE : 0xFFFF5722);
                canvas.drawCircle(cx, cy + radius * 0.7f, dp(2.5f), mShapePaint);
            }
        }
    }

    private boolean isDay(DateData date, int day) {
        return date.getYear() == mYear && date.getMonth() == mMonth && date.getDay() == day;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - mDownX;
        float dy = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    // A sideways drag belongs to the calendar, not to a scrolling parent.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging && mMonthScrollListener != null && getWidth() > 0) {
                    mMonthScrollListener.onMonthScroll(dx / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // A swipe over a fifth of the width turns the month: left goes forward.
                    if (Math.abs(dx) > getWidth() / 5f) {
                        Calendar month = Calendar.getInstance();
                        month.clear();
                        month.set(mYear, mMonth - 1, 1);
                        month.add(Calendar.MONTH, dx < 0 ? 1 : -1);
                        showMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
                    }
                } else {
                    performClick();
                    clickAt(event.getX(), event.getY());
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Selects the day under the point, if there is one, and reports it.
     */
    private void clickAt(float x, float y) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        float header = headerHeight();
        float rowHeight = (getHeight() - getPaddingTop() - getPaddingBottom() - header) / WEEK_ROWS;
        if (y < getPaddingTop() + header || cellWidth <= 0 || rowHeight <= 0) {
            return;
        }
        int col = (int) ((x - getPaddingLeft()) / cellWidth);
        int row = (int) ((y - getPaddingTop() - header) / rowHeight);
        if (col < 0 || col > 6 || row >= WEEK_ROWS) {
            return;
        }
        int[] layout = monthLayout();
        int day = row * 7 + col - layout[0] + 1;
        if (day < 1 || day > layout[1]) {
            return;
        }
        mSelected = new DateData(mYear, mMonth, day);
        invalidate();
        if (mDateClickListener != null) {
            mDateClickListener.onDateClick(this, mSelected);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The marked days of a SnbCalendarView. Callers edit getAll() directly and then call removeAdd
     * to redraw.
     */
    public class MarkedDates {

        private final ArrayList<DateData> mDates = new ArrayList<DateData>();

        public ArrayList<DateData> getAll() {
            return mDates;
        }

        /**
         * Redraws the calendar after marks were removed from or added to getAll().
         */
        public void removeAdd() {
            invalidate();
        }

        boolean contains(int year, int month, int day) {
            for (DateData date : mDates) {
                if (date.getYear() == year && date.getMonth() == month && date.getDay() == day) {
                    return true;
                }
            }
            return false;
        }
    }
}
