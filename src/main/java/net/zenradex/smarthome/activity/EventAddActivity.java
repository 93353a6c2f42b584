/*
 * Fetches an event form for the given id, shows it, and then loads the scenes offered as targets.
 * The form is the one shared state. syncName copies the typed name into it before any child screen
 * opens or a save starts. Child screens return a condition list, a single condition or a whole new
 * form, and onActivityResult writes each back and redraws. Scene ticks change the event's scene id
 * list directly through changeSceneId. Saving uploads only the event held in the form, and only
 * after checking that it has a name.
 */
package net.zenradex.smarthome.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.EventSceneListAdapter;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.EventGroupConditionListLayout;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.Event;
import net.zenradex.smarthome.vo.EventActionForm;
import net.zenradex.smarthome.vo.EventCondition;
import net.zenradex.smarthome.vo.FunctionType;
import net.zenradex.smarthome.vo.SceneVo;

/**
 * Event editor ("id" extra; none for a new event). It loads the event form from the gateway and
 * edits name, active time, trigger conditions, global variables and the scenes to run; the
 * condition and variable screens below get and return the form. Save uploads the event.
 */
public class EventAddActivity extends BaseActivity {

    /**
     * Request codes that route each child screen's answer in onActivityResult; the two global
     * codes share one branch.
     */
    private static final int REQUEST_DEVICES = 1;
    private static final int REQUEST_CONDITION = 2;
    private static final int REQUEST_GLOBAL_CONDITION = 3;
    private static final int REQUEST_GLOBAL_VARIABLE = 4;
    private static final int REQUEST_DOWNLOAD = 5;

    /**
     * Null until loadForm succeeds; until then onClick handles only the back button.
     */
    private EventActionForm form;
    /**
     * Scenes offered for selection. They are kept apart from the form so bindForm can give them to
     * a new adapter whenever the form is replaced.
     */
    private List<SceneVo> scenes = new ArrayList<>();
    /**
     * Position in the event's condition list of the condition being edited by a child screen.
     */
    private int editIndex;

    private EditText etName;
    private TextView tvTime;
    private LinearLayout linCondition;
    private ListView lvScene;
    private EventSceneListAdapter sceneAdapter;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_event_add);
        etName = (EditText) findViewById(R.id.et_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        linCondition = (LinearLayout) findViewById(R.id.lin_condition);
        lvScene = (ListView) findViewById(R.id.lv_scene);
        int[] clickable = {R.id.back_btn, R.id.lvSave, R.id.layout_time, R.id.layout_global_condition,
                R.id.layout_global_variable, R.id.layout_download};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        loadForm(getIntent().getStringExtra("id"));
    }

    private void loadForm(String id) {
        mProgressDialog.show();
        NetManager.getInstance().buildEventForm(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                mProgressDialog.dismiss();
                // Scenes are requested only after bindForm, because querySceneList feeds
                // sceneAdapter and bindForm is what creates it.
                form = gson.fromJson(result, EventActionForm.class);
                bindForm();
                querySceneList();
            }

            @Override
            public void onFailure(int errorCode) {
                mProgressDialog.dismiss();
                Toast.makeText(EventAddActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
                finish();
            }
        }, id);
    }

    private void querySceneList() {
        NetManager.getInstance().querySceneList(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                List<SceneVo> list = gson.fromJson(result, new TypeToken<List<SceneVo>>() {
                }.getType());
                scenes.clear();
                scenes.addAll(list);
                sceneAdapter.setDatas(scenes);
                // The row count has changed, so the list height is set again.
                setListViewHeight(lvScene);
            }

            @Override
            public void onFailure(int errorCode) {
                Toast.makeText(EventAddActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the current form; called again whenever a child hands back a new form.
     */
    private void bindForm() {
        Event event = form.getEvent();
        etName.setText(event.getName());
        tvTime.setText(event.getStartTime() + " - " + event.getEndTime());
        showConditions();
        // The adapter is rebuilt with the current event on each call, because a child screen may
        // have replaced the form and its event object.
        sceneAdapter = new EventSceneListAdapter(this, event);
        sceneAdapter.setDatas(scenes);
        lvScene.setAdapter(sceneAdapter);
        setListViewHeight(lvScene);
    }

    private void showConditions() {
        linCondition.removeAllViews();
        // One group layout holds all the conditions. Its delete and "or" controls are hidden, and
        // its add button opens the device picker with the whole form.
        EventGroupConditionListLayout layout = new EventGroupConditionListLayout(this);
        layout.getmDel().setVisibility(View.GONE);
        layout.getmOrView().setVisibility(View.GONE);
        layout.getmAdd().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed name is copied into the form first so that it survives the round trip
                // through the child screen.
                syncName();
                Intent intent = new Intent(EventAddActivity.this, EventDevicesActivity.class);
                intent.putExtra("BUNDLE_ARGE_ONE", form);
                startActivityForResult(intent, REQUEST_DEVICES);
            }
        });
        layout.setmOnEventConditionItemListener(new EventGroupConditionListLayout.OnEventConditionItemListener() {
            @Override
            public void onItemClick(EventCondition eventCondition, DeviceWay deviceWay) {
                editCondition(eventCondition, deviceWay);
            }

            @Override
            public void onDelete(int size, EventCondition eventCondition, DeviceWay deviceWay) {
                // A deleted row takes its whole condition out of the event.
                form.getEvent().getEventConditions().remove(eventCondition);
                // The whole layout is rebuilt rather than only one row being removed.
                showConditions();
            }
        });
        for (EventCondition condition : form.getEvent().getEventConditions()) {
            layout.setData(condition);
        }
        linCondition.addView(layout);
    }

    /**
     * Opens the screen that edits this kind of condition; deviceWay is null for global-variable
     * conditions.
     */
    private void editCondition(EventCondition condition, DeviceWay deviceWay) {
        syncName();
        Intent intent;
        // Condition type 2 goes to the global-variable condition screen. That screen takes the
        // whole form plus the condition's group index and returns a new form.
        if (condition.getConditionType() == 2) {
            intent = new Intent(this, EventConditionWithGlobalVariableActivity.class);
            intent.putExtra("eventFrom", form);
            intent.putExtra("groupIndex", condition.getGroupIndex());
            startActivityForResult(intent, REQUEST_GLOBAL_CONDITION);
            return;
        }
        // Other conditions are routed by their device's function type, and EventConditionActivity
        // handles any type not listed.
        FunctionType functionType = condition.getDevice().getFunctionType();
        if (functionType == FunctionType.MOVINGSENSOR) {
            intent = new Intent(this, EventDevicesHwActivity.class);
        } else if (functionType == FunctionType.LOCK_FINGERPRINT) {
            intent = new Intent(this, EventFingerPrintConditionActivity.class);
        } else if (functionType == FunctionType.DOOR_CONTACT) {
            intent = new Intent(this, EventDoorContactConditionActivity.class);
        } else {
            intent = new Intent(this, EventConditionActivity.class);
        }
        // The index is remembered because only the condition, not its position, goes to the child
        // screen; onActivityResult puts the returned copy back at this index.
        editIndex = form.getEvent().getEventConditions().indexOf(condition);
        intent.putExtra("BUNDLE_ARGE_ONE", condition);
        // Only the way's id is passed, and these branches need deviceWay to be non-null.
        intent.putExtra("BUNDLE_ARGE_TWO", deviceWay.getId());
        intent.putExtra("deviceName", condition.getDevice().getName());
        startActivityForResult(intent, REQUEST_CONDITION);
    }

    private void syncName() {
        form.getEvent().setName(etName.getText().toString().trim());
    }

    /**
     * Called by the scene list: remove is true when the scene's box was unticked.
     */
    public void changeSceneId(String sceneId, boolean remove) {
        // Ticking never adds a duplicate id, and unticking an id that is absent leaves the list
        // unchanged.
        List<String> ids = form.getEvent().getSceneIdList();
        if (remove) {
            ids.remove(sceneId);
        } else if (!ids.contains(sceneId)) {
            ids.add(sceneId);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
            return;
        }
        // Everything else needs the form.
        if (form == null) return;
        // Syncing here puts the typed name into the form both for saving and for every child
        // screen opened below.
        syncName();
        Intent intent;
        switch (v.getId()) {
            case R.id.lvSave:
                saveEvent();
                break;
            case R.id.layout_time:
                pickTime(true);
                break;
            case R.id.layout_global_condition:
                intent = new Intent(this, EventConditionWithGlobalVariableActivity.class);
                intent.putExtra("eventFrom", form);
                // Group index 0 is used when the screen is opened from the page rather than from
                // an existing condition.
                intent.putExtra("groupIndex", 0);
                startActivityForResult(intent, REQUEST_GLOBAL_CONDITION);
                break;
            case R.id.layout_global_variable:
                intent = new Intent(this, EventGlobalVariableListActivity.class);
                intent.putExtra("eventFrom", form);
                startActivityForResult(intent, REQUEST_GLOBAL_VARIABLE);
                break;
            case R.id.layout_download:
                intent = new Intent(this, EventDownloadListActivity.class);
                // This screen receives only the event, and its answer changes only the flash id.
                intent.putExtra("event", form.getEvent());
                startActivityForResult(intent, REQUEST_DOWNLOAD);
                break;
        }
    }

    /**
     * Picks the start time and then the end time, both as "HH:mm".
     */
    private void pickTime(final boolean start) {
        // The stored time is split at ":" and its first two parts become the picker's starting
        // hour and minute, so both must be numbers. Example: "07:30" opens the picker at 7:30.
        String[] hm = (start ? form.getEvent().getStartTime() : form.getEvent().getEndTime()).split(":");
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Both fields are zero-padded to two digits, so hour 7 and minute 5 become
                // "07:05".
                String time = String.format("%02d:%02d", hourOfDay, minute);
                if (start) {
                    form.getEvent().setStartTime(time);
                    // Setting a start time opens the end picker at once. Cancelling that picker
                    // keeps the new start time and the old end time.
                    pickTime(false);
                } else {
                    form.getEvent().setEndTime(time);
                }
                // For a start time this runs after the end picker is shown but before it is
                // answered, so the new start appears right away.
                tvTime.setText(form.getEvent().getStartTime() + " - " + form.getEvent().getEndTime());
            }
        }, Integer.parseInt(hm[0]), Integer.parseInt(hm[1]), true).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is checked as well, because every branch reads extras from it.
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case REQUEST_DEVICES:
                // The device picker returns a whole new condition list plus a time interval, and
                // both replace the old values.
                form.getEvent().setEventConditions((ArrayList<EventCondition>) data.getSerializableExtra("BUNDLE_ARGE_ONE"));
                form.getEvent().setTimeInterval(data.getStringExtra("BUNDLE_ARGE_TWO"));
                showConditions();
                break;
            case REQUEST_CONDITION:
                form.getEvent().getEventConditions().set(editIndex,
                        (EventCondition) data.getSerializableExtra("BUNDLE_ARGE_ONE"));
                showConditions();
                break;
            case REQUEST_GLOBAL_CONDITION:
            case REQUEST_GLOBAL_VARIABLE:
                // These hand back the whole form.
                form = (EventActionForm) data.getSerializableExtra("eventFrom");
                // bindForm redraws everything, including a new scene adapter built on the new
                // event.
                bindForm();
                break;
            case REQUEST_DOWNLOAD:
                // The current flash id is the default, so a missing extra leaves it unchanged.
                form.getEvent().setEndDeviceFlashId(data.getIntExtra("EndFlashId", form.getEvent().getEndDeviceFlashId()));
                break;
        }
    }

    private void saveEvent() {
        // The name checked here is the one onClick synced from the field just before.
        if (TextUtils.isEmpty(form.getEvent().getName())) {
            Toast.makeText(this, R.string.event_name_required, Toast.LENGTH_SHORT).show();
            return;
        }
        mProgressDialog.show();
        // The gateway answers on a worker thread.
        NetManager.getInstance().saveEvent(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        Toast.makeText(EventAddActivity.this, R.string.save_succeed, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        Toast.makeText(EventAddActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, gson.toJson(form.getEvent()));
    }
}
