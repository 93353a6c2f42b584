/*
 * Stand-in for mCalendarView's MCalendarView (not served by any registry here): a month grid on a
 * plain Canvas that marks the days in getMarkedDates(), reports a tapped day and moves to the
 * previous or next month on a horizontal swipe. Months are 1-12. Only the calls this app makes.
 */
package sun.bob.mcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.vo.DateData;

public class MCalendarView extends View {

    private static final int ROWS = 7;

    private final MarkedDates markedDates = new MarkedDates(this);
    private int showYear;
    private int showMonth;
    private DateData clicked;
    private OnDateClickListener dateClickListener;
    private OnMonthScrollListener monthScrollListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public MCalendarView(Context context) {
        this(context, null);
    }

    public MCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Calendar now = Calendar.getInstance();
        showYear = now.get(Calendar.YEAR);
        showMonth = now.get(Calendar.MONTH) + 1;
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        dateClickListener = listener;
    }

    public void setOnMonthScrollListener(OnMonthScrollListener listener) {
        monthScrollListener = listener;
    }

    public MarkedDates getMarkedDates() {
        return markedDates;
    }

    /**
     * Marks the given day (month 1-12).
     */
    public void markDate(int year, int month, int day) {
        markedDates.getAll().add(new DateData(year, month, day));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) (ROWS * dp(44)) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        float cellH = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) ROWS;
        textPaint.setTextSize(dp(14));
        float centre = -(textPaint.ascent() + textPaint.descent()) / 2f;

        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        textPaint.setColor(Color.GRAY);
        for (int col = 0; col < 7; col++) {
            canvas.drawText(weekdays[Calendar.SUNDAY + col], getPaddingLeft() + cellW * (col + 0.5f),
                    getPaddingTop() + cellH / 2f + centre, textPaint);
        }

        Calendar month = firstOfShownMonth();
        int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        float radius = Math.min(cellW, cellH) * 0.4f;
        for (int day = 1; day <= days; day++) {
            int cell = offset + day - 1;
            float cx = getPaddingLeft() + cellW * (cell % 7 + 0.5f);
            float cy = getPaddingTop() + cellH * (cell / 7 + 1.5f);
            boolean marked = markedDates.check(showYear, showMonth, day);
            if (marked) {
                markPaint.setStyle(Paint.Style.FILL);
                markPaint.setColor(0xFF3F51B5);
                canvas.drawCircle(cx, cy, radius, markPaint);
            }
            if (clicked != null && clicked.getYear() == showYear && clicked.getMonth() == showMonth
                    && clicked.getDay() == day) {
                markPaint.setStyle(Paint.Style.STROKE);
                markPaint.setStrokeWidth(dp(2));
                markPaint.setColor(0xFFFF4081);
                canvas.drawCircle(cx, cy, radius, markPaint);
            }
            textPaint.setColor(marked ? Color.WHITE : Color.BLACK);
            canvas.drawText(String.valueOf(day), cx, cy + centre, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (monthScrollListener != null && getWidth() > 0) {
                    monthScrollListener.onMonthScroll(dx / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > dp(48) && Math.abs(dx) > Math.abs(dy)) {
                    changeMonth(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) < dp(8) && Math.abs(dy) < dp(8)) {
                    performClick();
                    clickAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Reports the day under the given point, if any, to the OnDateClickListener. */
    private void clickAt(float x, float y) {
        float cellW = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        float cellH = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) ROWS;
        int col = (int) ((x - getPaddingLeft()) / cellW);
        int row = (int) ((y - getPaddingTop()) / cellH) - 1;
        if (col < 0 || col > 6 || row < 0) {
            return;
        }
        Calendar month = firstOfShownMonth();
        int day = row * 7 + col - (month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) + 1;
        if (day < 1 || day > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return;
        }
        clicked = new DateData(showYear, showMonth, day);
        invalidate();
        if (dateClickListener != null) {
            dateClickListener.onDateClick(this, clicked);
        }
    }

    /** Shows the month of the given date; a change of month is reported like a swipe. */
    public void travelTo(DateData date) {
        changeMonth((date.getYear() - showYear) * 12 + date.getMonth() - showMonth);
    }

    /** Shows the month delta months away and reports it. */
    private void changeMonth(int delta) {
        if (delta == 0) {
            return;
        }
        Calendar month = firstOfShownMonth();
        month.add(Calendar.MONTH, delta);
        showYear = month.get(Calendar.YEAR);
        showMonth = month.get(Calendar.MONTH) + 1;
        invalidate();
        if (monthScrollListener != null) {
            monthScrollListener.onMonthChange(showYear, showMonth);
        }
    }

    private Calendar firstOfShownMonth() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(showYear, showMonth - 1, 1);
        return month;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
