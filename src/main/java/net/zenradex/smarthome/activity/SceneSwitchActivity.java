/*
 * Edits the action one device performs inside a scene held in the shared SceneEditActivity.scene
 * object. onCreate inflates the layout, and findView wires every control. Then onCreate reads the
 * device id, way id and Device from the intent, and loadData looks up the matching DeviceSettingVO
 * in the scene's setting list. loadData hides every optional row and lets a per-type loader show
 * and fill only the rows that device type uses. Save creates and appends a setting if none
 * matched, then copies the controls into it through a per-type save method, while cancel removes
 * the setting from the list. Curtain positions are stored inverted as a brightness value through
 * the getShadingValue/setShadingValue pair.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.ActionType;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceSettingVO;
import net.zenradex.smarthome.vo.DeviceType;

public class SceneSwitchActivity extends BaseActivity {
    /** 设备ID */
    private String deviceId;
    /** 设备路ID */
    private String wayId;
    /** 设备详情 */
    private Device device;

    /**
     * Colour temperature label and bar; they stay visible only for dimmers where isVisibleDimmer
     * is true, and their range is set in loadDimmer.
     */
    private TextView name_field_color_temperature_light;
    private SeekBar bar_color_temperature_light;

    /** 标题 */
    private TextView titleName;
    /** 开 */
    private CheckBox chk_open;
    /**关*/
    private CheckBox chk_close;
    /**停*/
    private CheckBox chk_stop;
    /**反转*/
    private CheckBox chk_reversal;
    /**布防*/
    private CheckBox chk_bufang;
    /** 撤防*/
    private CheckBox chk_cefang;
    /** 开 */
    private LinearLayout layout_open;
    /**关*/
    private LinearLayout layout_close;
    /**停*/
    private LinearLayout layout_stop;
    /**反转*/
    private LinearLayout layout_reversal;
    /**布防*/
    private LinearLayout layout_bufang;
    /** 撤防 */
    private LinearLayout layout_cefang;
    /**延时 */
    private TextView txt_delay;
    /** 延时图标 */
    private View view_delay;
    /** 延时布局 */
    private LinearLayout layout_delay;
    /** 延时SeekBar显示值 */
    private TextView bar_delay_num;
    /**  延时SeekBar */
    private SeekBar bar_delay;
    /**  位置 */
    private LinearLayout view_location;
    /**  位置 */
    private LinearLayout layout_location;
    /**  位置SeekBar显示值 */
    private TextView bar_location_num;
    /** 位置SeekBar */
    private SeekBar bar_location;
    /**  亮度 */
    private LinearLayout view_light;
    /**  亮度 */
    private LinearLayout layout_light;
    /**  亮度SeekBar */
    private SeekBar bar_light;
    /**  次数 */
    private View view_count;
    /**  次数 */
    private LinearLayout layout_count;
    /**  次数SeekBar显示值 */
    private TextView bar_count_num;
    /**  次数SeekBar */
    private SeekBar bar_count;
    /**  底部 */
    private View view_bottom;
    /**  保存 */
    private Button btnSave;
    /**  取消 */
    private Button btnCancel;
    /** 弹出框 */
    private ProgressDialog pd;

    /**
     * The scene setting being edited: found by loadData, or created and appended to the scene list
     * on save, or removed on cancel; stays null when the scene has no entry for this device and
     * way.
     */
    private DeviceSettingVO set;
    /**
     * Must run before loadData, which reads every field assigned here; the progress dialog opened
     * here is dismissed at the end of onCreate.
     */
    public void findView() {
        //弹出框
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loadingText));
        // Not cancelable, so the dialog stays until onCreate dismisses it after loadData.
        pd.setCancelable(false);
        pd.show();
        //返回
        Button btnBack = (Button)findViewById(R.id.back_btn);
        // Both header views are null-checked, unlike the other views found below, so the layout
        // may leave them out.
        if(btnBack != null){
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SceneSwitchActivity.this.finish();
                }
            });
        }
        TextView lvSave = (TextView)findViewById(R.id.lvSave);
        if(lvSave != null){
            lvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("deviceId",deviceId);
                    intent.putExtra("wayId",wayId);
                    // -1 equals Activity.RESULT_OK; this path returns the ids without copying any
                    // control values into the setting.
                    SceneSwitchActivity.this.setResult(-1,intent);
                    SceneSwitchActivity.this.finish();
                }
            });
        }

        name_field_color_temperature_light = (TextView) findViewById(R.id.name_field_color_temperature_light);
        bar_color_temperature_light = (SeekBar) findViewById(R.id.bar_color_temperature_light);



        //title
        titleName = (TextView)findViewById(R.id.titleName);
        //开
        chk_open = (CheckBox)findViewById(R.id.chk_open);
        //关
        chk_close = (CheckBox)findViewById(R.id.chk_close);
        //停
        chk_stop = (CheckBox)findViewById(R.id.chk_stop);
        //反转
        chk_reversal = (CheckBox)findViewById(R.id.chk_reversal);
        //布防
        chk_bufang = (CheckBox)findViewById(R.id.chk_bufang);
        //撤防
        chk_cefang = (CheckBox)findViewById(R.id.chk_cefang);

        //开
        layout_open = (LinearLayout)findViewById(R.id.layout_open);
        //关
        layout_close = (LinearLayout)findViewById(R.id.layout_close);
        //停
        layout_stop = (LinearLayout)findViewById(R.id.layout_stop);
        //反转
        layout_reversal = (LinearLayout)findViewById(R.id.layout_reversal);
        //布防
        layout_bufang = (LinearLayout)findViewById(R.id.layout_bufang);
        //撤防
        layout_cefang = (LinearLayout)findViewById(R.id.layout_cefang);

        //延时 文字
        txt_delay = (TextView)findViewById(R.id.txt_delay);
        //延时 view
        view_delay = findViewById(R.id.view_delay);
        //延时 布局
        layout_delay = (LinearLayout)findViewById(R.id.layout_delay);

        //开选中
        chk_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each checkbox handler keeps the state the click just produced, clears all six
                // boxes through swtichClick, then restores that one box; this makes the boxes act
                // like a single choice, and clicking an already checked box leaves none checked.
                boolean boolOpen = chk_open.isChecked();
                swtichClick();
                chk_open.setChecked(boolOpen);
            }
        });
        //关选中
        chk_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean boolClose = chk_close.isChecked();
                swtichClick();
                chk_close.setChecked(boolClose);
            }
        });
        //停选中
        chk_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean boolStop = chk_stop.isChecked();
                swtichClick();
                chk_stop.setChecked(boolStop);
            }
        });
        //反转选中
        chk_reversal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean boolReversal = chk_reversal.isChecked();
                swtichClick();
                chk_reversal.setChecked(boolReversal);
            }
        });
        //布防选中
        chk_bufang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean boolBufang = chk_bufang.isChecked();
                swtichClick();
                chk_bufang.setChecked(boolBufang);
            }
        });
        //撤防选中
        chk_cefang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean boolCefang = chk_cefang.isChecked();
                swtichClick();
                chk_cefang.setChecked(boolCefang);
            }
        });
        //延时 显示值
        bar_delay_num = (TextView)findViewById(R.id.bar_delay_num);
        // Starts at 0 to match the bar's initial progress until a loader fills in a stored delay.
        bar_delay_num.setText(String.valueOf(0));
        //延时
        bar_delay = (SeekBar)findViewById(R.id.bar_delay);
        bar_delay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The label mirrors the raw progress; the bar's maximum is not set in code, so it
                // comes from the layout.
                bar_delay_num.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //位置 布局
        view_location = (LinearLayout)findViewById(R.id.view_location);
        layout_location = (LinearLayout)findViewById(R.id.layout_location);
        //位置 显示值
        bar_location_num = (TextView)findViewById(R.id.bar_location_num);
        bar_location_num.setText(String.valueOf(0));
        //位置SeekBar
        bar_location = (SeekBar)findViewById(R.id.bar_location);
        // Position is a percentage from 0 to 100.
        bar_location.setMax(100);
        bar_location.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // This listener also fires when loadCurtain sets the progress in code. Example:
                // position 30 gives level 70, which checks open; position 97 gives level 3, which
                // checks close.
                bar_location_num.setText(String.valueOf(i));
                //窗帘位置(百分比)转换为亮度(实际控制)
                int imageLevelnve = getShadingValue(i);
                //根据亮度切换开/关选中状态
                changeShadingStatus(imageLevelnve);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //亮度 布局
        view_light = (LinearLayout)findViewById(R.id.view_light);
        layout_light = (LinearLayout)findViewById(R.id.layout_light);

        //亮度
        bar_light = (SeekBar)findViewById(R.id.bar_light);

        //次数 图标
        view_count = findViewById(R.id.view_count);
        //次数 布局
        layout_count = (LinearLayout)findViewById(R.id.layout_count);
        //次数 显示值
        bar_count_num = (TextView)findViewById(R.id.bar_count_num);
        // The count label starts at 1 because the stored count is progress plus one; with max 4
        // the range is 1 to 5.
        bar_count_num.setText(String.valueOf(1));
        //次数 SeekBar
        bar_count = (SeekBar)findViewById(R.id.bar_count);
        bar_count.setMax(4);
        bar_count.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0 to 4 shown as count 1 to 5; saveIsVirtualRemote applies the same plus
                // one.
                bar_count_num.setText(String.valueOf(i+1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //底部 布局
        view_bottom = findViewById(R.id.view_bottom);
        //保存
        btnSave = (Button)findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no setting matched, a new one gets the device id and either the passed way
                // id or, failing that, the id of the device's first way. It is appended to the
                // scene list before the per-type save fills it.
                if(set == null){
                    set = new DeviceSettingVO();
                    set.setDeviceId(deviceId);

                    if(wayId != null){
                        set.setWayId(wayId);
                    }else if(device != null){
                        if(device.getDeviceWayList().size() > 0){
                            set.setWayId(device.getDeviceWayList().get(0).getId());
                        }

                    }

                    // The setting goes into the static scene object so the scene editor sees it
                    // after this activity finishes.
                    SceneEditActivity.scene.getScene().getSceneSettingList().add(set);
                }
                //如果为开关或插座
                if(device.getType() == DeviceType.SWITCH || device.getType() == DeviceType.SOCKET){
                    saveSwitchOrSocket();
                }else if(device.isSecurityDevice()){
                    //如果为安防设备
                    saveIsSecurityDevice();
                }else if(device.getType() == DeviceType.CAMERA){
                    //摄像机
                    saveCamera();
                }else if(device.isVirtualRemote()){
                    //虚拟遥控器
                    saveIsVirtualRemote();
                }else if(device.getType() == DeviceType.CURTAIN){
                    //窗帘
                    saveCurtain();
                }else if(device.getType() == DeviceType.DIMMER){
                    //调光灯
                    saveDimmer();
                }
                Intent intent = new Intent();
                intent.putExtra("deviceId",deviceId);
                intent.putExtra("wayId",wayId);
                // Result -1 (RESULT_OK) with both ids, the same as lvSave and cancel.
                SceneSwitchActivity.this.setResult(-1,intent);
                SceneSwitchActivity.this.finish();
            }
        });
        //取消
        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the setting that loadData found in the list, even one that existed
                // before this screen opened; loadData hides this button when no setting was found.
                if (set != null) {
                    SceneEditActivity.scene.getScene().getSceneSettingList().remove(set);
                }

                Intent intent = new Intent();
                intent.putExtra("deviceId",deviceId);
                intent.putExtra("wayId",wayId);
                SceneSwitchActivity.this.setResult(-1,intent);
                SceneSwitchActivity.this.finish();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {

        // The title is set before the null-scene check so it shows even when there is no scene.
        String txtName = this.getIntent().getStringExtra("name");
        titleName.setText(txtName);
        if(SceneEditActivity.scene == null)return;

        // Takes the first setting for this device id. With no way id any way matches; otherwise
        // the way ids must be equal. deviceId must not be null here.
        for(DeviceSettingVO deviceSetting : SceneEditActivity.scene.getScene().getSceneSettingList()){
            if(deviceId.equals(deviceSetting.getDeviceId())){
                if(wayId==null){
                    set = deviceSetting;
                    break;
                }
                if(wayId.equals(deviceSetting.getWayId())){
                    set = deviceSetting;
                    break;
                }
            }
        }

        // Clears every checkbox first, then hides every optional row, so each loader checks only
        // the stored action and shows only its own rows. layout_stop is not in the hide list and
        // keeps the layout's visibility unless loadCurtain shows it.
        swtichClick();
        //开
        layout_open.setVisibility(View.GONE);
        //关
        layout_close.setVisibility(View.GONE);
        //反转
        layout_reversal.setVisibility(View.GONE);
        //布防
        layout_bufang.setVisibility(View.GONE);
        //撤防
        layout_cefang.setVisibility(View.GONE);
        //延时 图标
        view_delay.setVisibility(View.GONE);
        //延时
        layout_delay.setVisibility(View.GONE);
        //位置
        view_location.setVisibility(View.GONE);
        //位置
        layout_location.setVisibility(View.GONE);
        //亮度
        view_light.setVisibility(View.GONE);
        //亮度
        layout_light.setVisibility(View.GONE);
        //次数 图标
        view_count.setVisibility(View.GONE);
        //次数
        layout_count.setVisibility(View.GONE);

        // Cancel is only offered when an existing setting was found.
        btnCancel.setVisibility(View.VISIBLE);
        if (set == null) {
            btnCancel.setVisibility(View.GONE);
        }
        //如果为开关或插座
        if(device.getType() == DeviceType.SWITCH || device.getType() == DeviceType.SOCKET){
            loadSwitchOrSocket();
        }else if(device.isSecurityDevice()){
            //如果为安防设备
            loadIsSecurityDevice();
            // Runs after loadIsSecurityDevice made these rows visible, so the lock-only hides take
            // effect; swapping the order would show them again.
            if(device.isLockFunctionType()){
                //单独的锁不显示布防、撤防和延时图标
                layout_bufang.setVisibility(View.GONE);
                layout_cefang.setVisibility(View.GONE);
                view_delay.setVisibility(View.GONE);
            }

        }else if(device.getType() == DeviceType.CAMERA){
            //摄像机
            loadCamera();
        }else if(device.isVirtualRemote()){
            //虚拟遥控器
            loadIsVirtualRemote();
        }else if(device.getType() == DeviceType.CURTAIN){
            //窗帘
            loadCurtain();
        }else if(device.getType() == DeviceType.DIMMER){
            //调光灯
            loadDimmer();
        }



        //锁面板带出口按钮，隐藏开关
        if(device.isLockExitButton()){
            //设备延时
            view_delay.setVisibility(View.GONE);
            //将布防和撤布隐藏
            layout_bufang.setVisibility(View.GONE);
            layout_cefang.setVisibility(View.GONE);
            //将开关隐藏
            layout_open.setVisibility(View.GONE);
            layout_close.setVisibility(View.GONE);
            // This block runs after the type-specific loader, so its hides override whatever that
            // loader showed; view_bottom is hidden only here.
            view_bottom.setVisibility(View.GONE);

        }


    }

    /**
     * 开关或者插座
     */
    private void loadSwitchOrSocket() {
        //开
        layout_open.setVisibility(View.VISIBLE);
        //关
        layout_close.setVisibility(View.VISIBLE);
        //反转
        layout_reversal.setVisibility(View.VISIBLE);
        //延时 view
        view_delay.setVisibility(View.VISIBLE);
        //延时 布局
        layout_delay.setVisibility(View.VISIBLE);
        // With no stored setting the rows appear with no box checked and the delay label at 0.
        if (set == null) {
            return;
        }
        // OPEN, CLOSE and REVERSAL map to their boxes; any other action type leaves all boxes
        // cleared.
        if (set.getActionType() == ActionType.OPEN) {
            //开被选中
            chk_open.setChecked(true);
        } else if (set.getActionType() == ActionType.CLOSE) {
            //关选中
            chk_close.setChecked(true);
        } else if (set.getActionType() == ActionType.REVERSAL) {
            //反转选中
            chk_reversal.setChecked(true);
        }
        //延时
        bar_delay.setProgress(set.getDelay());
        //延时 显示值
        bar_delay_num.setText(String.valueOf(set.getDelay()));
    }

    /**
     * 安防设备
     */
    private void loadIsSecurityDevice() {
        //布防
        layout_bufang.setVisibility(View.VISIBLE);
        //撤防
        layout_cefang.setVisibility(View.VISIBLE);
        //延时 view
        view_delay.setVisibility(View.VISIBLE);
        //延时 布局
        layout_delay.setVisibility(View.VISIBLE);
        if (set == null) {
            return;
        }
        // Arm is stored as OPEN and disarm as CLOSE; saveIsSecurityDevice writes the same mapping
        // back.
        if (set.getActionType() == ActionType.OPEN) {
            //布防被选中
            chk_bufang.setChecked(true);
        } else if (set.getActionType() == ActionType.CLOSE) {
            //撤防选中
            chk_cefang.setChecked(true);
        }
        //延时
        bar_delay.setProgress(set.getDelay());
        //延时 显示值
        bar_delay_num.setText(String.valueOf(set.getDelay()));
    }
    /**
     * Cameras show only the delay row, without the delay icon, and no action boxes; saveCamera
     * always stores OPEN.
     */
    private void loadCamera() {
        //延时 布局
        layout_delay.setVisibility(View.VISIBLE);
        if (set == null) {
            return;
        }
        //延时
        bar_delay.setProgress(set.getDelay());
        //延时 显示值
        bar_delay_num.setText(String.valueOf(set.getDelay()));
    }

    /**
     * Virtual remotes reuse the delay row as an interval, relabelled, with its icon hidden, and
     * add the repeat count row.
     */
    private void loadIsVirtualRemote() {
        //延时 view
        view_delay.setVisibility(View.GONE);
        //延时 布局
        layout_delay.setVisibility(View.VISIBLE);
        //延时 文字
        txt_delay.setText(R.string.interval);
        //次数 图标 view
        view_count.setVisibility(View.VISIBLE);
        //次数 布局
        layout_count.setVisibility(View.VISIBLE);
        if (set == null) {
            return;
        }
        //次数
        bar_count.setProgress(set.getRepeatCount()-1);
        //次数 显示值
        bar_count_num.setText(String.valueOf(set.getRepeatCount()));
        //延时
        bar_delay.setProgress(set.getDelay());
        //延时 显示值
        bar_delay_num.setText(String.valueOf(set.getDelay()));
    }
    /**
     * Curtains show open, close and stop plus the delay and position rows; the delay icon and
     * view_location stay hidden here.
     */
    private void loadCurtain() {
        //开
        layout_open.setVisibility(View.VISIBLE);
        //关
        layout_close.setVisibility(View.VISIBLE);
        //停
        layout_stop.setVisibility(View.VISIBLE);
        //延时 布局
        layout_delay.setVisibility(View.VISIBLE);
        //位置 布局
        layout_location.setVisibility(View.VISIBLE);
        if(set == null){
            return;
        }
        if(set.getActionType() == ActionType.OPEN){
            //开
            chk_open.setChecked(true);
        }else if(set.getActionType() == ActionType.CLOSE){
            //关
            chk_close.setChecked(true);
        }else if(set.getActionType() == ActionType.STOP){
            //停
            chk_stop.setChecked(true);
        }
        //延时
        bar_delay.setProgress(set.getDelay());
        bar_delay_num.setText(String.valueOf(set.getDelay()));
        //位置SeekBar  亮度值取反
        int imageLevel = getShadingValue(set.getBrightness());
        // setProgress triggers the position listener, which may re-check open or close from the
        // position unless stop is checked.
        bar_location.setProgress(imageLevel);
        bar_location_num.setText(String.valueOf(imageLevel));
    }

    /**
     * 调光灯
     */
    private void loadDimmer() {
        //开
        layout_open.setVisibility(View.VISIBLE);
        //关
        layout_close.setVisibility(View.VISIBLE);
        //反转
        layout_reversal.setVisibility(View.VISIBLE);
        //亮度 布局
        view_light.setVisibility(View.VISIBLE);
        //亮度
        layout_light.setVisibility(View.VISIBLE);
        //延时 view
        view_delay.setVisibility(View.VISIBLE);
        //延时 布局
        layout_delay.setVisibility(View.VISIBLE);
        if(!device.isVisibleDimmer()){
            name_field_color_temperature_light.setVisibility(View.GONE);
            bar_color_temperature_light.setVisibility(View.GONE);
        }
        // SeekBar.setMin exists only from API 26, hence the version check; on older versions, or
        // for other dimmers, the ranges come from the layout.
        if(device.isDimmerV3()&&Build.VERSION.SDK_INT >= 26){
            bar_color_temperature_light.setMin(0);
            bar_color_temperature_light.setMax(100);
            bar_light.setMin(1);
            bar_light.setMax(100);
        }
        // The brightness label is looked up here, and both label listeners are attached only when
        // a dimmer is loaded.
        TextView name_field_brightness_light = (TextView) findViewById(R.id.name_field_brightness_light);
        bar_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                name_field_brightness_light.setText(getResources().getString(R.string.brightness) + ":" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bar_color_temperature_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                name_field_color_temperature_light.setText(getResources().getString(R.string.colortemp) + ":" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        if(set == null){
            // A dimmer without a stored setting starts with open checked.
            chk_open.setChecked(true);
            return;
        }
        // A stored null action type is treated as open.
        if(set.getActionType() == ActionType.OPEN || set.getActionType() == null){
            //开
            chk_open.setChecked(true);
        }else if(set.getActionType() == ActionType.CLOSE){
            //关
            chk_close.setChecked(true);
        }else if(set.getActionType() == ActionType.REVERSAL){
            //反转选中
            chk_reversal.setChecked(true);
        }
        //延时
        bar_delay.setProgress(set.getDelay());
        //延时 显示值
        bar_delay_num.setText(String.valueOf(set.getDelay()));

        //亮度
        name_field_brightness_light.setText(getResources().getString(R.string.brightness) + ":" + set.getBrightness());
        // The label is set before setProgress, and the listener rewrites it if the progress
        // changes.
        bar_light.setProgress(set.getBrightness());
        //色温
        name_field_color_temperature_light.setText(getResources().getString(R.string.colortemp) + ":" + set.getColorTemp());
        bar_color_temperature_light.setProgress(set.getColorTemp());
    }


    /**
     * 保存开关或者插座
     */
    private void saveSwitchOrSocket(){
        // If several boxes were checked, open wins over close, and close wins over reversal. If
        // none is checked, the setting keeps its previous action type.
        if(chk_open.isChecked()){
            //开
            set.setActionType(ActionType.OPEN);
        }else if(chk_close.isChecked()){
            //关
            set.setActionType(ActionType.CLOSE);
        }else if(chk_reversal.isChecked()){
            //反转
            set.setActionType(ActionType.REVERSAL);
        }
        // Delay is saved whatever action box is checked.
        set.setDelay(bar_delay.getProgress());
    }

    /**
     * 保存安防设备
     */
    private void saveIsSecurityDevice(){
        if(chk_bufang.isChecked()){
            //布防
            set.setActionType(ActionType.OPEN);
        }else if(chk_cefang.isChecked()){
            //撤防
            set.setActionType(ActionType.CLOSE);
        }
        set.setDelay(bar_delay.getProgress());
    }
    private void saveCamera() {
        //延时
        layout_delay.setVisibility(View.VISIBLE);

        set.setDelay(bar_delay.getProgress());
        // The camera setting also stores the delay progress as its brightness.
        set.setBrightness(bar_delay.getProgress());
        set.setActionType(ActionType.OPEN);
        if(device.getDeviceWayList() != null && device.getDeviceWayList().size()>0 ){
            // Overwrites the way id with the first way of the device, even when one was passed in.
            set.setWayId(device.getDeviceWayList().get(0).getId());
        }
    }
    /**
     * 保存虚拟遥控器
     */
    private void saveIsVirtualRemote(){
        // Inverse of loadIsVirtualRemote: progress 2 saves a count of 3.
        set.setRepeatCount(bar_count.getProgress()+1);
        set.setDelay(bar_delay.getProgress());
    }
    /**
     * 保存窗帘
     */
    private void saveCurtain(){
        //开
        chk_open.setVisibility(View.VISIBLE);
        //关
        chk_close.setVisibility(View.VISIBLE);
        //延时 view
        view_delay.setVisibility(View.VISIBLE);
        //延时 布局
        layout_delay.setVisibility(View.VISIBLE);
        //位置 布局
        view_location.setVisibility(View.VISIBLE);
        //位置
        layout_location.setVisibility(View.VISIBLE);
        // Same priority as the other save methods, with stop taking close's place after open.
        if(chk_open.isChecked()){
            //开
            set.setActionType(ActionType.OPEN);
        }else if(chk_close.isChecked()){
            //关
            set.setActionType(ActionType.CLOSE);
        }else if(chk_stop.isChecked()){
            //停
            set.setActionType(ActionType.STOP);
        }
        //取反
		int setShadingValue = setShadingValue(bar_location.getProgress());
        // Position 30 saves 70, position 97 saves 5, and position 3 saves 100. Positions 0 to 5
        // therefore reload as 0, because getShadingValue(100) is 0.
        set.setBrightness(setShadingValue);
        set.setDelay(bar_delay.getProgress());
    }
    /**
     * 保存调光灯
     */
    private void saveDimmer(){
        //开
        chk_open.setVisibility(View.VISIBLE);
        //关
        chk_close.setVisibility(View.VISIBLE);
        //反转
        chk_reversal.setVisibility(View.VISIBLE);
        //亮度 布局
        view_light.setVisibility(View.VISIBLE);
        //亮度
        layout_light.setVisibility(View.VISIBLE);
        //延时 图标 view
        view_delay.setVisibility(View.VISIBLE);
        //延时 布局
        layout_delay.setVisibility(View.VISIBLE);

        if(chk_open.isChecked()){
            //开
            set.setActionType(ActionType.OPEN);
        }else if(chk_close.isChecked()){
            //关
            set.setActionType(ActionType.CLOSE);
        }else if(chk_reversal.isChecked()){
            //反转
            set.setActionType(ActionType.REVERSAL);
        }

        // Brightness and colour temperature are saved from the bars even when close is checked or
        // the colour temperature bar is hidden.
        set.setBrightness(bar_light.getProgress());
        set.setDelay(bar_delay.getProgress());
        set.setColorTemp(bar_color_temperature_light.getProgress());
    }

    /**
     * 点击开关
     */
    private void swtichClick() {
        // Shared by the checkbox handlers and loadData; it clears all six boxes, including ones
        // hidden for the current device.
        chk_open.setChecked(false);
        chk_stop.setChecked(false);
        chk_close.setChecked(false);
        chk_reversal.setChecked(false);

        chk_bufang.setChecked(false);
        chk_cefang.setChecked(false);
    }
    /**
     * 根据亮度切换开/关选中状态
     */
    private void changeShadingStatus(int imageLevel) {
        // imageLevel is 100 minus the position, so positions 95 and above (level 5 or less) check
        // close and anything lower checks open. While stop is checked, nothing is changed.
        if(chk_stop.isChecked()){
            return;
        }
        if(imageLevel <= 5){
            chk_open.setChecked(false);
            chk_close.setChecked(true);
        }else{
            chk_open.setChecked(true);
            chk_close.setChecked(false);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView so the inflated views use it.
        super.onCreate(savedInstanceState);
        //不显示标题
        this.setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_scene_switch);
        // Views are wired before the extras are read. loadData then needs deviceId and device to
        // be non-null, because it calls deviceId.equals and device.getType.
        findView();
        deviceId = this.getIntent().getStringExtra("id");
        wayId = this.getIntent().getStringExtra("wayId");
        device = (Device)this.getIntent().getSerializableExtra("device");
        loadData();
        // All loading runs synchronously on this thread, so the dialog is dismissed right after
        // loadData returns.
        pd.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    /**
     * 窗帘位置(百分比)转换为亮度(实际控制)
     */
    private int getShadingValue(int location){
        //位置为0%到100%,注意取反
        int brightness = 100 - location;
        //取反后不小于95%时按100%处理
        if(brightness >= 95){
            // Inverted levels of 95 or more become 100: location 3 gives 97, then 100, while
            // location 30 gives 70.
            brightness = 100;
        }
        return brightness;
    }
    /**
     * 窗帘位置(亮度)转换为亮度(百分比默认操作)
     */
    private int setShadingValue(int location){
        // Not an exact inverse of getShadingValue: 95 and above map to 5, 5 and below map to 100,
        // and the middle values map to 100 minus the position. For example, 50 becomes 50 and 96
        // becomes 5.
        int valueOf = 100;
        //位置为0%到100%,注意取反
        //不小于95%时按5%, 不大于5%时按100%
        if(location >= 95){
            valueOf = 5 ;
        }else if(location > 5){
            valueOf = 100 - location ;
        }else{
            valueOf = 100 ;
        }
        return valueOf;
    }
}
