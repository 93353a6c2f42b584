/*
 * Loads a timer form from the gateway and shows it in a name field, a 24-hour time picker, seven
 * weekday boxes and a scene summary, then sends the edited timer back. schedule and sceneList stay
 * null until the form arrives, and onClick ignores the scene and save rows until then. The scene
 * choice is written into the schedule as soon as the dialog is confirmed. The name, time and days
 * stay in the widgets until save copies them over. Save always stores the timer with type TIMER
 * and status ON.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.RepeatType;
import net.zenradex.smarthome.vo.SceneVo;
import net.zenradex.smarthome.vo.Schedule;
import net.zenradex.smarthome.vo.ScheduleActionForm;
import net.zenradex.smarthome.vo.ScheduleOrTimerType;
import net.zenradex.smarthome.vo.ScheduleStatus;

/**
 * Timer editor ("id" extra; none for a new timer). The gateway's form gives the timer and the
 * scenes it can run. The timer fires at one time of day, on the ticked weekdays or once, and runs
 * the chosen scenes. Save uploads it and closes with RESULT_OK.
 */
public class ScheduleEditActivity extends BaseActivity {

    /**
     * Box ids in index order. A box's position in this array is the day number written into
     * repeats.
     */
    private static final int[] WEEK_IDS = {R.id.cb_week_0, R.id.cb_week_1, R.id.cb_week_2, R.id.cb_week_3,
            R.id.cb_week_4, R.id.cb_week_5, R.id.cb_week_6};

    private Schedule schedule;
    private List<SceneVo> sceneList;

    private EditText etName;
    private TimePicker timePicker;
    /**
     * Index 0 is Sunday, as in Schedule.repeats.
     */
    private CheckBox[] weekBoxes = new CheckBox[7];
    private TextView tvScene;

    /**
     * The next time the clock shows hour:minute, today if that is still ahead, otherwise tomorrow,
     * in epoch milliseconds.
     */
    public static long buildScheduleTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the result falls exactly on the minute, rather
        // than keeping the current second from getInstance.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: at 14:30, hour 9 and minute 0 give today at 09:00:00.000. That is not ahead, so
        // one day is added and tomorrow at 09:00 is returned. Hour 18 stays today. A time equal to
        // now also moves to tomorrow, because the test is <=.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_schedule_edit);
        etName = (EditText) findViewById(R.id.et_name);
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        tvScene = (TextView) findViewById(R.id.tv_scene);
        for (int i = 0; i < WEEK_IDS.length; i++) {
            weekBoxes[i] = (CheckBox) findViewById(WEEK_IDS[i]);
        }
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.lvSave).setOnClickListener(this);
        findViewById(R.id.layout_scene).setOnClickListener(this);

        String id = getIntent().getStringExtra("id");
        mProgressDialog.show();
        NetManager.getInstance().schedulerBuildForm(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                mProgressDialog.dismiss();
                ScheduleActionForm form = new Gson().fromJson(result, ScheduleActionForm.class);
                // Both fields are set before bindSchedule reads them. Until this point, onClick's
                // null check keeps chooseScenes and save from running.
                schedule = form.getSchedule();
                sceneList = form.getSceneList();
                bindSchedule();
            }

            @Override
            public void onFailure(int errorCode) {
                mProgressDialog.dismiss();
                Toast.makeText(ScheduleEditActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
                // With no form there is nothing to edit, so the screen closes.
                finish();
            }
        }, id == null ? "" : id);
    }

    private void bindSchedule() {
        etName.setText(schedule.getName());
        // Only the hour and minute of the stored epoch time, in the device's time zone, reach the
        // picker. The date part is dropped here and rebuilt by save.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(schedule.getTime());
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        for (int day : schedule.getRepeats()) {
            // Day numbers outside 0 to 6 are skipped rather than indexing past the array. For
            // example, repeats {1, 3, 7} ticks Monday and Wednesday only.
            if (day >= 0 && day < weekBoxes.length) weekBoxes[day].setChecked(true);
        }
        showScenes();
    }

    /**
     * Scene names are listed in sceneList order, joined with ", ", and only for ids found in the
     * schedule's list, so an id with no matching scene shows nothing. With no match, the label
     * shows the none string.
     */
    private void showScenes() {
        StringBuilder names = new StringBuilder();
        for (SceneVo scene : sceneList) {
            if (schedule.getSceneIdList().contains(scene.getId())) {
                if (names.length() > 0) names.append(", ");
                names.append(scene.getName());
            }
        }
        tvScene.setText(names.length() > 0 ? names.toString() : getString(R.string.none));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.layout_scene:
                if (schedule != null) chooseScenes();
                break;
            case R.id.lvSave:
                if (schedule != null) save();
                break;
        }
    }

    /**
     * Builds parallel arrays, so dialog position i maps back to sceneList.get(i). The checked
     * array tracks each toggle, but the schedule is changed only on confirm, so cancel leaves it
     * as it was.
     */
    private void chooseScenes() {
        String[] names = new String[sceneList.size()];
        final boolean[] checked = new boolean[sceneList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = sceneList.get(i).getName();
            checked[i] = schedule.getSceneIdList().contains(sceneList.get(i).getId());
        }
        new AlertDialog.Builder(this).setTitle(R.string.schedule_scenes)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id list is rebuilt from scratch in sceneList order and replaces the
                        // old list rather than merging with it.
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) ids.add(sceneList.get(i).getId());
                        }
                        schedule.setSceneIdList(ids);
                        showScenes();
                    }
                }).show();
    }

    private void save() {
        String name = etName.getText().toString().trim();
        // A blank name, or one made only of spaces, stops here with a toast and nothing is sent.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.schedule_name_required, Toast.LENGTH_SHORT).show();
            return;
        }
        // Ticked box indexes become the repeat days in ascending order. For example, Monday and
        // Friday ticked give {1, 5}.
        List<Integer> days = new ArrayList<>();
        for (int i = 0; i < weekBoxes.length; i++) {
            if (weekBoxes[i].isChecked()) days.add(i);
        }
        int[] repeats = new int[days.size()];
        for (int i = 0; i < repeats.length; i++) {
            repeats[i] = days.get(i);
        }
        schedule.setName(name);
        schedule.setType(ScheduleOrTimerType.TIMER);
        schedule.setRepeats(repeats);
        // With no day ticked the timer runs once; otherwise it repeats weekly on those days.
        schedule.setRepeatType(repeats.length > 0 ? RepeatType.WEEK : RepeatType.ONCE);
        // The time is rebuilt from the picker at save time, so it always points at the next future
        // occurrence of that clock time.
        schedule.setTime(buildScheduleTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
        schedule.setStatus(ScheduleStatus.ON);
        mProgressDialog.show();
        NetManager.getInstance().schedulerSave(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                mProgressDialog.dismiss();
                Toast.makeText(ScheduleEditActivity.this, R.string.save_succeed, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode) {
                mProgressDialog.dismiss();
                // On failure the screen stays open with the edits kept, so save can be tried
                // again.
                Toast.makeText(ScheduleEditActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
            }
        }, new Gson().toJson(schedule));
    }
}
