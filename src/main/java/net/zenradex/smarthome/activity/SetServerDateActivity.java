/*
 * Edits the date part of the server datetime with three non-cyclic wheels for year, month and day.
 * onCreate validates the "server_datetime" extra and splits it in the order the server language
 * sets (dd/MM/yyyy for zh, MM/dd/yyyy otherwise). It then looks up each part's wheel position and
 * sizes the day list to that month before filling the wheels. onChanged keeps the selected
 * strings, the indexes and newDate in step. Confirm replaces the date inside serverInfo's datetime
 * and posts it through NetManager; on "ok" it stores the result and returns to
 * SystemSettingActivity.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.wheelview.ArrayWheelAdapter;
import net.zenradex.smarthome.ui.wheelview.OnWheelChangedListener;
import net.zenradex.smarthome.ui.wheelview.WheelView;

/**
 * 修改服务器时间
 */
public class SetServerDateActivity extends BaseActivity implements View.OnClickListener,OnWheelChangedListener {

    private Button mSubimtBtn;

    private WheelView mYearView, mMonthView, mDayView;

    private ArrayWheelAdapter<String> mYearAdapter, mMonthAdapter, mDayAdapter;

    private String[] mYears, mMonths, mDays;

    private String mResultYear, mResultMoth, mResultDay; //选择后的值

    private int mYearIndex = 0, mMonthIndex = 0, mDayIndex = 0;


    /**
     * 5个value可以滚动
     */
    private static final int MAX_VISIBLE_ITEM = 5;


    /**
     * 前后30年
     */
    private static final int YEAR_STEP = 30;
    /**
     * date holds the validated starting value. newDate stays null until a wheel moves and is then
     * rebuilt in the server language's order.
     */
    private String date,newDate;


    public SetServerDateActivity(){
        // The months are zero-padded so that a month part split from the date, such as "03",
        // matches an entry in getCurIndex.
        mMonths = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11",
                "12"};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses it.
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(net.zenradex.smarthome.R.layout.activity_set_server_datetime);
        initTitle(getString(R.string.date), this);
        mSubimtBtn = getTitleRightBtn();
        mSubimtBtn.setText(R.string.btn_confirm);
        mSubimtBtn.setOnClickListener(this);

        mYearView = (WheelView) findViewById(net.zenradex.smarthome.R.id.year_wheelview);
        mMonthView = (WheelView) findViewById(net.zenradex.smarthome.R.id.month_wheelview);
        mDayView = (WheelView) findViewById(net.zenradex.smarthome.R.id.day_wheelview);

        mYearView.addChangingListener(this);
        mMonthView.addChangingListener(this);
        mDayView.addChangingListener(this);

        //不可循环
        mYearView.setCyclic(false);
        mMonthView.setCyclic(false);
        mDayView.setCyclic(false);

        initYearArray();

        //获取从前一页传来的值
        date = this.getIntent().getStringExtra("server_datetime");
        // validDate needs date to be non-null, so the extra must be present. It replaces an empty
        // or unparseable value with today's date in the language's format.
        validDate();
        String[] dates = date.split("/");

        // The year is the third field in both orders. For zh, a date starting "05/03" gives day
        // "05" and month "03"; otherwise it gives month "05" and day "03".
        mResultYear = dates[2];
        mResultMoth =  "zh".equalsIgnoreCase(serverInfo.getLang()) ? dates[1] : dates[0];
        mResultDay = "zh".equalsIgnoreCase(serverInfo.getLang()) ? dates[0] : dates[1];
        mYearIndex = getCurIndex(mResultYear, mYears);
        mMonthIndex = getCurIndex(mResultMoth, mMonths);
        //设置当前日期size
        setDayArrays(mResultYear, mResultMoth);
        // Looked up only after setDayArrays, since mDays depends on both the year and the month.
        mDayIndex = getCurIndex(mResultDay, mDays);

        //设置数值
        setData();

    }

    private void validDate() {
        SimpleDateFormat sim;
        if("zh".equalsIgnoreCase(serverInfo.getLang())) {
            sim = new SimpleDateFormat("dd/MM/yyyy");
        } else {
            sim = new SimpleDateFormat("MM/dd/yyyy");
        }
        if (date.isEmpty()) {
            date = sim.format(new Date());
        } else {
            try {
                // Only whether parsing succeeds matters, and the parsed value is discarded.
                // SimpleDateFormat's default lenient mode and its parsing from the start of the
                // text accept more than the exact pattern.
                sim.parse(date);
            } catch (Exception e) {
                date = sim.format(new Date());
            }
        }
    }

    /**
     * Instead of only closing, this opens SystemSettingActivity with the current serverInfo, so
     * that screen shows any saved change.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SystemSettingActivity.class);
        intent.putExtra("serverInfo", serverInfo);
        startActivity(intent);
        finish();
    }

    /**
     * 设置天
     *
     * @param resultYear
     * @param resultMoth
     */
    private void setDayArrays(String resultYear, String resultMoth) {
        // 设置正常的天数
        Calendar cal = Calendar.getInstance();
        // Day 1 is set first so the chosen month cannot roll over. On the 31st, asking for
        // February without it would resolve to March and report 31 days.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, Integer.valueOf(resultYear));
        cal.set(Calendar.MONTH, Integer.valueOf(resultMoth) - 1);
        // The array holds zero-padded days, so February of a leap year yields "01" to "29".
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDays = new String[days];
        for (int i = 1; i <= days; i++) {
            String datavalue = i < 10 ? "0" + i : i + "";
            mDays[i - 1] = datavalue;
        }
    }

    /**
     * 初始化年份数组
     */
    private void initYearArray() {

        // 设置年份，前后30年
        int yearSize = YEAR_STEP * 2;
        // Holds 61 years: index 0 is the current year minus 30, index 30 is the current year and
        // index 60 is the current year plus 30.
        mYears = new String[yearSize + 1];
        // 小于当前年份
        for (int i = YEAR_STEP; i > 0; i--) {
            mYears[YEAR_STEP - i] = (Calendar.getInstance().get(Calendar.YEAR) - i) + "";
        }
        // 大于等于当前年份
        for (int i = 0; i <= YEAR_STEP; i++) {
            mYears[i + YEAR_STEP] = (Calendar.getInstance().get(Calendar.YEAR) + i) + "";
        }
    }



    /**
     * 设置数据,5个value可以滚动
     */
    private void setData() {
        mYearAdapter = new ArrayWheelAdapter<String>(mYears);
        mYearView.setVisibleItems(MAX_VISIBLE_ITEM);
        mYearView.setAdapter(mYearAdapter);
        // Each wheel gets its adapter before its position, since the index refers to entries of
        // that adapter.
        mYearView.setCurrentItem(mYearIndex);

        mMonthAdapter = new ArrayWheelAdapter<String>(mMonths);
        mMonthView.setVisibleItems(MAX_VISIBLE_ITEM);
        mMonthView.setAdapter(mMonthAdapter);
        mMonthView.setCurrentItem(mMonthIndex);

        mDayAdapter = new ArrayWheelAdapter<String>(mDays);
        mDayView.setVisibleItems(MAX_VISIBLE_ITEM);
        mDayView.setAdapter(mDayAdapter);
        mDayView.setCurrentItem(mDayIndex);
    }


    /**
     * 获取当前item 位置 (年 月 日)
     *
     * @param date
     * @return
     */
    public int getCurIndex(String date, String[] array) {
        int index = 0;
        for (int i = 0; i < array.length; i++) {
            // Matches the first entry that contains date as a substring, so "03" in mMonths gives
            // 2. It returns -1 if no entry matches, for example a year outside the 30-year range
            // on either side.
            if (array[i].indexOf(date) >= 0) {
                index = i;
                return index;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.right_btn:
                // 未滑动过任何滚轮时日期不变
                if(newDate == null || date.equals(newDate)) {
                    // Besides the case where no wheel has moved, a newDate equal to date also
                    // sends nothing, as when the wheels were moved back to the starting date.
                    onBackPressed();
                } else {
                    // replaceAll treats date as a regex. Digits and "/" have no special meaning,
                    // so only the date part is swapped and the rest of the datetime is kept; if the
                    // old date is not in it, its first date part is replaced instead.
                    final String oldDateTime = serverInfo.getDateTime();
                    final String serverDateTime = oldDateTime.contains(date) ? oldDateTime.replaceAll(date, newDate)
                            : oldDateTime.replaceFirst("\\d{1,2}/\\d{1,2}/\\d{4}", newDate);
                    // If neither replacement changed the datetime, no request is made and a
                    // failure message is shown.
                    if (serverDateTime.equals(oldDateTime)) {
                        Toast.makeText(context, getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final ProgressDialog dlg = showProgressDlg(this, getString(R.string.is_posting_request));
                    NetManager.getInstance().setServerDateTime(serverDateTime, new OnNetListener(){
                        @Override
                        public void onSuccess(String result) {
                            if(dlg != null) {
                                dlg.dismiss();
                            }
                            // Only the exact reply "ok" counts as success. serverInfo is updated
                            // only then, so the settings screen opened by onBackPressed shows the
                            // new value.
                            if("ok".equals(result)) {
                                Toast.makeText(context, R.string.modify_success, Toast.LENGTH_SHORT).show();
                                serverInfo.setDateTime(serverDateTime);
                                onBackPressed();
                            } else {
                                Toast.makeText(context, getString(R.string.request_failure) + result, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            if(dlg != null) {
                                dlg.dismiss();
                            }
                            Toast.makeText(context, getString(R.string.request_failure_with_errorcode) + errorCode, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        switch (wheel.getId()) {
            case R.id.year_wheelview:

                mResultYear = mYears[newValue];
                mYearIndex = newValue;
                // A change of year or month can change the month length, so the day list is
                // rebuilt and the day wheel refreshed.
                setDayArrays(mResultYear, mResultMoth);
                refreshDayWheelView();

                break;
            case R.id.month_wheelview:

                mResultMoth = mMonths[newValue];
                mMonthIndex = newValue;
                setDayArrays(mResultYear, mResultMoth);
                refreshDayWheelView();

                break;
            case R.id.day_wheelview:
                mResultDay = mDays[newValue];
                mDayIndex = newValue;
                break;
            default:
                break;
        }

        // Rebuilt after every change, including day moves, in the same order validDate used, so it
        // can be compared with date on confirm.
        if("zh".equalsIgnoreCase(serverInfo.getLang())) {
            newDate = mResultDay + "/" + mResultMoth + "/" + mResultYear;
        } else {
            newDate = mResultMoth + "/" + mResultDay + "/" + mResultYear;
        }
    }

    /**
     * 刷新天数滑动控件
     */
    private void refreshDayWheelView() {
        // Rebuilt from the fresh mDays. If the old day index no longer fits, as with the 31st
        // (index 30) in a 30-day month, the day resets to "01" rather than to the last day. An
        // index that still fits keeps mResultDay, which sits at the same position in the new list.
        mDayAdapter = new ArrayWheelAdapter<String>(mDays);
        mDayView.setAdapter(mDayAdapter);

        // 如果当前月份只有30天，但是选中的是31日
        if (mDayIndex >= mDays.length) {
            mDayIndex = 0;
            mDayView.setCurrentItem(mDayIndex);
            mResultDay = mDays[mDayIndex];
        }
    }

}
