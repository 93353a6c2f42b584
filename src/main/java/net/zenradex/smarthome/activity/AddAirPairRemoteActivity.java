/*
 * Lets the user pair a virtual air-conditioner remote. It loads the remote's init data from the
 * server and shows a brand list indexed by letter. Tapping a brand opens a popup that steps
 * through that brand's IR model codes and sends each one as a test command through the chosen
 * repeater. Confirming a model writes the brand, IR data and air settings into the loaded device,
 * and Save posts that device as JSON. The loaded form (dataForm) is the shared state that the
 * popup, the name, area and repeater pickers, and onActivityResult all read and change, while
 * models and modelIndex hold the current brand's selectable codes.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.WaveSideBar;
import net.zenradex.smarthome.util.SnbStringUtil;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.AirBrandConst;
import net.zenradex.smarthome.vo.CentralAir;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.Devices;
import net.zenradex.smarthome.vo.FunctionType;
import net.zenradex.smarthome.vo.VRemoteInitDataForm;

/**
 * 添加空调遥控
 *
 */

public class AddAirPairRemoteActivity extends BaseActivity {

    /**
     * Request codes given to startActivityForResult in click and matched in onActivityResult to
     * decide which field a returned value updates.
     */
    private static final int REQUEST_NAME = 1001;
    private static final int REQUEST_AREA = 1002;
    private static final int REQUEST_REPEATER = 1003;

    @ViewInject(R.id.rv_air_brands)
    private RecyclerView rv_air_brands;

    @ViewInject(R.id.side_bar)
    private WaveSideBar sideBar;
    /**
     * Brand picked in selectedBrand and read by the popup's brand label and by buildRemote's name
     * and code, so it must be set before showPairForm or buildRemote runs.
     */
    private AirBrandConst airBrandConst;

    @ViewInject(R.id.tv_remote_area)
    private TextView tv_remote_area;

    @ViewInject(R.id.tv_remote_repeater)
    private TextView tv_remote_repeater;

    @ViewInject(R.id.tv_remote_name)
    private TextView tv_remote_name;
    /**
     * Repeater whose id matches the remote's converter id, set by initViewData or by a pick
     * returned to onActivityResult.
     */
    private Device repeater;

    @ViewInject(R.id.air_model_view)
    private TextView air_model_view;
    /**
     * Server init data for the remote being edited; it stays null until initRemote succeeds, which
     * is why click and onActivityResult check it.
     */
    VRemoteInitDataForm dataForm;
    Gson gson;
    private Devices repeaterList;

    private ArrayList<AirBrandConst> brandList; //空调遥控的所有品牌
    /**
     * Remote id taken from the launching intent, or an empty string when none was passed; it is
     * sent to initRemote.
     */
    private String id;
    /**
     * Model codes of the selected brand as decimal strings, parsed back to ints before each test
     * or build; the array starts empty.
     */
    private String[] models;
    /**
     * Position in models of the model being tried; selectedBrand resets it to 0 for each brand.
     */
    private int modelIndex;
    private ProgressDialog pd;
    /**
     * Pairing popup, set to null after each dismiss.
     */
    private PopupWindow popupWindow;
    private LinearLayout popupWindowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_air_pair_remote);
        ViewUtils.inject(this);
        modelIndex=0;
        models = new String[0];
        id="";
        brandList = new ArrayList<>();
        gson = new Gson();
        repeaterList = null;
        // initView must run before initRemote because it creates the progress dialog that
        // initRemote shows straight away.
        initView();
        // A missing extra becomes an empty string, so the id sent to the server is never null.
        id = getIntent().getStringExtra("id");
        if (id == null) {
            id = "";
        }
        initRemote();
    }

    /**
     * Builds and shows a full-screen popup for trying the selected brand's models. It reads
     * models[modelIndex] on every button and once at the end, so it needs airBrandConst set and a
     * non-empty models array. Mode and wind exist only as the text of two labels, and each handler
     * reads them again to build its test command.
     */
    private void showPairForm() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popupWindowView = (LinearLayout) inflater.inflate(R.layout.pair_air_ir_popupwindow, null);
        //布局高度
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        //布局宽度
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The last argument makes the popup focusable.
        popupWindow = new PopupWindow(popupWindowView, width, height, true);
        popupWindow.setAnimationStyle(R.style.home_menu_popupAnimation);
        final TextView windView = (TextView) popupWindowView.findViewById(R.id.current_wind_view);
        final TextView modeView = (TextView) popupWindowView.findViewById(R.id.current_mode_view);
        Button cancle = (Button) popupWindowView.findViewById(R.id.cancel_button);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });

        // Steps forward and wraps around. With 3 models and modelIndex 2, the next press gives 3,
        // which exceeds 2, so the index returns to 0 and the label shows 1/3. Each step sends a
        // test command for the new model at once.
        popupWindowView.findViewById(R.id.next_model_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modelIndex++;
                if (modelIndex > models.length - 1)
                    modelIndex = 0;
                ((TextView) popupWindowView.findViewById(R.id.current_model_view)).setText(modelIndex + 1 + "/" + models.length);
                int irIndex = Integer.parseInt(models[modelIndex]);
                String mode = "COOL";
                // Only text equal to the warm label maps to WARM; any other mode text sends COOL.
                if (modeView.getText().equals(getString(R.string.mode_warm)))
                    mode = "WARM";
                String wind = windView.getText().toString();
                testIrData(irIndex, mode, wind);
            }
        });
        // Steps backward but stops at the first model instead of wrapping, so a press at 1/3
        // resends model 1.
        popupWindowView.findViewById(R.id.previous_model_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modelIndex--;
                if (modelIndex < 0)
                    modelIndex = 0;
                ((TextView) popupWindowView.findViewById(R.id.current_model_view)).setText(modelIndex + 1 + "/" + models.length);
                int irIndex = Integer.parseInt(models[modelIndex]);
                String mode = "COOL";
                if (modeView.getText().equals(getString(R.string.mode_warm)))
                    mode = "WARM";
                String wind = windView.getText().toString();
                testIrData(irIndex, mode, wind);
            }
        });

        // Toggles the mode label between the cool and warm strings; no command is sent until a
        // model step or Test.
        popupWindowView.findViewById(R.id.next_mode_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (modeView.getText().equals(getString(R.string.mode_cool)))
                    modeView.setText(getString(R.string.mode_warm));
                else
                    modeView.setText(getString(R.string.mode_cool));
            }
        });
        // Cycles the wind label 1, 2, 3, 1. The label must hold a number because it is parsed, and
        // any value above 3 resets to 1.
        popupWindowView.findViewById(R.id.next_wind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer w = Integer.valueOf(Integer.parseInt(windView.getText().toString()));
                w++;
                if (w > 3)
                    w = 1;
                windView.setText(w + "");
            }
        });
        // Resends the current model with the current mode and wind.
        popupWindowView.findViewById(R.id.test_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int irIndex = Integer.parseInt(models[modelIndex]);
                String mode = "COOL";
                if (modeView.getText().equals(getString(R.string.mode_warm)))
                    mode = "WARM";
                String wind = windView.getText().toString();
                testIrData(irIndex, mode, wind);
            }
        });
        popupWindowView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildRemote();
            }
        });
        ((TextView) popupWindowView.findViewById(R.id.current_brand_view)).setText(airBrandConst.getEnName() + "/" + airBrandConst.getName());
        ((TextView) popupWindowView.findViewById(R.id.current_model_view)).setText(modelIndex + 1 + "/" + models.length);
        // Once the popup is shown, the first model is sent so the user can check it without
        // pressing Test.
        popupWindow.showAtLocation(popupWindowView, Gravity.BOTTOM, 0, 0);
        String mode = "COOL";
        if (modeView.getText().equals(getString(R.string.mode_warm)))
            mode = "WARM";
        String wind = windView.getText().toString();
        testIrData(Integer.parseInt(models[modelIndex]), mode, wind);
    }

    /**
     * Sends one test command made from entry irIndex of the brand IR table. The entry is
     * hex-encoded and sent with power ON, the given mode and wind, a fixed temperature of 26, and
     * the repeater id and channel from dataForm. wind must be numeric because it is parsed first,
     * and both callbacks ignore the result.
     */
    private void testIrData(int irIndex, String mode, String wind) {
        Integer currentWind = Integer.parseInt(wind);
        short[] irData = AirBrandConst.getItemData(irIndex);
        Map<String, String> params = new HashMap<>();
        params.put("v", "3");
        params.put("action", "ON");
        params.put("data", SnbStringUtil.intArrayToHexString(irData));
        params.put("mode", mode);
        params.put("wind", currentWind + "");
        params.put("temperature", "26");
        params.put("dataIndex", irIndex + "");
        params.put("repeaterId", dataForm.getDevice().getRemoteInfo().getTvConvertor());
        params.put("channel", dataForm.getDevice().getRemoteInfo().getTvChannel());
        params.put("functionType", dataForm.getDevice().getFunctionType().name());
        // The functionType value is passed again as its own argument, next to the JSON body.
        NetManager.getInstance().testEmbedIrData(gson.toJson(params), params.get("functionType"), new OnNetListener() {
            @Override
            public void onSuccess(String json) {
            }

            @Override
            public void onFailure(int retCode) {

            }
        });

    }


    /**
     * Writes the chosen model into dataForm's device: air ranges (temperatures 16 to 30, modes
     * COOL and WARM with COOL selected, air values 1 to 4), plus way 0's function type, IR data
     * and index. It also names the way from the English and local brand names and uses the English
     * name as its code. Nothing is sent here, so the change reaches the server only through Save;
     * it then refreshes the labels and closes the popup.
     */
    private void buildRemote() {
        Device newDevice = dataForm.getDevice();
        newDevice.setType(DeviceType.VIRTUAL_AIR_REMOTE);
        CentralAir centralAir = newDevice.getCentralAir();
        centralAir.setTemperatures(new int[]{16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30});
        centralAir.setAirModes(new String[]{"COOL", "WARM"});
        centralAir.setAirValue(new int[]{1, 2, 3, 4});
        centralAir.setCurrentSelectedAirMode(centralAir.getAirModes()[0]);
        // Uses way 0, which initRemote guarantees exists by adding one when the list is empty.
        DeviceWay deviceWay = newDevice.getDeviceWayList().get(0);
        deviceWay.setFunctionType(FunctionType.AIR_PAIR_REMOTE);
        deviceWay.getRemoteKey().setIrData(SnbStringUtil.intArrayToHexString(AirBrandConst.getItemData(Integer.parseInt(models[modelIndex]))));
        deviceWay.getRemoteKey().setIndex(Integer.parseInt(models[modelIndex]));
        deviceWay.setName(airBrandConst.getEnName() + airBrandConst.getName());
        deviceWay.setCode(airBrandConst.getEnName());
        newDevice.setFunctionType(FunctionType.AIR_PAIR_REMOTE);

        // Refreshing also shows the new way name in the model label.
        initViewData();
        popupWindow.dismiss();
        popupWindow = null;
    }

    /**
     * Handles a tap on a brand row whose tag is the brand's English name. The tag's first
     * character picks a bucket from the brand map, and the brand with exactly that English name
     * becomes airBrandConst. With no bucket the call returns and nothing changes; with no matching
     * brand, airBrandConst is left null and no popup opens.
     */
    public void selectedBrand(View view) {
        String tag = (String) view.getTag();
        Map<String, List<AirBrandConst>> brandMap = AirBrandConst.getBrandMap();
        List<AirBrandConst> brandList = brandMap.get(tag.substring(0, 1));
        if (brandList == null)
            return;
        airBrandConst = null;
        for (AirBrandConst brand : brandList) {
            if (brand.getEnName().equals(tag)) {
                airBrandConst = brand;
                modelIndex = 0;
                List<Integer> modelList = new ArrayList<>();
                // Example: a model array {5, 12, 40} yields models {"12", "40"}, so the popup
                // counts 1/2 and 2/2.
                int[] ms = brand.getModels();
                int j = 0;
                // the first entry of the model array is skipped
                for (int i : ms) {
                    if (j == 0)
                        j++;
                    else {
                        j++;
                        modelList.add(i);
                    }
                }
                models = new String[modelList.size()];
                int i = 0;
                for (Integer m : modelList) {
                    models[i] = m + "";
                    i++;
                }
                // The popup opens only when init data is loaded and a converter id is set.
                // Otherwise a warning toast is posted to the UI thread, and the user must pick a
                // repeater first.
                if (dataForm == null || dataForm.getDevice().getRemoteInfo().getTvConvertor().equals("")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(AddAirPairRemoteActivity.this, getResources().getString(R.string.remote_warning));
                        }
                    });
                    return;
                } else {
                    showPairForm();
                    return;
                }
            }
        }
    }

    /**
     * Fetches the init form for id and the virtual air remote type, parses it with Gson into
     * dataForm, forces its function type to AIR_PAIR_REMOTE and ensures at least one device way,
     * since initViewData and buildRemote read way 0. The dialog is hidden on both outcomes; on
     * failure dataForm stays null.
     */
    private void initRemote() {
        pd.show();
        NetManager.getInstance().initRemote(id, DeviceType.VIRTUAL_AIR_REMOTE.name(), new OnNetListener() {

            @Override
            public void onSuccess(String result) {
                dataForm = gson.fromJson(result, VRemoteInitDataForm.class);
                dataForm.getDevice().setFunctionType(FunctionType.AIR_PAIR_REMOTE);
                if(dataForm.getDevice().getDeviceWayList().size() < 1){
                    dataForm.getDevice().getDeviceWayList().add(new DeviceWay());
                }

                initViewData();
                pd.hide();
            }

            @Override
            public void onFailure(int retCode) {
                pd.hide();
            }
        });
    }

    /**
     * Copies the device into the labels: its name, its area (a stored area:unknown shows as the
     * localized other string), the first repeater whose id equals the converter id (the label is
     * unchanged if none matches), and way 0's name as the model label. It also sets the device
     * type to VIRTUAL_AIR_REMOTE.
     */
    private void initViewData() {
        Device device = dataForm.getDevice();
        this.tv_remote_name.setText(device.getName());

        String areaName = device.getGroupName();
        if (areaName.equals("area:unknown")) {
            areaName = getString(R.string.other);
        }
        tv_remote_area.setText(areaName);

        for (Device repeater : dataForm.getRepeaters()) {
            if (repeater.getId().equals(dataForm.getDevice().getRemoteInfo().getTvConvertor())) {
                this.repeater = repeater;
                tv_remote_repeater.setText(this.repeater.getName());
                break;
            }
        }
        device.setType(DeviceType.VIRTUAL_AIR_REMOTE);
        DeviceWay deviceWay = device.getDeviceWayList().get(0);
        air_model_view.setText(deviceWay.getName());
    }

    /**
     * Name, area and repeater open the shared parameter chooser with a title and the current label
     * text. Each result comes back through onActivityResult under its own request code.
     */
    @OnClick({R.id.btn_save, R.id.btn_back, R.id.layout_remote_area, R.id.layout_remote_repeater, R.id.tv_remote_name})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_remote_name: {
                Intent intent = new Intent(this, RemoteChooseParamActivity.class);
                intent.putExtra("title", getString(R.string.remote_name));
                intent.putExtra("value", tv_remote_name.getText().toString());
                startActivityForResult(intent, REQUEST_NAME);
            }
            break;
            case R.id.layout_remote_area: {
                if (repeaterList == null) {
                    repeaterList = new Devices();
                }
                Intent intent = new Intent(this, RemoteChooseParamActivity.class);
                intent.putExtra("title", getString(R.string.remote_area));
                intent.putExtra("value", tv_remote_area.getText().toString());
                // Area choices are passed only once the form is loaded.
                if (dataForm != null && dataForm.getDevice() != null) {
                    intent.putExtra("areas", (ArrayList) dataForm.getAreas());
                }
                startActivityForResult(intent, REQUEST_AREA);
            }
            break;
            case R.id.layout_remote_repeater: {
                // The repeater picker needs the loaded repeater list, so it does nothing before
                // the init data arrives.
                if (dataForm == null) {
                    break;
                }
                Devices repeaters = new Devices();
                repeaters.setDevices(dataForm.getRepeaters());
                Intent intent = new Intent(this, RemoteChooseParamActivity.class);
                intent.putExtra("title", getString(R.string.remote_repeater));
                intent.putExtra("value", tv_remote_repeater.getText().toString());
                intent.putExtra("devices", repeaters);
                intent.putExtra("type", DeviceType.VIRTUAL_AIR_REMOTE); //虚拟遥控
                intent.putExtra("remote", dataForm.getDevice());
                startActivityForResult(intent, REQUEST_REPEATER);
            }
            break;
            // Save is ignored until the form is loaded.
            case R.id.btn_save:
                if (dataForm == null) {
                    return;
                }
                saveRemote();
                break;
            // Back returns the edited device to the caller as editDevice with RESULT_OK, or just
            // finishes if nothing was loaded.
            case R.id.btn_back:
                if (dataForm == null) {
                    finish();
                    break;
                }
                goBack(dataForm.getDevice());
                break;
        }
    }

    /**
     * Posts the whole device as JSON. The success toast is posted to the UI thread, and the dialog
     * is dismissed on both outcomes.
     */
    private void saveRemote() {
        showProgressDialog();
        String json = gson.toJson(dataForm.getDevice());
        NetManager.getInstance().saveDeviceSettting(new OnNetListener() {
            @Override
            public void onSuccess(String json) {
                dismissProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context, getString(R.string.save_succeed));
                    }
                });
            }

            @Override
            public void onFailure(int retCode) {
                dismissProgressDialog();
            }
        }, json);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps its window from staying attached to the destroyed
        // activity.
        pd.dismiss();
        super.onDestroy();
    }

    private void goBack(Device device) {
        Intent intent = new Intent();
        intent.putExtra("editDevice", device);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only RESULT_OK results are handled, each reading the picked text from the value extra.
     * Labels update even when dataForm is null, but the device changes only once it is loaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String value = data.getStringExtra("value");
            switch (requestCode) {
                case REQUEST_NAME:
                    tv_remote_name.setText(value);
                    if (dataForm != null) {
                        dataForm.getDevice().setName(value);
                    }
                    break;
                case REQUEST_AREA:
                    tv_remote_area.setText(value);
                    if (dataForm != null) {
                        // The localized other label is stored back as area:unknown, the inverse of
                        // initViewData's mapping.
                        if (value.equals(getString(R.string.other))) {
                            value = "area:unknown";
                        }
                        dataForm.getDevice().setGroupName(value);
                    }
                    break;
                case REQUEST_REPEATER:
                    tv_remote_repeater.setText(value);
                    Device device = (Device) data.getSerializableExtra("device");
                    if (device != null) {
                        repeater = device;
                    }
                    // A picked repeater's id becomes the converter and its channel is copied.
                    // testIrData sends both, and selectedBrand checks the converter before opening
                    // the popup.
                    if (device != null && dataForm != null) {
                        dataForm.getDevice().getRemoteInfo().setTvConvertor(device.getId());
                        dataForm.getDevice().getRemoteInfo().setTvChannel(device.getRemoteInfo().getTvChannel());
                    }
                    break;
            }
        }
    }

    /**
     * Fills the brand list from AirBrandConst and attaches the adapter. It links the side bar so
     * that choosing a letter scrolls the first brand with that tag to the top, and a letter with
     * no brand leaves the list where it is. It also creates the progress dialog, which cannot be
     * cancelled.
     */
    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_air_brands.setLayoutManager(linearLayoutManager);
        brandList.addAll(AirBrandConst.getBrandList());
        AirBrandAdapter adapter = new AirBrandAdapter(brandList);
        rv_air_brands.setAdapter(adapter);
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                for (int i = 0; i < brandList.size(); i++) {
                    if (brandList.get(i).getTag().equals(index)) {
                        ((LinearLayoutManager) rv_air_brands
                                .getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }
        });
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loadingText));
        pd.setCancelable(false);
    }

    /**
     * Shows one row per brand, with a header showing the tag only on the first row of each run of
     * equal tags, found by comparing with the previous row. Rows with the same tag share a header
     * only when they are adjacent.
     */
    public class AirBrandAdapter extends RecyclerView.Adapter<AirBrandAdapter.AirBrandsViewHolder> {

        private List<AirBrandConst> brands = null;

        public AirBrandAdapter(List<AirBrandConst> brands) {
            this.brands = brands;
        }

        @Override
        public AirBrandsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AddAirPairRemoteActivity.this).inflate(R.layout.item_pair_remote, parent, false);
            return new AirBrandsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AirBrandsViewHolder holder, int position) {
            AirBrandConst brand = brands.get(position);
            if (position == 0 || !brands.get(position - 1).getTag().equals(brand.getTag())) {
                holder.tvIndex.setVisibility(View.VISIBLE);
                holder.tvIndex.setText(brand.getTag());
            } else {
                holder.tvIndex.setVisibility(View.GONE);
            }
            holder.tvName.setText(brand.getName() + "/" + brand.getEnName());
            final View itemNameLayout = holder.itemView.findViewById(R.id.item_name_layout);
            // selectedBrand looks up the English name stored here as the row's tag.
            itemNameLayout.setTag(brand.getEnName());
            itemNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedBrand(itemNameLayout);
                }
            });
        }

        @Override
        public int getItemCount() {
            return brands.size();
        }

        class AirBrandsViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName;
            public TextView tvIndex;
            public ImageView ivAvatar;

            public AirBrandsViewHolder(View itemView) {
                super(itemView);
                tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
