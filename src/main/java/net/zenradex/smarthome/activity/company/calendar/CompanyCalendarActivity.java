/*
 * Shows a month calendar of a company account's schedules and lists the schedules for the month or
 * for one picked day. onCreate reads the start date from the intent and fetches the visible month
 * through NetManager. The result is grouped by server id in mSchedulesMap. dataBindToView then
 * builds list rows and markDate marks calendar days, both using RangeDayUtil.check. mCalendar
 * holds the month last fetched, calendarVieWYear and calendarViewMonth hold the month on screen,
 * and selectedDay holds the picked day. Month scrolls, day clicks, the today and up/down buttons
 * and the radio filter all feed back into queryData or dataBindToView.
 */
package net.zenradex.smarthome.activity.company.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.BaseActivity;
import net.zenradex.smarthome.activity.company.view.HomeBarView;
import net.zenradex.smarthome.bean.DataRepository;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.CustomRefreshLayout;
import net.zenradex.smarthome.ui.SnbCalendarView;
import net.zenradex.smarthome.util.GsonBeanUtils;
import net.zenradex.smarthome.vo.CommonChooseItemVo;
import net.zenradex.smarthome.vo.Schedule;
import net.zenradex.smarthome.vo.ScheduleStatus;
import net.zenradex.smarthome.vo.ServerInfo;

import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.vo.DateData;

public class CompanyCalendarActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * This view field and the ones down to radioGroup are assigned by the binding class during
     * ButterKnife.bind, and set back to null on unbind.
     */
    SnbCalendarView mCalendarView;

    TextView mTitleName;

    ListView mCalendarDataList;

    CustomRefreshLayout mSwipeRefreshLayout;

    TextView mUpDownBtn;

    HomeBarView mHomeView;

    RadioButton radioAll;

    RadioButton radioNormal;

    RadioButton radioNotNormal;

    RadioGroup radioGroup;

    private DataRepository mDataRepository;

    /**
     * This is the month of the last fetch. queryData moves it to day 1 of the displayed month, and
     * the listeners compare it with the view fields to decide whether to fetch again.
     */
    private Calendar mCalendar = Calendar.getInstance();

    private List<CommonChooseItemVo> mDataItems = new ArrayList<>();

    /**
     * Maps each server id to that server's schedules for the fetched month. It is cleared at the
     * start of every query, so it is empty while a request is in flight.
     */
    private Map<String, List<Schedule>> mSchedulesMap = new HashMap<>();

    private CalendarItemAdapter calendarItemAdapter;

    /**
     * Holds local midnight, in millis, of the clicked day. 0 means no day is picked, and the list
     * then shows every schedule of the month.
     */
    private long selectedDay = 0L;

    /**
     * Holds the displayed year and a 0-based month. The calendar view reports a 1-based month, so
     * the listener stores it minus one.
     */
    private int calendarVieWYear;

    private int calendarViewMonth;

    private String username = "";

    /**
     * The timer is created on the first month change and reused after that, being cancelled and
     * restarted on each later change.
     */
    private CountDownTimer requstTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_company_calendar);
        // Binding must follow setContentView so the views exist. initListner and initData need the
        // bound views, and queryData relies on initData having set the view year and month.
        ButterKnife.bind(this);
        mDataRepository = new DataRepository(this);
        username = mDataRepository.getCompanyAccount();
        initListner();
        initData();
        queryData();
    }

    private void initListner() {
        mSwipeRefreshLayout.setEnabled(false);
        mCalendarView.setOnMonthScrollListener(new OnMonthScrollListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Changing month drops any picked day, so the list goes back to showing the whole
                // month.
                selectedDay = 0L;
                calendarVieWYear = year;
                calendarViewMonth = month - 1;
                mTitleName.setText(String.format(Locale.CHINA, "%d年%d月", year, month));
                // Debounce month scrolling: only query once scrolling has settled
                if (requstTimer == null) {
                    // The timer runs 1500 ms and its 1 ms tick does nothing, so a fetch happens
                    // 1.5 s after the last month change.
                    requstTimer = new CountDownTimer(1500, 1) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // It fetches only when the settled month differs from the one last
                            // fetched, so scrolling away and back within the window sends no
                            // request.
                            if (mCalendar.get(Calendar.YEAR) != calendarVieWYear
                                    || mCalendar.get(Calendar.MONTH) != calendarViewMonth) {
                                queryData();
                            }
                        }
                    };
                    requstTimer.start();
                } else {
                    requstTimer.cancel();
                    requstTimer.start();
                }
            }

            @Override
            public void onMonthScroll(float positionOffset) {
            }
        });

        mCalendarView.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClick(View view, DateData date) {
                mTitleName.setText(String.format(Locale.CHINA, "%d年%d月%d", date.getYear(), date.getMonth(), date.getDay()));
                Calendar selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(Calendar.YEAR, date.getYear());
                // DateData months are 1-based while Calendar months are 0-based. For example, a
                // click reporting month 3 is stored as Calendar month 2.
                selectedCalendar.set(Calendar.MONTH, date.getMonth() - 1);
                selectedCalendar.set(Calendar.DAY_OF_MONTH, date.getDay());
                selectedCalendar.set(Calendar.HOUR_OF_DAY, 0);
                selectedCalendar.set(Calendar.MINUTE, 0);
                selectedCalendar.set(Calendar.SECOND, 0);
                selectedCalendar.set(Calendar.MILLISECOND, 0);
                selectedDay = selectedCalendar.getTime().getTime();
                // A click on a day outside the fetched month, such as a trailing day from the next
                // month, triggers a fetch. Otherwise the cached schedules are only re-filtered for
                // the new day.
                if (mCalendar.get(Calendar.YEAR) != selectedCalendar.get(Calendar.YEAR)
                        || mCalendar.get(Calendar.MONTH) != selectedCalendar.get(Calendar.MONTH)) {
                    queryData();
                } else {
                    dataBindToView();
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(this);
    }

    private void initData() {
        // The dateTime extra, in millis, picks the month to open on. It defaults to the current
        // time.
        mCalendar.setTime(new Date(getIntent().getLongExtra("dateTime", System.currentTimeMillis())));
        calendarVieWYear = mCalendar.get(Calendar.YEAR);
        calendarViewMonth = mCalendar.get(Calendar.MONTH);
        mTitleName.setText(String.format(Locale.CHINA, "%d年%d月", mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1));
    }

    private void queryData() {
        mSchedulesMap.clear();
        // Day 1 is set so that a day such as 31 cannot roll the month forward when it is moved to
        // a shorter month.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.MONTH, calendarViewMonth);
        mCalendar.set(Calendar.YEAR, calendarVieWYear);
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTime(mCalendar.getTime());
        // The fetch range runs from midnight on day 1 of the month up to midnight on day 1 of the
        // next month. For December, add(MONTH, 1) rolls the end over to January of the next year.
        tempCalendar.set(Calendar.DATE, 1);
        tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tempCalendar.set(Calendar.SECOND, 0);
        tempCalendar.set(Calendar.MINUTE, 0);
        tempCalendar.set(Calendar.MILLISECOND, 0);
        long beginTime = tempCalendar.getTime().getTime();
        tempCalendar.add(Calendar.MONTH, 1);
        long endTime = tempCalendar.getTime().getTime();

        // The refresh spinner stays on until one of the two callbacks turns it off.
        mSwipeRefreshLayout.setRefreshing(true);

        NetManager.getInstance().queryEnterpriseScheduler(username, beginTime, endTime, new OnNetListener() {
            @Override
            public void onSuccess(String json) {
                List<Schedule> items = new Gson().fromJson(json, new TypeToken<List<Schedule>>() {
                }.getType());
                // Schedules are grouped by server id. The same schedule id can appear under
                // several servers, and dataBindToView removes those repeats.
                for (Schedule schedule : items) {
                    if (mSchedulesMap.get(schedule.getServerId()) == null) {
                        mSchedulesMap.put(schedule.getServerId(), new ArrayList<Schedule>());
                    }
                    mSchedulesMap.get(schedule.getServerId()).add(schedule);
                }
                dataBindToView();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int code) {
                // On failure the map stays empty and the list is not rebound, so the rows already
                // shown remain.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void dataBindToView() {
        mDataItems.clear();
        // Every server key gets a list here, even one that ends up empty once the day filter is
        // applied.
        Map<String, List<Schedule>> tempMap = new HashMap<>();
        for (String serverId : mSchedulesMap.keySet()) {
            if (tempMap.get(serverId) == null) {
                tempMap.put(serverId, new ArrayList<Schedule>());
            }
            List<Schedule> schedules = mSchedulesMap.get(serverId);
            for (Schedule schedule : schedules) {
                if (selectedDay > 0) {
                    // The schedule start is cut to local midnight so it lines up with the midnight
                    // selectedDay. For example, a schedule at 14:45 becomes 00:00, so ONCE
                    // equality and the hour and minute checks compare two midnights.
                    Calendar tempCalendar = Calendar.getInstance();
                    tempCalendar.setTime(new Date(schedule.getTime()));
                    tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    tempCalendar.set(Calendar.SECOND, 0);
                    tempCalendar.set(Calendar.MINUTE, 0);
                    tempCalendar.set(Calendar.MILLISECOND, 0);
                    boolean iAdd = RangeDayUtil.check(selectedDay, tempCalendar.getTimeInMillis(), schedule.getEndTime(),
                            schedule.getRepeatType(), schedule.getRepeats(), schedule.getStatus());
                    Log.i("RangeDayUtil", !iAdd + "");
                    if (!iAdd) {
                        continue;
                    }
                }
                tempMap.get(serverId).add(schedule);
            }
        }
        // The first occurrence of each schedule id is kept. Because HashMap order is unspecified,
        // which server's copy survives is not fixed.
        Set<String> idFilter = new HashSet<>();
        for (String serverId : tempMap.keySet()) {
            for (Schedule schedule : tempMap.get(serverId)) {
                if (idFilter.contains(schedule.getId())) {
                    continue;
                }
                idFilter.add(schedule.getId());
                CommonChooseItemVo item = new CommonChooseItemVo();
                item.setLabel(schedule.getName());
                item.setOverTime(schedule.getTag());
                // The row shows as open only when the status is ScheduleStatus.ON.
                item.setOpen(schedule.getStatus().equals(ScheduleStatus.ON));
                item.setValue(schedule.getId());
                item.setExtendField(serverId);
                mDataItems.add(item);
            }
        }
        // Marks come from the full month map, not from the day-filtered rows, so they stay the
        // same whatever day is picked.
        markDate();
        // A new adapter is built on every bind and given the radio group's current filter;
        // onCheckedChanged filters whichever adapter is current.
        calendarItemAdapter = new CalendarItemAdapter(this, mDataItems, mSchedulesMap);
        mCalendarDataList.setAdapter(calendarItemAdapter);
        if (radioGroup.getCheckedRadioButtonId() != View.NO_ID) {
            calendarItemAdapter.filterData(radioGroup.getCheckedRadioButtonId());
        }
    }

    private void markDate() {
        mCalendarView.getMarkedDates().getAll().clear();
        Calendar tempCalendar = Calendar.getInstance();
        // This calendar walks each day of mCalendar's month at midnight. Each day is tested
        // against every schedule, so the cost is days times schedules.
        tempCalendar.setTime(mCalendar.getTime());
        tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tempCalendar.set(Calendar.MINUTE, 0);
        tempCalendar.set(Calendar.SECOND, 0);
        tempCalendar.set(Calendar.MILLISECOND, 0);

        mCalendarView.getMarkedDates().removeAdd();
        for (String serverId : mSchedulesMap.keySet()) {
            List<Schedule> schedules = mSchedulesMap.get(serverId);
            for (Schedule schedule : schedules) {
                // Schedules tagged "1" are still listed but never produce a calendar mark.
                if ("1".equals(schedule.getTag())) {
                    continue;
                }
                for (int i = 1; i <= tempCalendar.getActualMaximum(Calendar.DATE); i++) {
                    tempCalendar.set(Calendar.DATE, i);
                    Calendar scheduleCalendar = Calendar.getInstance();
                    scheduleCalendar.setTime(new Date(schedule.getTime()));
                    scheduleCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    scheduleCalendar.set(Calendar.SECOND, 0);
                    scheduleCalendar.set(Calendar.MINUTE, 0);
                    scheduleCalendar.set(Calendar.MILLISECOND, 0);
                    boolean bo = RangeDayUtil.check(tempCalendar.getTimeInMillis(), scheduleCalendar.getTimeInMillis(),
                            schedule.getEndTime(), schedule.getRepeatType(), schedule.getRepeats(), schedule.getStatus());
                    if (bo) {
                        // Calendar months are 0-based, so one is added to give markDate its
                        // 1-based month.
                        mCalendarView.markDate(tempCalendar.get(Calendar.YEAR),
                                tempCalendar.get(Calendar.MONTH) + 1, tempCalendar.get(Calendar.DATE));
                    }
                }
            }
        }
    }

    /**
     * Jumps to the current date and clears any picked day. It fetches again when the month index
     * differs from the previous mCalendar month, and otherwise only rebinds.
     */
    public void onTodayBtnClick(View button) {
        int lastMonth = mCalendar.get(Calendar.MONTH);
        mCalendar = Calendar.getInstance();
        mCalendarView.travelTo(new DateData(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DATE)));
        selectedDay = 0;
        mTitleName.setText(String.format(Locale.CHINA, "%d年%d月", mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1));
        if (lastMonth != mCalendar.get(Calendar.MONTH)) {
            queryData();
        } else {
            dataBindToView();
        }
    }

    /**
     * Clears the picked day and fetches the displayed month again. The title is read from
     * mCalendar after queryData has moved it to that month.
     */
    public void onUpDownClick(View textView) {
        selectedDay = 0;
        queryData();
        mTitleName.setText(String.format(Locale.CHINA, "%d年%d月", mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startActivity(intent);
        finish();
    }

    /**
     * Searches the server list in order for a matching id. If none matches it returns an empty
     * ServerInfo rather than null.
     */
    public ServerInfo getServerInfoById(String serverId) {
        List<ServerInfo> serverInfoList = GsonBeanUtils.INSTANCE.getServerInfoList();
        for (ServerInfo serverInfo : serverInfoList) {
            if (serverInfo.getId().equals(serverId)) {
                return serverInfo;
            }
        }
        return new ServerInfo();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        if (calendarItemAdapter != null) {
            calendarItemAdapter.filterData(checkId);
        }
    }
}
