/*
 * Lets the user tick sensor devices as conditions of the event in the form passed in, and set the
 * interval between them. The condition list comes from the event; an item click adds a new
 * condition for a ticked device and goes through chooseWay and editCondition to
 * EventConditionActivity, whose result replaces that condition by device id in onActivityResult,
 * while unticking removes it. The device list arrives from queryDevices over the network, and its
 * ticks are set from the conditions already present. OK returns the list and the pickers'
 * interval.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.Devices;
import net.zenradex.smarthome.vo.EventActionForm;
import net.zenradex.smarthome.vo.EventCondition;

/**
 * Several sensor devices as conditions of one event ("BUNDLE_ARGE_ONE" is the event form), plus
 * the interval within which they must all trigger. Ticking a device adds its condition and opens
 * EventConditionActivity for one of its ways; unticking removes it. OK returns the condition list
 * as "BUNDLE_ARGE_ONE" and the interval ("mm#ss") as "BUNDLE_ARGE_TWO", like EventDevicesActivity.
 */
public class EventDevicesMoreSelActivity extends BaseActivity {

    /**
     * Request code for EventConditionActivity; onActivityResult ignores any other code.
     */
    private static final int REQUEST_CONDITION = 1;

    /**
     * Taken from the event in onCreate; clicks add to and remove from this list directly, and it
     * is returned whole on OK.
     */
    private ArrayList<EventCondition> conditions;
    /**
     * Empty until queryDevices succeeds; its indexes match the list view's rows because the
     * adapter's names are built from it in order.
     */
    private List<Device> devices = new ArrayList<>();
    private ListView listView;
    private NumberPicker npMinute, npSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_event_devices_more_sel);
        EventActionForm form = (EventActionForm) getIntent().getSerializableExtra("BUNDLE_ARGE_ONE");
        conditions = form.getEvent().getEventConditions();

        npMinute = (NumberPicker) findViewById(R.id.np_minute);
        npSecond = (NumberPicker) findViewById(R.id.np_second);
        npMinute.setMaxValue(59);
        npSecond.setMaxValue(59);
        // The interval is read as "minutes#seconds", e.g. "02#30" sets 2 and 30; both pickers run
        // from 0 to 59.
        String[] interval = form.getEvent().getTimeInterval().split("#");
        npMinute.setValue(Integer.parseInt(interval[0]));
        npSecond.setValue(Integer.parseInt(interval[1]));

        listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Device device = devices.get(position);
                // In CHOICE_MODE_MULTIPLE the click has already toggled the row, so isItemChecked
                // gives the new state.
                if (listView.isItemChecked(position)) {
                    // The new condition is listed before its way is edited, so onActivityResult
                    // can find it by device id; if the edit screen closes without OK it stays as
                    // created here.
                    EventCondition condition = new EventCondition();
                    condition.setDevice(device);
                    conditions.add(condition);
                    chooseWay(condition);
                } else {
                    // findCondition skips global-variable conditions (type 2), so only this
                    // device's device condition is removed.
                    conditions.remove(findCondition(device.getId()));
                }
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.lv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("BUNDLE_ARGE_ONE", conditions);
                // Zero-padded to match what onCreate parses, e.g. 2 minutes 5 seconds gives
                // "02#05".
                intent.putExtra("BUNDLE_ARGE_TWO", String.format("%02d#%02d", npMinute.getValue(), npSecond.getValue()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        queryDevices();
    }

    private void queryDevices() {
        // Both callbacks dismiss the dialog before doing anything else.
        mProgressDialog.show();
        NetManager.getInstance().queryAllEventDevices(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                mProgressDialog.dismiss();
                // Replaces the list, so click positions from now on index into the parsed devices.
                devices = new Gson().fromJson(result, Devices.class).getDevices();
                List<String> names = new ArrayList<>();
                for (Device device : devices) {
                    names.add(device.getName());
                }
                listView.setAdapter(new ArrayAdapter<>(EventDevicesMoreSelActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, names));
                // Restores ticks for devices that already have a condition; setItemChecked does
                // not call onItemClick, so nothing is added or removed here.
                for (int i = 0; i < devices.size(); i++) {
                    listView.setItemChecked(i, findCondition(devices.get(i).getId()) != null);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                mProgressDialog.dismiss();
                Toast.makeText(EventDevicesMoreSelActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
                // Without the device list the screen closes without setting a result.
                finish();
            }
        });
    }

    /**
     * The device condition of this device, or null; global-variable conditions are skipped.
     */
    private EventCondition findCondition(String deviceId) {
        for (EventCondition condition : conditions) {
            // Type 2 conditions are passed over before getDevice is read.
            if (condition.getConditionType() != 2 && deviceId.equals(condition.getDevice().getId())) {
                return condition;
            }
        }
        return null;
    }

    /**
     * Edits the only way at once; with several ways the user picks one first.
     */
    private void chooseWay(final EventCondition condition) {
        final Device device = condition.getDevice();
        if (device.getDeviceWayList().size() == 1) {
            editCondition(condition, device.getDeviceWayList().get(0).getId());
            return;
        }
        String[] wayNames = new String[device.getDeviceWayList().size()];
        for (int i = 0; i < wayNames.length; i++) {
            wayNames[i] = device.getDeviceWayList().get(i).getName();
        }
        new AlertDialog.Builder(this).setTitle(device.getName())
                .setItems(wayNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped entry's index, and wayNames was filled in
                        // getDeviceWayList order, so it picks the matching way; dismissing the
                        // dialog leaves the condition as added.
                        editCondition(condition, device.getDeviceWayList().get(which).getId());
                    }
                }).show();
    }

    private void editCondition(EventCondition condition, String wayId) {
        Intent intent = new Intent(this, EventConditionActivity.class);
        // EventConditionActivity gets the condition and the chosen way id and returns the edited
        // condition under "BUNDLE_ARGE_ONE".
        intent.putExtra("BUNDLE_ARGE_ONE", condition);
        intent.putExtra("BUNDLE_ARGE_TWO", wayId);
        startActivityForResult(intent, REQUEST_CONDITION);
    }

    /**
     * The edited condition replaces the one kept for its device.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CONDITION results with RESULT_OK are applied; a cancelled edit keeps the
        // condition as added.
        if (requestCode != REQUEST_CONDITION || resultCode != RESULT_OK) return;
        EventCondition edited = (EventCondition) data.getSerializableExtra("BUNDLE_ARGE_ONE");
        // The returned condition comes through the intent rather than being the instance held in
        // the list, so the held one is found by device id and replaced at its index.
        EventCondition old = findCondition(edited.getDevice().getId());
        conditions.set(conditions.indexOf(old), edited);
    }
}
