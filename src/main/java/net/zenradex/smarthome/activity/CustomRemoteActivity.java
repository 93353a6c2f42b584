/*
 * Edits one custom remote device: it loads the remote by id through CustomRemoteManager, shows its
 * ways (keys) in a three-column grid, and lets the user rename it, move it to another area, pick a
 * repeater, learn or edit keys, delete or rename keys and set a key icon. Most edits end in
 * saveRemote, which serializes mRemote with Gson, uploads it through NetManager.addRemote and
 * replaces both mRemote and the grid with the server's reply. Child screens are started for a
 * result and handled by request code in onActivityResult. The id stored in customRemoteDialog by
 * ItemOnClick tells the delete, rename, edit and icon paths which way to act on. deviceWayKey and
 * needTest are set before a learn or edit so that, after the save returns, the saved key can be
 * found again and tested if it carries RS data.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.leefeng.promptlibrary.PromptDialog;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.CustomRemoteAdapter;
import net.zenradex.smarthome.callback.ChooseOnClickListener;
import net.zenradex.smarthome.callback.CustomRemoteListener;
import net.zenradex.smarthome.callback.ItemOnClickListener;
import net.zenradex.smarthome.callback.RequestCallBack;
import net.zenradex.smarthome.customemanager.CustomRemoteManager;
import net.zenradex.smarthome.dialog.CustomRemoteDialog;
import net.zenradex.smarthome.dialog.DeleteDialog;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.BaseViewHolder;
import net.zenradex.smarthome.util.ImageUtils;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.Devices;
import net.zenradex.smarthome.vo.RemoteKeyType;

/**
 * Grid taps reach ItemOnClick, which opens the per-key action dialog; view clicks registered with
 * setOnClickListener(this) are dispatched in onClick.
 */
public class CustomRemoteActivity extends BaseActivity implements ItemOnClickListener {

    TextView btn_back;
    TextView tvAdd;
    TextView titleName;
    private TextView tv_remote_name;
    private TextView tv_remote_learning;
    private TextView tv_remote_repeater;
    RecyclerView mRecyclerView;
    CustomRemoteDialog customRemoteDialog;
    CustomRemoteManager customRemoteManager;
    private TextView tv_remote_area;
    CustomRemoteAdapter mAdapter;
    private LinearLayout layout_remote_area;
    private LinearLayout layout_remote_repeater;

    /**
     * Request codes for child screens. Every code here and the picture codes declared lower (1006,
     * 1007, 1009, 1010) must stay distinct, because onActivityResult picks its branch by code
     * alone.
     */
    private static final int REQUEST_NAME = 1001;
    private static final int REQUEST_AREA = 1002;
    private static final int REQUEST_REPEATER = 1003;
    private static final int REQUEST_DEVICE = 1004;
    private static final int REQUEST_EDIT = 1005;
    private static final int REQUEST_DEVICE_EDIT = 1008;

    private PromptDialog promptDialog;

    /**
     * mRemote stays null until initRemote succeeds, so several click and result paths return early
     * on null. mRepeater is the device whose id matches the remote's tvConvertor, and key learning
     * is refused while it is null.
     */
    private Device mRemote;
    private Device mRepeater;

    /**
     * Device list from getRepeaters. It is passed to the area picker and, after filterDevice, to
     * the repeater picker.
     */
    private Devices mDevices;

    /**
     * Starts as the "id" intent extra and is replaced by the loaded remote's id once initRemote
     * succeeds.
     */
    private String id;


    /**
     * The same list instance is handed to mAdapter, so every refresh clears and refills it in
     * place and then notifies the adapter. Assigning a new list would leave the grid showing stale
     * items.
     */
    public ArrayList<DeviceWay> deviceWayList = new ArrayList<>();
    DeleteDialog mDeleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_remote);
        id = getIntent().getStringExtra("id");
        initView();
        initData();
    }

    void initView() {
        promptDialog = new PromptDialog(CustomRemoteActivity.this);
        mDeleteDialog = new DeleteDialog(CustomRemoteActivity.this);

        customRemoteDialog = new CustomRemoteDialog(CustomRemoteActivity.this);
        customRemoteManager = new CustomRemoteManager();


        btn_back = findViewById(R.id.btn_back);
        titleName = findViewById(R.id.titleName);
        tvAdd = findViewById(R.id.tvAdd);

        tv_remote_name = findViewById(R.id.tv_remote_name);
        tv_remote_learning = findViewById(R.id.tv_remote_learning);
        tv_remote_repeater = findViewById(R.id.tv_remote_repeater);
        layout_remote_area = findViewById(R.id.layout_remote_area);
        layout_remote_repeater = findViewById(R.id.layout_remote_repeater);
        tv_remote_area = findViewById(R.id.tv_remote_area);


        mRecyclerView = findViewById(R.id.recycler_view);

        tvAdd.setText("保存");
        titleName.setText("自定义遥控器");
        btn_back.setOnClickListener(this);
        tv_remote_name.setOnClickListener(this);
        layout_remote_area.setOnClickListener(this);
        layout_remote_repeater.setOnClickListener(this);
        tv_remote_learning.setOnClickListener(this);
        tvAdd.setOnClickListener(this);

        // The adapter shares deviceWayList by reference, as described on the field.
        mAdapter = new CustomRemoteAdapter(CustomRemoteActivity.this,deviceWayList);
        mAdapter.registerItemOnClickListener(this);
        GridLayoutManager manager = new GridLayoutManager(this,3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        // Every action below works on the way whose id ItemOnClick stored with setChooseId, read
        // back through getChooseId.
        customRemoteDialog.addCustomRemoteListener(new CustomRemoteListener() {
            @Override
            public void editName() {
                customRemoteDialog.dismiss();
                Intent intent = new Intent(CustomRemoteActivity.this, NameActivity.class);
                intent.putExtra("titleName", "修改名字");
                // The result comes back under requestCodeName. onActivityResult reads its "name"
                // extra, renames the chosen way and saves.
                startActivityForResult(intent, requestCodeName);
            }

            @Override
            public void delete() {
                customRemoteDialog.dismiss();
                // The way is removed only in mDeleteDialog's affirm callback, not here.
                mDeleteDialog.show();
            }

            @Override
            public void addImage() {
                customRemoteDialog.dismiss();
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CustomRemoteActivity.this);
                builder.setTitle(R.string.scene_icon_title);
                // The order of these labels fixes the switch indexes below: 0 picks from the
                // gallery, 1 takes a photo, 2 opens the built-in icon grid.
                builder.setItems(new String[]{getString(R.string.scene_icon_choose_gallery),
                        getString(R.string.scene_icon_choose_camera),
                        getString(R.string.scene_icon_choose_common)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(intent, choose_pic_gallery);
                                break;
                            case 1:
                                // The capture target is deleted and recreated as an empty file
                                // each time, so a fresh photo is written to the same cache path.
                                // photoUri is kept in a field because the choose_pic_camera branch
                                // crops it from there rather than from the result intent.
                                File imageFile = new File(getExternalCacheDir(), "image.jpg");
                                try {
                                    if (imageFile.exists()) {
                                        imageFile.delete();
                                    }
                                    imageFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // 将拍摄所得大图临时存放到私有缓存区，然后调用系统裁剪图片
                                photoUri = FileProvider.getUriForFile(CustomRemoteActivity.this, "net.zenradex.smarthome"
                                        .concat(".provider"), imageFile);
                                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                startActivityForResult(camera, choose_pic_camera);
                                break;
                            case 2:
//                    图标选择
                                chooseIcon();
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.show();
            }

            @Override
            public void editOrder() {

                customRemoteDialog.dismiss();
                DeviceWay deviceWay =   mRemote.findDevWay(customRemoteDialog.getChooseId());

                if (deviceWay.getRemoteKey().getType().name() == RemoteKeyType.RS.name()) {
                    deviceWayKey = deviceWay.getRemoteKey().getKey();
                    Intent intent = new Intent(CustomRemoteActivity.this, DeviceZyktParamActivity.class);
                    intent.putExtra("device", mRemote);
                    intent.putExtra("name",  deviceWay.getName());
                    intent.putExtra("deviceWayId",  deviceWay.getId());
                    intent.putExtra("baudRate",  deviceWay.getRemoteKey().getBaudRate());
                    intent.putExtra("dataLenBit",  deviceWay.getRemoteKey().getDataLenBit());
                    intent.putExtra("checkBit",  deviceWay.getRemoteKey().getCheckBit());
                    intent.putExtra("stopBit", deviceWay.getRemoteKey().getStopBit());
                    intent.putExtra("symbol", deviceWay.getRemoteKey().getSymbol());
                    intent.putExtra("rsData", deviceWay.getRemoteKey().getRsData());
                    startActivityForResult(intent, REQUEST_DEVICE_EDIT);
                } else {
                    // A key with empty rsData is tested as IR; one that has data is tested as RS.
                    String testType = TextUtils.isEmpty(deviceWay.getRemoteKey().getRsData()) ? "IR" : "RS";
                    Intent intent = new Intent(CustomRemoteActivity.this, IRTestActivity.class);
                    intent.putExtra("testType", testType);
                    intent.putExtra("device", mRemote);
                    intent.putExtra("name",   deviceWay.getName());
                    intent.putExtra("key",   deviceWay.getRemoteKey().getKey());
                    startActivityForResult(intent, REQUEST_DEVICE);
                }



            }
        });

        mDeleteDialog.setChooseOnClickListener(new ChooseOnClickListener() {
            @Override
            public void cancel() {
                mDeleteDialog.dismiss();
            }

            @Override
            public void affirm() {
                // Removes the chosen way from mRemote's own list and uploads. The grid is refilled
                // only when the upload reply arrives.
                DeviceWay deviceWay =   mRemote.findDevWay(customRemoteDialog.getChooseId());
                mRemote.getDeviceWayList().remove(deviceWay);
                saveRemote();
                mDeleteDialog.dismiss();
            }
        });
    }

    /**
     * Two chained requests. initRemote(id) fills the name, area and grid; only then does
     * getRepeaters load the device list and resolve the repeater. The loading prompt is dismissed
     * only after the second call, and failure of either one closes the activity. Also rerun after
     * an icon upload to reload the remote.
     */
    void initData() {

        promptDialog.showLoading(getResources().getString(R.string.loading));
        customRemoteManager.initRemote(new RequestCallBack() {
            @Override
            public void onSuccess(Object s) {
                CustomRemoteActivity.this.mRemote = (Device) s;
                id =  mRemote.getId();
                deviceWayList.clear();
                tv_remote_name.setText(mRemote.getName());
                deviceWayList.addAll(mRemote.getDeviceWayList());
                mAdapter.setRemoteId(mRemote.getId());
                // Clears the adapter's cached bitmaps so key icons are drawn again, which a reload
                // after an icon upload needs in order to show the new image.
                mAdapter.bitmapMap.clear();
                mAdapter.notifyDataSetChanged();
                String groupName = mRemote.getGroupName();
                // The stored group "area:unknown" is shown under the localized "other" label.
                // saveRemote and the REQUEST_AREA branch convert that label back before sending.
                if (groupName.equals("area:unknown")) {
                    groupName = getString(R.string.other);
                }
                tv_remote_area.setText(groupName);
                customRemoteManager.getRepeaters(new RequestCallBack() {
                    @Override
                    public void onSuccess(Object s) {
                        promptDialog.dismiss();
                        mDevices = (Devices) s;
                        // Picks the device whose id equals the remote's tvConvertor and shows its
                        // name. If no device matches, mRepeater keeps its earlier value, which on
                        // first load is null, so learning stays blocked.
                        for (Device device : mDevices.getDevices()) {
                            if (device.getId().equals(mRemote.getRemoteInfo().getTvConvertor())) {
                                mRepeater = device;
                                tv_remote_repeater.setText(mRepeater.getName());
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(String s) {
                        promptDialog.dismiss();
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(String s) {
                promptDialog.dismiss();
                finish();
            }
        }, id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()){

            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_remote_name:
                intent = new Intent(this, RemoteChooseParamActivity.class);
                intent.putExtra("title", getString(R.string.remote_name));
                intent.putExtra("value", tv_remote_name.getText().toString());
                startActivityForResult(intent, REQUEST_NAME);
                break;
            case R.id.layout_remote_area:
                intent = new Intent(this, RemoteChooseParamActivity.class);
                intent.putExtra("title", getString(R.string.remote_area));
                intent.putExtra("value", tv_remote_area.getText().toString());
                intent.putExtra("devices", mDevices);
                if (mRemote != null) {
                    intent.putExtra("areas", mRemote.getAllAreas());
                }
                startActivityForResult(intent, REQUEST_AREA);
                break;
            case R.id.layout_remote_repeater:
                // The repeater picker needs both the remote and the device list, so it does
                // nothing until both requests have finished.
                if (mRemote == null || mDevices == null) {
                    return;
                }
                intent = new Intent(this, RemoteChooseParamActivity.class);
                intent.putExtra("title", getString(R.string.remote_repeater));
                intent.putExtra("value", tv_remote_repeater.getText().toString());
                //精简设备
                intent.putExtra("devices", filterDevice(mDevices, mRemote.getType()));
                intent.putExtra("type", DeviceType.VIRTUAL_CUSTOM_REMOTE.name());
                intent.putExtra("remote", mRemote);
                startActivityForResult(intent, REQUEST_REPEATER);
                break;
            case R.id.tv_remote_learning:
                if (mRepeater == null) {
                    ToastUtils.showToast(this, getString(R.string.remote_warning));
                    return;
                }
                // An empty key tells saveRemote, when needTest is set, to test the last way in the
                // list, which is where a newly learned key is expected.
                deviceWayKey = "";
                intent = new Intent(this, SelectOrderLineActivity.class);
                intent.putExtra("device", mRemote);
                startActivityForResult(intent, REQUEST_DEVICE);
                break;
            case R.id.tvAdd:
                if (mRemote == null) {
                    return;
                }
                saveRemote();
                break;
            default:
                break;
        }
    }
    /**
     *精简设备
     */
    private Devices filterDevice(Devices devices, DeviceType type) {
        Devices newDevices = new Devices();
        if (DeviceType.VIRTUAL_CENTRAL_AIR_REMOTE.equals(type)) {
            for (Device d : devices.getDevices()) {
                if (DeviceType.CENTRAL_AIR_CONVERTER.equals(d.getType())) {
                    newDevices.getDevices().add(d);
                }
            }
        } else {
            for (Device d : devices.getDevices()) {
                if (!DeviceType.CENTRAL_AIR_CONVERTER.equals(d.getType())) {
                    newDevices.getDevices().add(d);
                }
            }
        }
        return newDevices;
    }

    /**
     * Every way takes the currently displayed area text as its group name, with the "other" label
     * mapped back to "area:unknown", before the whole remote is serialized and uploaded.
     */
    private void saveRemote() {
        String groupName = tv_remote_area.getText().toString();
        if (groupName.equals(getString(R.string.other))) {
            groupName = "area:unknown";
        }
        for (DeviceWay deviceWay : mRemote.getDeviceWayList()) {
            deviceWay.setGroupName(groupName);
        }
        String json = new Gson().toJson(mRemote);
        promptDialog.showLoading("数据上传中");
        // Uploads the full remote. On success the server's JSON replaces mRemote entirely, so
        // values it assigns, such as ids, show up in the grid and in later saves.
        NetManager.getInstance().addRemote(new OnNetListener() {
            @Override
            public void onSuccess(String data) {
                CustomRemoteActivity.this.mRemote = new Gson().fromJson(data, Device.class);
                deviceWayList.clear();
                deviceWayList.addAll(mRemote.getDeviceWayList());
                mAdapter.setRemoteId(mRemote.getId());
                mAdapter.notifyDataSetChanged();
               promptDialog.dismiss();
                ToastUtils.showToast(context, getString(R.string.save_succeed));
                // needTest is cleared before the search so that only one test follows each learn
                // or edit. The way to test is the one matching deviceWayKey when that is set,
                // otherwise the last way. Example: after learning, with three ways, index 2 is
                // tested. Only a way with non-empty rsData starts testRS.
                if (needTest) {
                    needTest = false;
                    DeviceWay deviceWay = null;
                    if (!TextUtils.isEmpty(deviceWayKey)) {
                        for (DeviceWay dw : mRemote.getDeviceWayList()) {
                            if (deviceWayKey.equals(dw.getRemoteKey().getKey())) {
                                deviceWay = dw;
                                break;
                            }
                        }
                    } else {
                        if (mRemote.getDeviceWayList().size() != 0) {
                            deviceWay = mRemote.getDeviceWayList().get(mRemote.getDeviceWayList().size() - 1);
                        }
                    }

                    if (deviceWay == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(deviceWay.getRemoteKey().getRsData())) {
                        testRS(deviceWay);
                    }
                }
            }

            @Override
            public void onFailure(int code) {
                promptDialog.dismiss();
                ToastUtils.showToast(context, getString(R.string.time_out));
            }
        }, json);
    }
    private String deviceWayKey;

    private boolean needTest;

    /**
     * Opens IRTestActivity in RS mode for one key. It uses startActivity, so no result is routed
     * back to onActivityResult.
     */
    public void testRS(DeviceWay deviceWay) {
        needTest = false;
        Intent intent = new Intent(context, IRTestActivity.class);
        intent.putExtra("device", mRemote);
        intent.putExtra("name", deviceWay.getName());
        intent.putExtra("key", deviceWay.getRemoteKey().getKey());
        intent.putExtra("testType", "RS");
        startActivity(intent);
    }

    @Override
    public void ItemOnClick(Object o) {
      DeviceWay  deviceWay = (DeviceWay) o;
      customRemoteDialog.setChooseId(deviceWay.getId());
      customRemoteDialog.show();

    }

    @Override
    public void ItemDelete(Object o) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing. A missing data intent leaves value as
        // an empty string.
        if (resultCode != RESULT_OK) {
            return;
        }

        String value = "";
        if (data != null) {
            value = data.getStringExtra("value");
        }
        switch (requestCode) {
            case REQUEST_NAME:
                tv_remote_name.setText(value);
                if (mRemote != null) {
                    mRemote.setName(value);
                }
                break;
            case REQUEST_AREA:
                tv_remote_area.setText(value);
                if (mRemote != null) {
                    // “其他”区域对应未知分组
                    if (value.equals(getString(R.string.other))) {
                        value = "area:unknown";
                    }
                    mRemote.setGroupName(value);
                }
                break;
            case REQUEST_REPEATER:
                tv_remote_repeater.setText(value);
                // The picker returns the chosen device under "device". Its channel and id are
                // copied into the remote's info as tvChannel and tvConvertor, and the remote is
                // saved at once.
                Device device = (Device) data.getSerializableExtra("device");
                if (device != null) {
                    mRepeater = device;
                }
                if (mRepeater == null || mRemote == null) {
                    return;
                }
                mRemote.getRemoteInfo().setTvChannel(mRepeater.getRemoteInfo().getTvChannel());
                mRemote.getRemoteInfo().setTvConvertor(mRepeater.getId());
                saveRemote();
                break;
            case REQUEST_DEVICE:
                // The learning screen returns the whole updated remote under "returnRemote", which
                // replaces mRemote. needTest makes the following save test the new key.
                mRemote = (Device) data.getSerializableExtra("returnRemote");
                if (mRemote == null) {
                    return;
                }
                needTest = true;
                saveRemote();
                break;
            case REQUEST_EDIT:
                // Replaces the remote and refreshes the grid locally, with no upload.
                mRemote = (Device) data.getSerializableExtra("device");
                deviceWayList.clear();
                deviceWayList.addAll(mRemote.getDeviceWayList());
                mAdapter.notifyDataSetChanged();
                break;
            case choose_pic_camera:
                // The photo was written to photoUri by the capture intent and is now passed to the
                // system cropper.
                cropPhoto(photoUri);
                break;
            case choose_pic_gallery:
                if (data.getData() != null) {
                    cropPhoto(data.getData());
                }
                break;
            case choose_pic_result:
                // picPath was set by cropPhoto before the crop began. An empty path or a missing
                // file counts as a failed save, and a missing file also clears picPath.
                if (picPath == null || picPath.equals("")) {
                    ToastUtils.showToast(context, getString(R.string.scene_icon_save_failed));
                    return;
                }

                File file = new File(picPath);
                if (!file.exists()) {
                    picPath = null;
                    ToastUtils.showToast(context, getString(R.string.scene_icon_save_failed));
                    return;
                }

                Bitmap bitmap = ImageUtils.getBitmap(picPath);
                saveSceneIcon(bitmap);
                break;

            case requestCodeName:
                String name = data.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                   // The rename applies to the way chosen in the action dialog, and the whole
                   // remote is then uploaded.
                   DeviceWay  deviceWay =mRemote.findDevWay(customRemoteDialog.getChooseId());
                    deviceWay.setName(name);
                    saveRemote();
                   mDeleteDialog.dismiss();
                }
                break;
            case REQUEST_DEVICE_EDIT:

                mRemote = (Device) data.getSerializableExtra("editDevice");
                if (mRemote == null) {
                    return;
                }
                // Same as REQUEST_DEVICE, except the serial editor returns the remote under
                // "editDevice", and deviceWayKey, set in editOrder, lets saveRemote find the
                // edited key.
                needTest = true;
                saveRemote();

                break;
            default:
                break;
        }
    }
    /**
     * Picture and rename request codes, which share the onActivityResult switch with the codes
     * declared above.
     */
    private static final int choose_pic_gallery = 1006;
    private static final int choose_pic_result = 1007;
    private static final int choose_pic_camera = 1009;
    private static final int requestCodeName = 1010;
    Uri photoUri;

    private String picPath;

    /**
     * 裁剪图片的方法
     * 系统的裁剪
     */
    private void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 48);
        intent.putExtra("outputY", 48);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        File imageFile = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
        picPath = imageFile.getPath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));

        startActivityForResult(intent, choose_pic_result);
    }

    /**
     * Shows the built-in icons from SceneEditActivity.SCENE_ICONS in a grid. Tapping position n
     * decodes SCENE_ICONS[n] and uploads it as the chosen key's icon. The dialog cannot be closed
     * by touching outside it, only by picking an icon or pressing back.
     */
    private void chooseIcon() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_scene_choose, null);
        GridView sceneIconChooseGV = (GridView) dialogView.findViewById(R.id.gv_scene_choose);

        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();

        IconAdapter adapter = new IconAdapter();
        sceneIconChooseGV.setAdapter(adapter);
        sceneIconChooseGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), SceneEditActivity.SCENE_ICONS[position]);
                saveSceneIcon(bitmap);
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Encodes the bitmap as Base64 and uploads it with the remote id and the id of the way chosen
     * in the action dialog. A null encoding or a thrown exception shows the failure toast. On
     * success initData reloads the remote so the grid draws the new icon.
     */
    private void saveSceneIcon(Bitmap bitmap) {
        final String base64 = ImageUtils.bitmapToBase64(bitmap);
        if (base64 == null) {
            ToastUtils.showToast(context, getString(R.string.scene_icon_save_failed));
            return;
        }

        try {

            NetManager.getInstance().updateCustomRemotePic(new OnNetListener() {
                @Override
                public void onSuccess(String data) {
                  initData();
                    ToastUtils.showToast(context, getString(R.string.scene_icon_save_succeed));
                }

                @Override
                public void onFailure(int code) {
                    ToastUtils.showToast(context, getString(R.string.scene_icon_save_failed));
                }
            },base64,mRemote.getId(),customRemoteDialog.getChooseId());
        } catch (Exception e) {
            ToastUtils.showToast(context, getString(R.string.scene_icon_save_failed));
        }
    }

    /**
     * Grid adapter with one cell per SCENE_ICONS entry. The item is the drawable resource id and
     * the item id is the position, so a click position indexes SCENE_ICONS directly. A recycled
     * convertView is reused when one is supplied.
     */
    public class IconAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return SceneEditActivity.SCENE_ICONS.length;
        }

        @Override
        public Object getItem(int position) {
            return SceneEditActivity.SCENE_ICONS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.gv_item_dialog_icon, parent, false);
            }

            ImageView icon = BaseViewHolder.get(convertView, R.id.item_icon);

            icon.setImageResource(SceneEditActivity.SCENE_ICONS[position]);

            return convertView;
        }
    }
}
