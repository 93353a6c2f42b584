/*
 * Stand-in for PickerView's TimePickerView (not served by any registry here): a dialog with the
 * platform's spinner DatePicker and/or TimePicker, as the builder's type flags ask, that hands the
 * chosen date to the OnTimeSelectListener. Only the calls this app makes.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.view.ContextThemeWrapper;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    private final PickerOptions options;
    private final Dialog dialog;
    private final LinearLayout rootView;
    /** Null when the type flags hide year, month and day. */
    private DatePicker datePicker;
    /** Null when the type flags hide hours and minutes. */
    private TimePicker timePicker;
    /** The date the picker opened on; fields the picker does not show keep its values. */
    private Calendar date;

    public TimePickerView(Context context, PickerOptions options) {
        this.options = options;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);

        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, rootView, false);
            rootView.addView(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        } else {
            rootView.addView(createTitleBar(context));
        }

        // The Holo theme gives both platform pickers their spinner form.
        Context pickerContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        pickers.setBackgroundColor(options.bgColorWheel);
        boolean[] type = options.type;
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(pickerContext);
            datePicker.setCalendarViewShown(false);
            datePicker.setSpinnersShown(true);
            if (options.startDate != null) {
                datePicker.setMinDate(options.startDate.getTimeInMillis());
            }
            if (options.endDate != null) {
                datePicker.setMaxDate(options.endDate.getTimeInMillis());
            }
            pickers.addView(datePicker);
        }
        if (type[3] || type[4]) {
            timePicker = new TimePicker(pickerContext);
            timePicker.setIs24HourView(true);
            pickers.addView(timePicker);
        }
        styleWheels(pickers);
        rootView.addView(pickers);
        setDate(options.date != null ? options.date : Calendar.getInstance());

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(options.cancelable);
        if (!options.isDialog) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Cancel, title and submit in a row. Submit reports the selection and closes; cancel closes.
     */
    private View createTitleBar(Context context) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(options.bgColorTitle);

        TextView cancel = new TextView(context);
        cancel.setText(options.textContentCancel != null
                ? options.textContentCancel : context.getString(android.R.string.cancel));
        cancel.setTextColor(options.textColorCancel);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView title = new TextView(context);
        title.setText(options.textContentTitle);
        title.setTextColor(options.textColorTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeTitle);
        title.setGravity(Gravity.CENTER);

        TextView submit = new TextView(context);
        submit.setText(options.textContentConfirm != null
                ? options.textContentConfirm : context.getString(android.R.string.ok));
        submit.setTextColor(options.textColorConfirm);
        submit.setPadding(padding, padding, padding, padding);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });

        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        return bar;
    }

    /**
     * Gives the platform wheels the builder's content size and colours: the selected value in the
     * centre colour, the values around it in the outer colour.
     */
    private void styleWheels(View view) {
        if (view instanceof NumberPicker) {
            NumberPicker wheel = (NumberPicker) view;
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    options.textSizeContent, view.getResources().getDisplayMetrics()));
            wheel.setTextColor(options.textColorOut);
        }
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(options.textColorCenter);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                styleWheels(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Moves the pickers to the given date and time.
     */
    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
        if (datePicker != null) {
            datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                    date.get(Calendar.DAY_OF_MONTH));
        }
        if (timePicker != null) {
            timePicker.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(date.get(Calendar.MINUTE));
        }
    }

    /**
     * Sends the current selection to the OnTimeSelectListener. Seconds are zero unless the type
     * flags show them.
     */
    public void returnData() {
        Calendar selected = (Calendar) date.clone();
        if (datePicker != null) {
            selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            selected.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            selected.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        if (!options.type[5]) {
            selected.set(Calendar.SECOND, 0);
        }
        selected.set(Calendar.MILLISECOND, 0);
        Date result = selected.getTime();
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(result, rootView);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
