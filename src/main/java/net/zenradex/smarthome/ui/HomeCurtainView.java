/*
 * Shows one device's curtain ways as a list of rows and sends curtain commands through NetManager
 * when the user acts on a row. Each row has open, stop and close radio buttons and a position seek
 * bar. The displayed position is 100 minus the stored brightness, and values of 95 or more are
 * shown as 100. A button click sends OPEN, STOP or CLOSE, and releasing the seek bar sends CLOSE
 * at 95 or above and OPEN with the position otherwise. The listeners write the new status and
 * brightness back into the same DeviceWay objects, so a later bind of a row shows the last command
 * sent.
 */
package net.zenradex.smarthome.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.DeviceWayStatus;

public class HomeCurtainView extends FrameLayout {
    RecyclerView mRecyclerView;
    TextView mTitleTv;
    /**
     * Replaced by a new adapter on every setData call.
     */
    private CurtainAdapter mCurtainAdapter;

    public HomeCurtainView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HomeCurtainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeCurtainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated directly into this frame, and the bind call that follows fills
        // the view fields, so it has to run before the layout manager is set.
        View.inflate(getContext(), R.layout.view_home_switch, this);
        ButterKnife.bind(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setData(Device device) {
        mTitleTv.setText(device.getName());
        // The adapter is built on the device's own way list, and the row listeners change those
        // DeviceWay objects in place.
        mCurtainAdapter = new CurtainAdapter(device.getDeviceWayList());
        mRecyclerView.setAdapter(mCurtainAdapter);
    }


    private class CurtainAdapter extends BaseQuickAdapter<DeviceWay, BaseViewHolder> {

        public CurtainAdapter(List<DeviceWay> deviceWayList) {
            super(R.layout.view_home_curtain, deviceWayList);
        }

        @Override
        protected void convert(BaseViewHolder helper, final DeviceWay item) {
            RadioButton openRadioButton = helper.getView(R.id.open_radio_curtain);
            RadioButton stopRadioButton = helper.getView(R.id.stop_radio_curtain);
            RadioButton closeRadioButton = helper.getView(R.id.close_radio_curtain);
            SeekBar positionSeekBar = helper.getView(R.id.position_seekbar);
            TextView positionTv = helper.getView(R.id.position_curtain_value);

            // Only one button is checked, chosen by the stored status; a status that matches none
            // of the three leaves the buttons in whatever state the reused row already had.
            if (DeviceWayStatus.ON.equals(item.getStatus())) {
                openRadioButton.setChecked(true);
            } else if (DeviceWayStatus.STOP.equals(item.getStatus())) {
                stopRadioButton.setChecked(true);
            } else if (DeviceWayStatus.OFF.equals(item.getStatus())) {
                closeRadioButton.setChecked(true);
            }
            // The bar and the label show the shading value, not the raw brightness: a brightness
            // of 30 shows 70.
            positionSeekBar.setProgress(getShadingValue(item.getBrightness()));
            positionTv.setText(getResources().getString(R.string.position) + ":" + getShadingValue(item.getBrightness()));
            // New listeners are made on every bind, so a reused row always acts on the item it
            // currently shows.
            positionSeekBar.setOnSeekBarChangeListener(new CurtainSeekBarListener(positionTv, item, openRadioButton, closeRadioButton));
            openRadioButton.setOnClickListener(new CurtainStateClickListener(item));
            stopRadioButton.setOnClickListener(new CurtainStateClickListener(item));
            closeRadioButton.setOnClickListener(new CurtainStateClickListener(item));

        }

        /**
         * Example: a brightness of 40 gives 60, while a brightness of 3 gives 97, which is at or
         * above 95 and is shown as 100.
         */
        private int getShadingValue(Integer brightness) {
            int value = 100 - brightness;
            if (value >= 95) {
                return 100;
            }
            return value;
        }

        private class CurtainSeekBarListener implements SeekBar.OnSeekBarChangeListener {
            private TextView positionTextView;
            private DeviceWay deviceWay;
            private RadioButton openRadioButton;
            private RadioButton closeRadioButton;

            public CurtainSeekBarListener(TextView positionTextView, DeviceWay deviceWay,
                                          RadioButton openRadioButton,
                                          RadioButton closeRadioButton) {
                this.positionTextView = positionTextView;
                this.deviceWay = deviceWay;
                this.openRadioButton = openRadioButton;
                this.closeRadioButton = closeRadioButton;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so the label follows every progress change, whether dragged
                // or set in code.
                positionTextView.setText(getResources().getText(R.string.position) + ":" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This uses the same 95 threshold as getShadingValue. Releasing at 97 sends CLOSE,
                // checks close, marks the way OFF and stores a brightness of 3, which shows as 100
                // on the next bind. Releasing at 40 sends OPEN with 40 and stores a brightness of
                // 60.
                if (seekBar.getProgress() >= 95) {
                    NetManager.getInstance().opCurtain(deviceWay.getId(), "CLOSE", -1, null);
                    closeRadioButton.setChecked(true);
                    deviceWay.setStatus(DeviceWayStatus.OFF);
                    deviceWay.setBrightness(100 - seekBar.getProgress());
                } else {
                    NetManager.getInstance().opCurtain(deviceWay.getId(), "OPEN", seekBar.getProgress(), null);
                    openRadioButton.setChecked(true);
                    deviceWay.setBrightness(100 - seekBar.getProgress());
                }
            }
        }

        /**
         * The shared click handler for all three state buttons; it picks the command from the
         * clicked button's label.
         */
        private class CurtainStateClickListener implements View.OnClickListener {
            private DeviceWay mDeviceWay;

            public CurtainStateClickListener(DeviceWay mdeviceWay) {
                this.mDeviceWay = mdeviceWay;
            }

            @Override
            public void onClick(View view) {
                RadioButton button = (RadioButton) view;
                // The label is compared with the open, stop and close string resources; a label
                // that matches none of them sends no command and leaves the status unchanged.
                if (button.getText().equals(getResources().getString(R.string.open))) {
                    NetManager.getInstance().opCurtain(mDeviceWay.getId(), "OPEN", -1, null);
                    mDeviceWay.setStatus(DeviceWayStatus.ON);
                }
                if (button.getText().equals(getResources().getString(R.string.stop))) {
                    NetManager.getInstance().opCurtain(mDeviceWay.getId(), "STOP", -1, null);
                    mDeviceWay.setStatus(DeviceWayStatus.STOP);
                }
                if (button.getText().equals(getResources().getString(R.string.close))) {
                    NetManager.getInstance().opCurtain(mDeviceWay.getId(), "CLOSE", -1, null);
                    mDeviceWay.setStatus(DeviceWayStatus.OFF);
                }
            }
        }
    }
}
