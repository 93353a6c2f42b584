/*
 * Turns the caller's repeat label and encoded repeats into editable state in readIntent, then
 * shows the part of the screen that fits the chosen type. The radio group sets repeatType and
 * calls showType; the date list and date picker keep days and dayLabels in step through
 * refreshDays. CustomHolidayActivity edits exceptionalDays, and its result rebuilds the holiday
 * list. save checks that a WEEK or date-based type has something picked and returns the state in a
 * different shape from the one it read.
 */
package net.zenradex.smarthome.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.ScheduleRepeatHolidayAdapter;
import net.zenradex.smarthome.adapter.WeekSelectDayAdapter;
import net.zenradex.smarthome.vo.ExceptionalDayRule;
import net.zenradex.smarthome.vo.RepeatType;
import net.zenradex.smarthome.vo.RepeatsSelectDayBean;
import net.zenradex.smarthome.vo.WeekSelectDayBean;

/**
 * Chooses how a schedule repeats. Reads the current repeat label as "type", the schedule's
 * "repeats" and its "exceptionalDays". Returns with RESULT_OK the repeat type name as "type"; for
 * WEEK the ticked weekday names, and for ONCE, MONTH and YEAR the picked days
 * (RepeatsSelectDayBean), as "repeats"; and the holidays the schedule skips as "exceptionalDays".
 */
public class NewScheduleRepeatsActivity extends BaseNavigationBarActivity {

    /**
     * Request code for CustomHolidayActivity; other results are ignored.
     */
    private static final int REQUEST_HOLIDAY = 1;

    /**
     * Sunday first, so index i is weekday value i. ScheduledTaskEditActivity maps these exact
     * names back to 0..6.
     */
    private static final String[] WEEK_NAMES = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Holds a RepeatType name, not the caller's label; stays ONCE unless readIntent matches a
     * label or a radio changes it.
     */
    private String repeatType = RepeatType.ONCE.name();
    /**
     * Seven entries in WEEK_NAMES order, built in readIntent; WeekSelectDayAdapter shows them and
     * save reads their select flags.
     */
    private List<WeekSelectDayBean> weekDays = new ArrayList<>();
    /**
     * Days picked for ONCE, MONTH and YEAR, month 1..12; they are kept when the type changes, but
     * save returns them only for those three types.
     */
    private ArrayList<RepeatsSelectDayBean> days = new ArrayList<>();
    /**
     * Display strings for days, rebuilt by refreshDays; daysAdapter reads this list.
     */
    private List<String> dayLabels = new ArrayList<>();
    /**
     * Holidays the schedule skips, shared by reference with each ScheduleRepeatHolidayAdapter
     * built in showType.
     */
    private ArrayList<ExceptionalDayRule> exceptionalDays = new ArrayList<>();

    private View layout_week, layout_dates;
    private ArrayAdapter<String> daysAdapter;
    private RecyclerView rv_holidays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_schedule_repeats);
        mNavigationBar.setTitle(R.string.repeat_title);
        layout_week = findViewById(R.id.layout_week);
        layout_dates = findViewById(R.id.layout_dates);
        rv_holidays = (RecyclerView) findViewById(R.id.rv_holidays);
        rv_holidays.setLayoutManager(new LinearLayoutManager(this));

        // Fills weekDays, days and exceptionalDays before the adapters below wrap them.
        readIntent();

        RecyclerView rv_week = (RecyclerView) findViewById(R.id.rv_week);
        rv_week.setLayoutManager(new GridLayoutManager(this, 7));
        rv_week.setAdapter(new WeekSelectDayAdapter(this, weekDays));

        ListView lv_dates = (ListView) findViewById(R.id.lv_dates);
        daysAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dayLabels);
        lv_dates.setAdapter(daysAdapter);
        // A tap removes the day.
        lv_dates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is also the index in days, because refreshDays builds dayLabels from
                // days in order.
                days.remove(position);
                refreshDays();
            }
        });
        findViewById(R.id.tv_add_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDay();
            }
        });
        findViewById(R.id.tv_add_holiday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewScheduleRepeatsActivity.this, CustomHolidayActivity.class);
                intent.putExtra("requestType", "add_holiday");
                // The current holidays go out so the holiday screen starts from them.
                intent.putExtra("exceptionalDays", exceptionalDays);
                startActivityForResult(intent, REQUEST_HOLIDAY);
            }
        });

        RadioGroup rg_repeat_type = (RadioGroup) findViewById(R.id.rg_repeat_type);
        // Checked before the listener is attached, so onCheckedChanged does not run here; showType
        // at the end of onCreate does the first layout.
        rg_repeat_type.check(radioIdOf(repeatType));
        rg_repeat_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_day) {
                    repeatType = RepeatType.DAY.name();
                } else if (checkedId == R.id.rb_week) {
                    repeatType = RepeatType.WEEK.name();
                } else if (checkedId == R.id.rb_month) {
                    repeatType = RepeatType.MONTH.name();
                } else if (checkedId == R.id.rb_year) {
                    repeatType = RepeatType.YEAR.name();
                } else {
                    // rb_once and any other id fall back to ONCE.
                    repeatType = RepeatType.ONCE.name();
                }
                showType();
            }
        });
        // Runs after daysAdapter exists because refreshDays notifies it.
        refreshDays();
        showType();

        mNavigationBar.setRightText(getString(R.string.save));
        mNavigationBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * The caller passes its repeat label, not the type name, and repeats as weekday numbers for
     * WEEK or as minutes since the epoch at local midnight for the other types.
     */
    private void readIntent() {
        String label = getIntent().getStringExtra("type");
        // A label that matches none of these leaves repeatType at ONCE.
        if ("按天重复".equals(label)) {
            repeatType = RepeatType.DAY.name();
        } else if ("按周重复".equals(label)) {
            repeatType = RepeatType.WEEK.name();
        } else if ("按月重复".equals(label)) {
            repeatType = RepeatType.MONTH.name();
        } else if ("按年重复".equals(label)) {
            repeatType = RepeatType.YEAR.name();
        }
        int[] repeats = getIntent().getIntArrayExtra("repeats");
        if (repeats == null) {
            repeats = new int[0];
        }
        for (String name : WEEK_NAMES) {
            weekDays.add(new WeekSelectDayBean(name));
        }
        for (int repeat : repeats) {
            if (RepeatType.WEEK.name().equals(repeatType)) {
                // Weekday numbers outside 0..6 are ignored.
                if (repeat >= 0 && repeat < WEEK_NAMES.length) {
                    weekDays.get(repeat).setSelect(true);
                }
            } else if (!RepeatType.DAY.name().equals(repeatType)) {
                Calendar calendar = Calendar.getInstance();
                // The value is minutes, so it is widened to long before multiplying by 60000, e.g.
                // 60 becomes 3,600,000 ms; the date is then read in the default time zone, with
                // Calendar.MONTH shifted from 0-based to 1..12.
                calendar.setTimeInMillis(repeat * 60L * 1000L);
                days.add(new RepeatsSelectDayBean(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
            }
        }
        List<ExceptionalDayRule> rules = (List<ExceptionalDayRule>) getIntent().getSerializableExtra("exceptionalDays");
        if (rules != null) {
            exceptionalDays.addAll(rules);
        }
    }

    private int radioIdOf(String type) {
        if (RepeatType.DAY.name().equals(type)) return R.id.rb_day;
        if (RepeatType.WEEK.name().equals(type)) return R.id.rb_week;
        if (RepeatType.MONTH.name().equals(type)) return R.id.rb_month;
        if (RepeatType.YEAR.name().equals(type)) return R.id.rb_year;
        return R.id.rb_once;
    }

    /**
     * WEEK shows the weekday grid, ONCE, MONTH and YEAR the picked days, DAY neither. The holiday
     * adapter is rebuilt because it takes the repeat type once.
     */
    private void showType() {
        layout_week.setVisibility(RepeatType.WEEK.name().equals(repeatType) ? View.VISIBLE : View.GONE);
        boolean byDate = RepeatType.ONCE.name().equals(repeatType) || RepeatType.MONTH.name().equals(repeatType)
                || RepeatType.YEAR.name().equals(repeatType);
        layout_dates.setVisibility(byDate ? View.VISIBLE : View.GONE);
        rv_holidays.setAdapter(new ScheduleRepeatHolidayAdapter(this, exceptionalDays, repeatType));
    }

    private void pickDay() {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                for (RepeatsSelectDayBean day : days) {
                    // DatePicker months are 0-based while days stores 1..12, so month + 1 is
                    // compared; a date already in the list is ignored.
                    if (day.getYear() == year && day.getMonth() == month + 1 && day.getDay() == dayOfMonth) {
                        return;
                    }
                }
                days.add(new RepeatsSelectDayBean(year, month + 1, dayOfMonth));
                refreshDays();
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void refreshDays() {
        dayLabels.clear();
        for (RepeatsSelectDayBean day : days) {
            // Unpadded year-month-day with the month as 1..12.
            dayLabels.add(day.getYear() + "-" + day.getMonth() + "-" + day.getDay());
        }
        daysAdapter.notifyDataSetChanged();
    }

    private void save() {
        Intent intent = new Intent();
        intent.putExtra("type", repeatType);
        // WEEK returns the ticked weekday names, not the numbers it read; an empty choice stops
        // with a toast.
        if (RepeatType.WEEK.name().equals(repeatType)) {
            ArrayList<String> names = new ArrayList<>();
            for (WeekSelectDayBean bean : weekDays) {
                if (bean.isSelect()) {
                    names.add(bean.getName());
                }
            }
            if (names.isEmpty()) {
                Toast.makeText(this, R.string.repeat_choose_weekday, Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("repeats", names);
        } else if (!RepeatType.DAY.name().equals(repeatType)) {
            if (days.isEmpty()) {
                Toast.makeText(this, R.string.repeat_choose_date, Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("repeats", days);
        }
        // The cast selects the Serializable overload of putExtra for the list.
        intent.putExtra("exceptionalDays", (Serializable) exceptionalDays);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_HOLIDAY && resultCode == RESULT_OK) {
            List<ExceptionalDayRule> selected = (List<ExceptionalDayRule>) data.getSerializableExtra("exceptionalDays");
            // The returned list replaces the holidays entirely; a null result leaves none.
            exceptionalDays.clear();
            if (selected != null) {
                exceptionalDays.addAll(selected);
            }
            // Rebuilds the holiday adapter so the new list is shown.
            showType();
        }
    }
}
