/*
 * Shows a device's name and area and lets the user change them through child screens. The boolean
 * extra "isEidt" picks the mode. In edit mode the device is fetched by id, and each change that
 * comes back from a child screen is saved at once. Otherwise the device and its area list come
 * from extras, and changes are saved only when the user taps the navigation bar's save button.
 * After a successful save from that button, the screen closes with RESULT_OK. The child screens
 * are started for a result with NAME_CODE or AREA_CODE, and onActivityResult routes their answers.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.BgmEntity;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceVo;
import net.zenradex.smarthome.vo.DeviceWay;

public class BgmEditActivity extends BaseNavigationBarActivity {
    TextView lvNameLeft;
    LinearLayout layoutName;
    TextView lvAreaRight;
    LinearLayout layoutArea;
    Device device;

    /**
     * Area names offered to the area picker. They are parsed from the "allData" JSON in create
     * mode, or rebuilt without duplicates from the server's tags in edit mode.
     */
    ArrayList<String> groupTags;

    /**
     * 是否是编辑
     */
    boolean isEidt;

    /**
     * Only the save button sets this flag. Saves in edit mode leave it false, so a successful save
     * there does not close the screen.
     */
    private boolean isFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bgm);
        // Binding must follow setContentView, because the views have to exist before the text is
        // set just below.
        ButterKnife.bind(this);
        isEidt = getIntent().getBooleanExtra("isEidt", false);
        if (isEidt) {
            String id = getIntent().getStringExtra("id");
            showProgressDialog();
            // In this mode, device and groupTags are filled in later, when the getDevice response
            // arrives.
            getDevice(id);
        } else {
            device = (Device) getIntent().getSerializableExtra("data");
            String list = getIntent().getStringExtra("allData");
            // The "allData" JSON is parsed here only to read its list of areas.
            BgmEntity bgmEntity = new Gson().fromJson(list,BgmEntity.class);
            groupTags = bgmEntity.getAreas();
            lvNameLeft.setText(device.getName());
            lvAreaRight.setText(device.getGroupName());
            mNavigationBar.setRightText(getString(R.string.save));
            mNavigationBar.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isFinish = true;
                    saveDevcie(device);
                }
            });
        }

    }




    private static final int NAME_CODE = 791;
    private static final int AREA_CODE = 792;

    /**
     * The binding class routes clicks on both rows here. The current value goes into the intent so
     * the child screen can start with it filled in.
     */
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.layout_name:
                intent = new Intent(this, DeviceNameActivity.class);
                intent.putExtra("name", device.getName());
                startActivityForResult(intent, NAME_CODE);
                break;
            case R.id.layout_area:
                intent = new Intent(this, DeviceAreaActivity.class);
                intent.putExtra("name", device.getGroupName());
                intent.putStringArrayListExtra("groupTags", groupTags);
                startActivityForResult(intent, AREA_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results are dropped here, and data is read only after RESULT_OK.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case NAME_CODE:
                String name = data.getStringExtra("name");
                device.setName(name);
                lvNameLeft.setText(name);
                if (isEidt) {
                    saveDevcie(device);
                }
                break;
            case AREA_CODE:
                String areaName = data.getStringExtra("groupName");
                device.setGroupName(areaName);
                // Each way of the device gets the new area name too, so they stay in the same area
                // as the device. A null list is skipped.
                if (device.getDeviceWayList() != null) {
                    for (DeviceWay deviceWay : device.getDeviceWayList()) {
                        deviceWay.setGroupName(areaName);
                    }
                }

                lvAreaRight.setText(areaName);
                if (isEidt) {
                    saveDevcie(device);
                }
                break;
        }

    }

    /**
     * Sends the whole device to the server as JSON. First it turns the "other" display name back
     * into "area:unknown", the reverse of the mapping in getDevice. For example, an area shown as
     * the "other" string is sent as "area:unknown". On failure a toast is shown and the screen
     * stays open.
     */
    public void saveDevcie(Device device) {
        showProgressDialog();
        if (device == null) {
            return;
        }
        if (device.getGroupName().equals(getString(R.string.other))) {
            device.setGroupName("area:unknown");
        }
        String param = new Gson().toJson(device);
        NetManager.getInstance().saveDeviceSettting(new OnNetListener() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                if (isFinish) {
                    // This static flag is set for other screens to read; they reload the device
                    // list when they see it.
                    NetManager.needRefreshDevicelist = true;
                    // The intent that started this screen is sent back unchanged as the result.
                    setResult(RESULT_OK, getIntent());
                    finish();
                }

            }

            @Override
            public void onFailure(int code) {
                dismissProgressDialog();
                Toast.makeText(BgmEditActivity.this, getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
            }
        }, param);
    }

    @Override
    public void onBackPressed() {
        // Edit-mode changes were already saved as they were made, so a back press returns
        // RESULT_OK with the current device under "editDevice".
        if (isEidt) {
            Intent intent = new Intent();
            intent.putExtra("editDevice", device);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loads the device by id and fills both labels. It rebuilds groupTags from the server's tags.
     * If the request fails, it shows a toast and closes the screen.
     */
    private void getDevice(String id) {
        NetManager.getInstance().getDevice(new OnNetListener() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                DeviceVo deviceVo = new Gson().fromJson(response, DeviceVo.class);
                device = deviceVo.getDevice();
                lvNameLeft.setText(device.getName());
                lvAreaRight.setText(device.getGroupName());
                List<String> list = deviceVo.getGroupTags();
                groupTags = new ArrayList<String>();
                // collect distinct tags, showing the unknown area under its display name
                for (String str : list) {
                    // The unknown area is stored with its display name. For example,
                    // ["area:unknown", "A"] becomes [other, "A"], where other is the localized
                    // "other" string.
                    if (str.equals("area:unknown")) {
                        str = getString(R.string.other);
                    }
                    // Duplicates are checked against the displayed tag, so ["A", "B", "A"] yields ["A",
                    // "B"].
                    boolean isContain = false;
                    for (String tempStr : groupTags) {
                        if (tempStr.equals(str)) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        groupTags.add(str);
                    }
                }
            }

            @Override
            public void onFailure(int code) {
                dismissProgressDialog();
                Toast.makeText(BgmEditActivity.this, getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
                finish();
            }
        }, id);

    }
}
