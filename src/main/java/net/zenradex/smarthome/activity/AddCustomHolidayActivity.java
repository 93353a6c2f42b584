/*
 * Edits a holiday in memory and sends it to the host in one request. The picked days live in days
 * as Calendars. dayLabels mirrors them as text in the same order for the list, and refreshDays
 * rebuilds it after every change. On save, each day becomes whole minutes since the epoch, and the
 * name, repeat type and days are written onto dayBean before the upload.
 */
package net.zenradex.smarthome.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.ExceptionalDayBean;

/**
 * Creates a custom holiday, or edits the one passed as "dayBean": its name, how it repeats (once,
 * every month or every year) and its days. Save uploads it and closes; CustomHolidayActivity
 * reloads its list when it comes back.
 */
public class AddCustomHolidayActivity extends BaseNavigationBarActivity {

    /**
     * Either the bean passed in or a new one; it is changed in place and sent whole, so any of its
     * fields that this screen does not set go back to the host unchanged.
     */
    private ExceptionalDayBean dayBean;
    private EditText et_holiday_name;
    private RadioGroup rg_holiday_repeat;
    /**
     * The picked days as calendars at local midnight, in pick order.
     */
    private List<Calendar> days = new ArrayList<>();
    /**
     * Same order as days, so a list position is also an index into days; the adapter holds this
     * very list, which is why refreshDays clears and refills it rather than replacing it.
     */
    private List<String> dayLabels = new ArrayList<>();
    private ArrayAdapter<String> daysAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_custom_holiday);
        mNavigationBar.setTitle(R.string.holiday_title);
        et_holiday_name = (EditText) findViewById(R.id.et_holiday_name);
        rg_holiday_repeat = (RadioGroup) findViewById(R.id.rg_holiday_repeat);
        ListView lv_holiday_dates = (ListView) findViewById(R.id.lv_holiday_dates);
        daysAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dayLabels);
        lv_holiday_dates.setAdapter(daysAdapter);
        // A tap removes the day.
        lv_holiday_dates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removing by position works only because refreshDays keeps dayLabels in the same
                // order as days.
                days.remove(position);
                refreshDays();
            }
        });
        findViewById(R.id.tv_add_holiday_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDay();
            }
        });

        dayBean = (ExceptionalDayBean) getIntent().getSerializableExtra("dayBean");
        if (dayBean == null) {
            dayBean = new ExceptionalDayBean();
            rg_holiday_repeat.check(R.id.rb_holiday_once);
        } else {
            et_holiday_name.setText(dayBean.getName());
            // Any repeat type other than YEAR or MONTH, including null, shows as once.
            if ("YEAR".equals(dayBean.getRepeatType())) {
                rg_holiday_repeat.check(R.id.rb_holiday_year);
            } else if ("MONTH".equals(dayBean.getRepeatType())) {
                rg_holiday_repeat.check(R.id.rb_holiday_month);
            } else {
                rg_holiday_repeat.check(R.id.rb_holiday_once);
            }
            if (dayBean.getRepeats() != null) {
                for (int minutes : dayBean.getRepeats()) {
                    Calendar day = Calendar.getInstance();
                    // The L suffixes make the product a long; in int it would overflow for any
                    // date past about 35,791 minutes (24 days). For example, 1,440 minutes gives
                    // 86,400,000 ms, one day after the epoch, shown in local time.
                    day.setTimeInMillis(minutes * 60L * 1000L);
                    days.add(day);
                }
            }
        }
        refreshDays();

        mNavigationBar.setRightText(getString(R.string.save));
        mNavigationBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void pickDay() {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar day = Calendar.getInstance();
                // clear drops the current time of day, so the day starts at local midnight;
                // without it the hours, minutes and seconds of now would be saved as part of the
                // day.
                day.clear();
                // DatePickerDialog and Calendar both number months from 0, so month passes through
                // unchanged.
                day.set(year, month, dayOfMonth);
                days.add(day);
                refreshDays();
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void refreshDays() {
        dayLabels.clear();
        for (Calendar day : days) {
            // Months are 0-based in Calendar, hence the +1; there is no zero padding, so the third
            // month shows as 3.
            dayLabels.add(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH));
        }
        daysAdapter.notifyDataSetChanged();
    }

    /**
     * Days are sent like a schedule's repeats: whole minutes since the epoch at local midnight.
     */
    private void save() {
        String name = et_holiday_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.name_is_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (days.isEmpty()) {
            Toast.makeText(this, R.string.repeat_choose_date, Toast.LENGTH_SHORT).show();
            return;
        }
        int checked = rg_holiday_repeat.getCheckedRadioButtonId();
        // When no button is checked, the id matches neither branch and the holiday is saved as
        // ONCE.
        String repeatType = checked == R.id.rb_holiday_year ? "YEAR" : checked == R.id.rb_holiday_month ? "MONTH" : "ONCE";
        int[] repeats = new int[days.size()];
        for (int i = 0; i < days.size(); i++) {
            // Milliseconds to whole minutes, with truncation: 86,400,000 ms / 1000 / 60 = 1,440.
            repeats[i] = (int) (days.get(i).getTimeInMillis() / 1000 / 60);
        }
        // The bean is changed before the request, so after a failed save it already holds the new
        // values and a second save sends them again.
        dayBean.setName(name);
        dayBean.setRepeatType(repeatType);
        dayBean.setRepeats(repeats);

        // Both callbacks below dismiss this dialog; only a success closes the screen.
        showProgressDialog();
        NetManager.getInstance().holidaySave(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Toast.makeText(AddCustomHolidayActivity.this, R.string.save_succeed, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(int errorCode) {
                dismissProgressDialog();
                Toast.makeText(AddCustomHolidayActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
        }, dayBean);
    }
}
