/*
 * Lets the user edit a timed schedule: start date and time, how long the action lasts, repeat
 * rule, optional end date and a normal/abnormal choice. CompanySchedulePresenter, built from the
 * launching intent, owns the schedule object; pickers and popups write straight into it through
 * getSchedule(), and the presenter pushes display text back through the ICompanyScheduleView
 * setters. Both popups share one mCurrentPopupWindow field, so each button handler reads its
 * inputs from whichever popup was opened last. Saving goes through the navigation bar's right
 * button with the name text.
 */
package net.zenradex.smarthome.activity.company.schedule;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.BaseNavigationBarActivity;
import net.zenradex.smarthome.vo.RepeatType;

public class CompanyScheduleEditActivity extends BaseNavigationBarActivity implements  ICompanyScheduleView{
    /**
     * These view fields are filled by CompanyScheduleEditActivity_ViewBinding when
     * ButterKnife.bind runs and are set back to null by its unbind.
     */
    TextView scheduleStartDateTimePicker;
    TextView scheduleEndDateTimeInput;
    TextView scheduleEndTimeLabel;
    ListView scheduleDataList;
    EditText scheduleNameInput;
    LinearLayout scheduleEndTimeLinearLayout;
    TextView scheduleRepeatTypeInput;

    RadioGroup radioGroup;
    RadioButton normal;
    RadioButton notNormal;
    /**
     * Holds only the most recently opened popup; onEndTimeButtonClick and onSelectRepeatTypeClick
     * dismiss it and read their controls from its content view, so they must follow the matching
     * open call.
     */
    private PopupWindow mCurrentPopupWindow;
    private CompanySchedulePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_company_schedule_edit);

        ButterKnife.bind(this);
        // The presenter has to exist before initView, which calls it to fill the views.
        mPresenter = new CompanySchedulePresenter(this,getIntent());

        initView();
    }

    private void initView(){
        mNavigationBar.setTitle("定时任务");
        mNavigationBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.save(scheduleNameInput.getText().toString());
            }
        });
        mNavigationBar.setRightText(getString(R.string.save));

        // Fills the views from the schedule the presenter holds, so stored values show as soon as
        // the screen opens.
        mPresenter.filterDataBindView();

    }

    public void onStartTimeInputClick(){
        // The picker offers year, month, day, hour and minute but no seconds; the chosen moment is
        // stored as epoch milliseconds and the presenter then refreshes the name through
        // updateName.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                scheduleStartDateTimePickerSetText(mPresenter.getTime(date,null));
                mPresenter.getSchedule().setTime(date.getTime());
                mPresenter.updateName();
            }
        }).setType(new boolean[]{true,true,true,true,true,false})
                .build();
        // The picker always opens at the current time, not at the stored start time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        pvTime.setDate(calendar);
        pvTime.show();
    }

    public void onEndTimeInputClick(View v){
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) mLayoutInflater.inflate(R.layout.company_schedule_end_time_select_tag_view,null);
        this.mCurrentPopupWindow = new PopupWindow(layout,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with setOutsideTouchable lets a tap outside the popup
        // dismiss it.
        this.mCurrentPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.mCurrentPopupWindow.setOutsideTouchable(true);
        this.mCurrentPopupWindow.setAnimationStyle(R.style.home_menu_popupAnimation);
        layout.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPopupWindow.dismiss();
            }
        });
        // A stored end action time has the form hour#minute, for example "2#30" fills the hour box
        // with 2 and the minute box with 30; the text needs a '#' for args[1] to exist.
        if (!TextUtils.isEmpty(mPresenter.getSchedule().getEndActionTimeStr())){
            String endTime = mPresenter.getSchedule().getEndActionTimeStr();
            String[] args = endTime.split("#");
            ((EditText)layout.findViewById(R.id.schedule_end_action_hour_input)).setText(args[0]);
            ((EditText)layout.findViewById(R.id.schedule_end_action_minute_input)).setText(args[1]);
        }


        mCurrentPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    public void onRepeatTypeClick(View v){
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) mLayoutInflater.inflate(R.layout.company_schedule_repeat_type_view,null);
        this.mCurrentPopupWindow = new PopupWindow(layout,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        this.mCurrentPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.mCurrentPopupWindow.setOutsideTouchable(true);
        this.mCurrentPopupWindow.setAnimationStyle(R.style.home_menu_popupAnimation);
        layout.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPopupWindow.dismiss();
            }
        });
        mCurrentPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Serves both the preset buttons and the OK button of the end-time popup, telling them apart
     * by the clicked view's tag.
     */
    public void onEndTimeButtonClick(View v){
        mCurrentPopupWindow.dismiss();
        String tagStr = (String)v.getTag();
        if (tagStr == null){
            tagStr = "";
        }

        // Preset tags contain "h", and replacing it with "#0" gives whole hours: tag "3h" becomes
        // "3#0" and is shown as "3小时0分之后结束". The OK tag contains no "h", so at most one branch
        // runs.
        if (tagStr.indexOf("h") != -1){
            mPresenter.getSchedule().setEndActionTimeStr(tagStr.replaceAll("h","#0"));
            scheduleEndDateTimeInput.setText(mPresenter.getSchedule().getEndActionTimeStr().replaceAll("#","小时") + "分之后结束");
        }
        if ("end_action_time_ok_button".equals(tagStr)){
            EditText minute = (EditText)mCurrentPopupWindow.getContentView().findViewById(R.id.schedule_end_action_minute_input);
            EditText hour = (EditText)mCurrentPopupWindow.getContentView().findViewById(R.id.schedule_end_action_hour_input);
            // Empty boxes default to 0 minutes and 2 hours, so pressing OK with both empty stores
            // "2#0".
            if (("" + minute.getText()).equals("")){
                minute.setText("0");
            }
            if (("" + hour.getText()).equals("")){
                hour.setText("2");
            }
            mPresenter.getSchedule().setEndActionTimeStr(hour.getText() + "#" + minute.getText());
            scheduleEndDateTimeInput.setText(mPresenter.getSchedule().getEndActionTimeStr().replaceAll("#","小时") + "分之后结束");
        }
    }

    public void showScheduleEndTimeSelectView(View v){
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen day is parsed back with the yyyy-MM-dd pattern, so the stored end
                // time is the start of that day in the default time zone; if parsing fails the
                // previous end time is kept.
                String showStr = mPresenter.getTime(date,"yyyy-MM-dd");
                scheduleEndTimeLabel.setText(showStr);
                try {
                    mPresenter.getSchedule().setEndTime(new SimpleDateFormat("yyyy-MM-dd").parse(showStr).getTime());
                } catch (ParseException e) {
                    //ignore
                }
            }
        }).setType(new boolean[]{true,true,true,false,false,false})
                .build();
        Calendar calendar = Calendar.getInstance();
        // An end time of zero or less counts as unset, so the picker then opens at the current
        // date.
        if (mPresenter.getSchedule().getEndTime() > 0){
            calendar.setTime(new Date(mPresenter.getSchedule().getEndTime()));
        }
        pvTime.setDate(calendar);
        pvTime.show();
    }

    /**
     * Like onEndTimeButtonClick, reads the repeat popup's controls and picks the branch by the
     * clicked view's tag.
     */
    public void onSelectRepeatTypeClick(View v){
        mCurrentPopupWindow.dismiss();
        String tagStr = (String)v.getTag();
        if (tagStr == null){
            tagStr = "";
        }

        // Tags of the form "r:NAME" map straight to the RepeatType constant of that name; a name
        // with no matching constant makes valueOf throw IllegalArgumentException.
        if (tagStr.indexOf("r:") != -1){
            String str = tagStr.replaceAll("r:","");
            RepeatType repeatType = RepeatType.valueOf(str);
            mPresenter.getSchedule().setRepeatType(repeatType);
        }
        if ("week".equals(tagStr)){
            List<Integer> checkedWeeks = new ArrayList<>();

            CheckBox[] cbs = new CheckBox[7];
            cbs[0] = (CheckBox)mCurrentPopupWindow.getContentView().findViewById(R.id.w0_schedule_repeat);
            cbs[1] = (CheckBox)mCurrentPopupWindow.getContentView().findViewById(R.id.w1_schedule_repeat);
            cbs[2] = (CheckBox)mCurrentPopupWindow.getContentView().findViewById(R.id.w2_schedule_repeat);
            cbs[3] = (CheckBox)mCurrentPopupWindow.getContentView().findViewById(R.id.w3_schedule_repeat);
            cbs[4] = (CheckBox)mCurrentPopupWindow.getContentView().findViewById(R.id.w4_schedule_repeat);
            cbs[5] = (CheckBox)mCurrentPopupWindow.getContentView().findViewById(R.id.w5_schedule_repeat);
            cbs[6] = (CheckBox)mCurrentPopupWindow.getContentView().findViewById(R.id.w6_schedule_repeat);

            // Box indexes 0 to 6 become the stored day numbers, e.g. boxes 1 and 3 checked give
            // repeats [1, 3].
            for (int i=0; i<7; i++){
                if (cbs[i].isChecked()){
                    checkedWeeks.add(i);
                }
            }

            // With no day checked the schedule falls back to ONCE and its repeats array is left
            // unchanged.
            if (checkedWeeks.size() == 0){
                mPresenter.getSchedule().setRepeatType(RepeatType.ONCE);
            }else{
                mPresenter.getSchedule().setRepeatType(RepeatType.WEEK);
                int[] weeks = new int[checkedWeeks.size()];
                for (int i=0; i<checkedWeeks.size(); i++){
                    weeks[i] = checkedWeeks.get(i);
                }
                mPresenter.getSchedule().setRepeats(weeks);
            }
        }
        // Runs for every tag, so the views are redrawn from the schedule even when nothing
        // changed.
        mPresenter.filterDataBindView();
    }
    @Override
    public void scheduleStartDateTimePickerSetText(String text){
        this.scheduleStartDateTimePicker.setText(text);
    }

    @Override
    public void scheduleRepeatTypeInputSetText(String text) {
        scheduleRepeatTypeInput.setText(text);
    }

    @Override
    public void scheduleEndTimeLinearLayoutVisible(boolean visible) {
        scheduleEndTimeLinearLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void scheduleEndTimeLabelSetText(String text) {
        scheduleEndTimeLabel.setText(text);
    }

    @Override
    public void scheduleDataListSetAdapter(ScheduleDataItemAdapter scheduleDataItemAdapter) {
        scheduleDataList.setAdapter(scheduleDataItemAdapter);
    }

    @Override
    public void scheduleEndDateTimeInputSetText(String text) {
        this.scheduleEndDateTimeInput.setText(text);
    }

    @Override
    public void scheduleNameInputSetText(String text) {
        scheduleNameInput.setText(text);
    }

    @Override
    public String getChooseTag() {
        // Returns "2" only when the not_normal button is checked; anything else, including no
        // selection, gives "1".
        return radioGroup.getCheckedRadioButtonId()==R.id.not_normal?"2":"1";
    }

    @Override
    public String getTitleText() {
        return scheduleNameInput.getText().toString();
    }

    @Override
    public void setRadioStatus(String isSprinkling) {
        // Any value other than "2", null included, checks the normal button.
        if ("2".equals(isSprinkling)){//不正常
            notNormal.setChecked(true);
        }else {
            normal.setChecked(true);
        }
    }
}
