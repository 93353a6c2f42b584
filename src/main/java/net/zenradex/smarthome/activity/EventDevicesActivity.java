/*
 * Lists devices fetched from the network as possible triggers for an event, and turns a tap into
 * an EventCondition in the form's condition list. onCreate reads the form and a source tag, and
 * queryEventDevices loads the devices into loadData. In "DEVIE_MORE" mode, devices that already
 * have conditions are removed and no header row is shown. Otherwise a header row opens
 * EventDevicesMoreSelActivity, and the first existing condition is preselected. Motion sensors,
 * fingerprint locks and door contacts open a detail screen whose result replaces the list, while
 * any other device returns at once. Results carry the condition list and the form's time interval.
 */
package net.zenradex.smarthome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.EventDevicesListAdapter;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.CustomRefreshLayout;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.Devices;
import net.zenradex.smarthome.vo.EventActionForm;
import net.zenradex.smarthome.vo.EventCondition;
import net.zenradex.smarthome.vo.FunctionType;

public class EventDevicesActivity extends BaseCompatActivity {


    /**
     * The request codes 1 to 4 are distinct so that onActivityResult can route each returning
     * screen.
     */
    private static final int requestCodeFinger = 3;
    private static final int requestCodeDoorContact = 4;
    private ListView listView;
    private CustomRefreshLayout mySwipeRefreshLayout;
    private List<Device> mData = new ArrayList<>();
    private EventDevicesListAdapter adapter;
    private static final int requestCodeHw = 1;
    private static final int REQUEST_MORE_EVENT = 2;
    EventActionForm form;
    /**
     * Taken from the form in onCreate; the tap handler and onActivityResult read and change it.
     */
    private ArrayList<EventCondition> mEventConditions;
    private String timeInterval;
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_event_devices);

        Bundle bundle = getIntent().getExtras();
        // Without extras, form and mEventConditions stay null, and the later taps and loadData
        // would fail on them.
        if (bundle != null) {
            form =(EventActionForm) bundle.getSerializable("BUNDLE_ARGE_ONE");
            mFrom = bundle.getString("BUNDLE_ARGE_FREOM");
            mEventConditions = form.getEvent().getEventConditions();
            timeInterval = form.getEvent().getTimeInterval();
        }

        findView();
        mySwipeRefreshLayout = (CustomRefreshLayout)findViewById(R.id.swipe_view);
        // Pull-to-refresh is disabled; the layout only shows the loading spinner during the query.
        mySwipeRefreshLayout.setEnabled(false);
        queryEventDevices();

    }


    public void findView() {
        listView = (ListView) findViewById(R.id.listView);
        //左按扭
        Button back_btn = (Button) findViewById(R.id.back_btn);
        if (back_btn != null) {
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventDevicesActivity.this.finish();
                }
            });
        }
        View view =  LayoutInflater.from(mContext).inflate(R.layout.header_event_devices_list,null);

        view.findViewById(R.id.select_more).setOnClickListener(new View. OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EventDevicesMoreSelActivity.class);
                intent.putExtra("BUNDLE_ARGE_ONE",form);
                EventDevicesActivity.this.startActivityForResult(intent, REQUEST_MORE_EVENT);
            }
        });

        // The header is added only outside "DEVIE_MORE" mode, and the item click handler offsets
        // positions to match.
        if (!"DEVIE_MORE".equals(mFrom))
            listView.addHeaderView(view);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row takes position 0 when it is shown
                if (!"DEVIE_MORE".equals(mFrom)) {
                    if (position == 0) {
                        return;
                    }
                    // For example, with the header shown, tapping position 3 selects device index
                    // 2 of the adapter list.
                    position = position - 1;
                }

                Device item = adapter.getList().get(position);

                // Matches an existing condition by device id. Otherwise a new one is appended
                // before navigating, so an immediate intentFinish returns it along with any
                // earlier conditions.
                EventCondition eventCondition = null;
                for (EventCondition eventCondition1 : mEventConditions) {
                    if (eventCondition1.getDevice().getId().equals(item.getId())) {
                        eventCondition = eventCondition1;
                        break;
                    }
                }
                if (eventCondition == null) {
                    eventCondition = new EventCondition();
                    eventCondition.setDevice(item);
                    mEventConditions.add(eventCondition);
                }

                if (item.getFunctionType() == FunctionType.MOVINGSENSOR) {
                    Intent intentHW = new Intent(mContext, EventDevicesHwActivity.class);
                    intentHW.putExtra("BUNDLE_ARGE_ONE", eventCondition);
                    startActivityForResult(intentHW, requestCodeHw);
                } else  if (item.getFunctionType() == FunctionType.LOCK_FINGERPRINT) {  //指纹
                    Intent intent = new Intent(mContext, EventFingerPrintConditionActivity.class);
                    intent.putExtra("BUNDLE_ARGE_ONE", eventCondition);
                    // Passes the first way's id, so the device must have at least one way.
                    intent.putExtra("BUNDLE_ARGE_TWO", item.getDeviceWayList().get(0).getId());
                    intent.putExtra("deviceName", item.getName());
                    startActivityForResult(intent, requestCodeFinger);
                }else  if (item.getFunctionType() == FunctionType.DOOR_CONTACT) {  //门磁
                    Intent intent = new Intent(mContext, EventDoorContactConditionActivity.class);
                    intent.putExtra("BUNDLE_ARGE_ONE", eventCondition);
                    intent.putExtra("BUNDLE_ARGE_TWO", item.getDeviceWayList().get(0).getId());
                    intent.putExtra("deviceName", item.getName());
                    startActivityForResult(intent, requestCodeDoorContact);
                } else {
                    // Devices of other function types need no extra settings and return at once.
                    intentFinish();
                }
            }
        });
    }

    public void intentFinish() {
        Intent intent = new Intent();
        // Sends back the whole condition list and the time interval read from the form, which is
        // unchanged here.
        intent.putExtra("BUNDLE_ARGE_ONE", mEventConditions);
        intent.putExtra("BUNDLE_ARGE_TWO", timeInterval);

        EventDevicesActivity.this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void queryEventDevices() {

        mySwipeRefreshLayout.setRefreshing(true);

        // The filter string is passed to the query as is; on success mData is replaced by the
        // parsed device list.
        NetManager.getInstance().queryDevicesByCondition("ALARM,FINGERPRINT_LOCK", new OnNetListener() {
            @Override
            public void onSuccess(String content) {
                mySwipeRefreshLayout.setRefreshing(false);

                Gson gson = new Gson();
                Devices devices = gson.fromJson(content, Devices.class);
                mData = devices.getDevices();
                loadData();

            }
            @Override
            public void onFailure(int code) {
                mySwipeRefreshLayout.setRefreshing(false);

                Toast.makeText(EventDevicesActivity.this, getString(R.string.error_no_network), Toast.LENGTH_SHORT)
                        .show();
                // Closes without setResult, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
    }

    public void loadData() {

        if ("DEVIE_MORE".equals(mFrom)) {
            for(EventCondition eventCondition1 : mEventConditions){
                // Relies on Device.equals; each condition removes one matching device from the
                // list.
                if(mData.contains(eventCondition1.getDevice())){
                    mData.remove(eventCondition1.getDevice());
                }
            }
            adapter = new EventDevicesListAdapter(this, mData);
        } else {
            adapter = new EventDevicesListAdapter(this, mData);
            if (!mEventConditions.isEmpty()) {
                // Preselects only the first condition, even if the list holds more.
                adapter.setSelectData(mEventConditions.get(0));
            }
        }
        listView.setAdapter(adapter);

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled child screen leaves the conditions unchanged and keeps this screen open.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case requestCodeHw:
            case requestCodeFinger:
            case requestCodeDoorContact:
                EventCondition eventCondition = (EventCondition)intent.getSerializableExtra("BUNDLE_ARGE_ONE");
                // The returned condition replaces the whole list, so any other conditions in it
                // are dropped from the result.
                mEventConditions.clear();
                mEventConditions.add(eventCondition);
                intentFinish();
                break;
            case REQUEST_MORE_EVENT:
                // The result of the multi-select screen is passed through to the caller unchanged.
                EventDevicesActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
