/*
 * Stand-in for the CalendarView library's CalendarView (not served by any registry here): a month
 * grid on a plain Canvas. A tap selects a day, a horizontal swipe moves to the previous or next
 * month, and days added with addSchemeDate carry their mark. Months are 1-12. Only the calls this
 * app makes.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;

public class CalendarView extends View {

    /**
     * This stub never calls onCalendarOutOfRange, since it has no selectable range; the library
     * calls it when a tapped day lies outside the range set on the view.
     */
    public interface OnCalendarSelectListener {

        /** A day outside the selectable range was tapped. */
        void onCalendarOutOfRange(Calendar calendar);

        /**
         * @param isClick true when the user tapped the day, false when a month change selected it
         */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {

        void onMonthChange(int year, int month);
    }

    private static final int ROWS = 7;

    private final Calendar today = new Calendar();
    private Calendar selected;
    private int showYear;
    private int showMonth;
    /** Marked days keyed by yyyymmdd. */
    private final SparseArray<Calendar> schemes = new SparseArray<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        // This stub reads no custom attributes from attrs, so its colours and text sizes are fixed
        // in onDraw, unlike the library, which takes its theme colours and sizes from the layout.
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = today;
        showYear = today.getYear();
        showMonth = today.getMonth();
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    /**
     * Marks the calendar's day with its scheme text and colour; a later mark of the same day
     * replaces it.
     */
    public void addSchemeDate(Calendar calendar) {
        schemes.put(key(calendar.getYear(), calendar.getMonth(), calendar.getDay()), calendar);
        invalidate();
    }

    /** Removes every day's mark. */
    public void clearSchemeDate() {
        schemes.clear();
        invalidate();
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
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
            canvas.drawText(weekdays[java.util.Calendar.SUNDAY + col],
                    getPaddingLeft() + cellW * (col + 0.5f), getPaddingTop() + cellH / 2f + centre,
                    textPaint);
        }

        java.util.Calendar month = java.util.Calendar.getInstance();
        month.clear();
        month.set(showYear, showMonth - 1, 1);
        int offset = month.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = month.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            int cell = offset + day - 1;
            float cx = getPaddingLeft() + cellW * (cell % 7 + 0.5f);
            float cy = getPaddingTop() + cellH * (cell / 7 + 1.5f);
            boolean isSelected = selected.getYear() == showYear && selected.getMonth() == showMonth
                    && selected.getDay() == day;
            if (isSelected) {
                fillPaint.setColor(0xFF3F51B5);
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, fillPaint);
            }
            boolean isToday = today.getYear() == showYear && today.getMonth() == showMonth
                    && today.getDay() == day;
            textPaint.setTextSize(dp(14));
            textPaint.setColor(isSelected ? Color.WHITE : isToday ? 0xFFFF4081 : Color.BLACK);
            canvas.drawText(String.valueOf(day), cx, cy + centre, textPaint);

            Calendar scheme = schemes.get(key(showYear, showMonth, day));
            if (scheme != null) {
                fillPaint.setColor(scheme.getSchemeColor());
                canvas.drawCircle(cx, cy + cellH * 0.3f, dp(2.5f), fillPaint);
                if (scheme.getScheme() != null) {
                    textPaint.setTextSize(dp(9));
                    textPaint.setColor(scheme.getSchemeColor());
                    canvas.drawText(scheme.getScheme(), cx + cellW * 0.3f, cy - cellH * 0.2f, textPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > dp(48) && Math.abs(dx) > Math.abs(dy)) {
                    changeMonth(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) < dp(8) && Math.abs(dy) < dp(8)) {
                    performClick();
                    selectAt(event.getX(), event.getY());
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

    /** Selects the day under the given point, if any, and reports it as a tap. */
    private void selectAt(float x, float y) {
        float cellW = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        float cellH = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) ROWS;
        int col = (int) ((x - getPaddingLeft()) / cellW);
        int row = (int) ((y - getPaddingTop()) / cellH) - 1;
        if (col < 0 || col > 6 || row < 0) {
            return;
        }
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.clear();
        month.set(showYear, showMonth - 1, 1);
        int day = row * 7 + col - (month.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY) + 1;
        if (day < 1 || day > month.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)) {
            return;
        }
        select(day, true);
    }

    /**
     * Shows the month delta months away. Today is selected in the current month, the 1st in any
     * other; the month change is reported before the selection.
     */
    private void changeMonth(int delta) {
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.clear();
        month.set(showYear, showMonth - 1 + delta, 1);
        showYear = month.get(java.util.Calendar.YEAR);
        showMonth = month.get(java.util.Calendar.MONTH) + 1;
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(showYear, showMonth);
        }
        boolean current = showYear == today.getYear() && showMonth == today.getMonth();
        select(current ? today.getDay() : 1, false);
    }

    private void select(int day, boolean isClick) {
        Calendar calendar = new Calendar();
        calendar.setYear(showYear);
        calendar.setMonth(showMonth);
        calendar.setDay(day);
        selected = calendar;
        invalidate();
        if (selectListener != null) {
            selectListener.onCalendarSelect(calendar, isClick);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
