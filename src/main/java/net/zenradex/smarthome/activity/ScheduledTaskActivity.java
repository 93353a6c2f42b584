/*
 * Shows scheduled tasks for a whole month or a single day next to a calendar that marks the days
 * that have tasks. Two server queries drive the screen. queryMonthTask fetches the dates to mark
 * for showYear and showMonth. switchTask chooses between the month-wide list and the selected-day
 * list and calls queryDayTaskList to fill allTaskList. switchType holds the current mode, showYear
 * and showMonth follow the calendar's selections and month changes, and both queries run again in
 * onResume and after a swipe delete.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.ScheduledTaskAdapter;
import net.zenradex.smarthome.callback.ItemOnClickListener;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.TimeUtil;
import net.zenradex.smarthome.vo.Schedule;

import org.json.JSONArray;
import org.json.JSONException;

public class ScheduledTaskActivity extends BaseActivity {

    TextView all_task, today_task;
    Button back_btn;
    TextView lvAdd;
    CalendarView mCalendarView;
    TextView tv_year_month_day;

    SwipeRecyclerView recycler_view;
    ScheduledTaskAdapter adapter;
    /**
     * The adapter's backing list; it is cleared and refilled in place so the adapter keeps the
     * same list object, and swipe deletes look up tasks in it by position.
     */
    List<Schedule> allTaskList = new ArrayList<>();

    /**
     * Either 'all_task' (the whole of showMonth) or 'today_task' (the selected day); any other
     * value makes switchTask do nothing.
     */
    private String switchType = "all_task";
    /**
     * Set by a month change; the next calendar select reads it and clears it, keeping the
     * month-wide view.
     */
    private boolean isAllTask = false;

    /**
     * Year and month whose tasks and marks are queried, in the numbering the calendar reports;
     * onCreate seeds them from the calendar's current date.
     */
    private int showYear = 0;
    private int showMonth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduled_task);

        all_task = (TextView) findViewById(R.id.all_task);
        today_task = (TextView) findViewById(R.id.today_task);
        back_btn = (Button) findViewById(R.id.back_btn);
        lvAdd = (TextView) findViewById(R.id.lvAdd);
        tv_year_month_day = (TextView) findViewById(R.id.tv_year_month_day);
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        recycler_view = (SwipeRecyclerView) findViewById(R.id.recycler_view);


        showYear = mCalendarView.getCurYear();
        showMonth = mCalendarView.getCurMonth();
        tv_year_month_day.setText(mCalendarView.getCurYear() + "年"
                + mCalendarView.getCurMonth() + "月"
                + mCalendarView.getCurDay() + "日");

        // The activity itself handles these clicks, in onClick below.
        back_btn.setOnClickListener(this);
        lvAdd.setOnClickListener(this);
        all_task.setOnClickListener(this);
        today_task.setOnClickListener(this);

        initData();
        initListener();
    }

    void initData() {

        adapter = new ScheduledTaskAdapter(this, allTaskList);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);

        // swipeMenuCreator is a field initialized when the activity is constructed, so it is
        // already set when onCreate reaches this line.
        recycler_view.setSwipeMenuCreator(swipeMenuCreator);
        recycler_view.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                // -1: menu on the right side
                if (direction == -1) {
                    // The task id is read at the tapped position, so allTaskList must still match
                    // the rows on screen. On success, both the list for the current mode and the
                    // month marks are reloaded.
                    NetManager.getInstance().deleteScheduler(new OnNetListener() {
                        @Override
                        public void onSuccess(String data) {
                            Toast.makeText(ScheduledTaskActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            switchTask(switchType);
                            queryMonthTask();
                        }

                        @Override
                        public void onFailure(int error) {

                        }
                    }, allTaskList.get(position).getId());
                }
            }
        });

        recycler_view.setAdapter(adapter);
        adapter.addItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void ItemOnClick(Object obj) {
                Schedule schedule = (Schedule) obj;
                Intent intent = new Intent(ScheduledTaskActivity.this, ScheduledTaskEditActivity.class);
                // The edit screen receives the tapped Schedule under the 'schedule' key; the add
                // button opens the same screen without this extra.
                intent.putExtra("schedule", schedule);
                startActivity(intent);
            }

            @Override
            public void ItemDelete(Object object) {

            }
        });

        queryMonthTask();
        switchTask(switchType);
    }

    void initListener() {
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean b) {
                tv_year_month_day.setText(calendar.getYear() + "年"
                        + calendar.getMonth() + "月"
                        + calendar.getDay() + "日");

                if (isAllTask) {
                    isAllTask = false;
                    switchType = "all_task";
                } else {
                    switchType = "today_task";
                }

                showYear = calendar.getYear();
                showMonth = calendar.getMonth();
                switchTask(switchType);
            }
        });

        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int i, int i1) {
                isAllTask = true;
                showYear = i;
                showMonth = i1;
                queryMonthTask();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        switchTask(switchType);
        queryMonthTask();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.lvAdd:
                startActivity(new Intent(this, ScheduledTaskEditActivity.class));
                break;
            case R.id.all_task:
                switchType = "all_task";
                switchTask(switchType);
                break;
            case R.id.today_task:
                switchType = "today_task";
                switchTask(switchType);
                break;
        }
    }

    /**
     * Colors the active tab and loads its tasks. Month mode queries the whole of
     * showYear/showMonth, where the day argument 1 is not used; day mode reads the calendar's
     * selected date each time it runs.
     */
    private void switchTask(String type) {
        if (type.equals("all_task")) {
            all_task.setTextColor(getResources().getColor(R.color.colorPrimary));
            today_task.setTextColor(getResources().getColor(R.color.black));

            queryDayTaskList(showYear, showMonth, 1, false);
            return;
        }
        if (type.equals("today_task")) {
            all_task.setTextColor(getResources().getColor(R.color.black));
            today_task.setTextColor(getResources().getColor(R.color.colorPrimary));

            queryDayTaskList(
                    mCalendarView.getSelectedCalendar().getYear(),
                    mCalendarView.getSelectedCalendar().getMonth(),
                    mCalendarView.getSelectedCalendar().getDay(), true);
            return;
        }
    }

    /**
     * Asks for the dates that have tasks between the first and the last day of showMonth, both at
     * 00:00:00. For month 4 with 30 days the strings are Y-4-1 00:00:00 and Y-4-30 00:00:00, with
     * no zero padding. The reply is a JSON array of date strings.
     */
    void queryMonthTask() {

        int dayCounts = TimeUtil.getDaysByYearMonth(showYear, showMonth);

        String dateTime1 = showYear + "-" + showMonth + "-1 00:00:00";
        String dateTime2 = showYear + "-" + showMonth + "-" + dayCounts + " 00:00:00";
        long startTime = TimeUtil.getTimeRub(dateTime1);
        long endTime = TimeUtil.getTimeRub(dateTime2);


        NetManager.getInstance().queryMonthTaskList(startTime, endTime, new OnNetListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    // Old marks are cleared first, so days from another month or from a deleted
                    // task disappear. A JSONException part-way through leaves only the marks added
                    // before it.
                    mCalendarView.clearSchemeDate();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Fixed offsets expect a year-month-day prefix with a zero-padded month
                        // and day; a string whose characters 5-6 are '03' and 8-9 are '07' gives
                        // month 3, day 7.
                        String work_date = jsonArray.getString(i);
                        int year = Integer.parseInt(work_date.substring(0, 4));
                        int month = Integer.parseInt(work_date.substring(5, 7));
                        int day = Integer.parseInt(work_date.substring(8, 10));
                        mCalendarView.addSchemeDate(getSchemeCalendar(year, month, day));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int error) {
                Log.e("test", "" + error);
            }
        });
    }

    /**
     * Builds start and end strings, converts them with TimeUtil.getTimeRub and loads the tasks in
     * that range. Day mode spans 00:00:00 to 24:00:00 of one day. Month mode spans the 1st at
     * 00:00:00 to the last day at 23:59:59, taking the day count from TimeUtil.getDaysByYearMonth.
     */
    void queryDayTaskList(int year, int month, int day, boolean isTodayTask) {
        String dateTime1, dateTime2;
        if (isTodayTask) {
            dateTime1 = year + "-" + month + "-" + day + " 00:00:00";
            dateTime2 = year + "-" + month + "-" + day + " 24:00:00";
        } else {
            int dayCounts = TimeUtil.getDaysByYearMonth(year, month);
            dateTime1 = year + "-" + month + "-1 00:00:00";
            dateTime2 = year + "-" + month + "-" + dayCounts + " 23:59:59";
        }

        long startTime = TimeUtil.getTimeRub(dateTime1);
        long endTime = TimeUtil.getTimeRub(dateTime2);

        // The dialog is shown before the request and dismissed in both callbacks, so success and
        // failure both close it.
        mProgressDialog.show();
        NetManager.getInstance().queryDayTaskList(startTime, endTime, new OnNetListener() {
            @Override
            public void onSuccess(String data) {
                // Replaces the list in place and notifies the adapter, so the positions used by
                // swipe delete match the new rows.
                List<Schedule> list = new Gson().fromJson(data, new TypeToken<List<Schedule>>() {
                }.getType());
                allTaskList.clear();
                allTaskList.addAll(list);
                adapter.notifyDataSetChanged();
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(int error) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the mark for one day: scheme text 'S', the given color and one empty Scheme entry;
     * queryMonthTask adds these marks to the calendar.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setScheme("S");
        calendar.setSchemeColor(0xFFFF00FF);//如果单独标记颜色、则会使用这个颜色
        calendar.addScheme(new com.haibin.calendarview.Calendar.Scheme());
        return calendar;
    }


    /**
     * Adds a single red delete item on the right, at full row height, for every view type. No left
     * menu is created, which matches the direction -1 check in the menu listener.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu,
                                 SwipeMenu swipeRightMenu,
                                 int viewType) {

            /*
          添加右侧的，如果不添加，则右侧不会出现菜单。
         */
            {

                SwipeMenuItem deleteItem = new SwipeMenuItem(ScheduledTaskActivity.this)
                        .setBackground(R.color.red)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(160)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(deleteItem); // 添加菜单到右侧。
            }
        }
    };
}
