/*
 * Shows one device's switch ways as a list of named toggles and sends on or off commands through
 * NetManager when the user flips a toggle. Each toggle starts in the checked state when the way's
 * stored status is ON. After sending a command, the handler writes the new status back into the
 * same DeviceWay object.
 */
package net.zenradex.smarthome.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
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

public class HomeSwitchView extends FrameLayout {
    RecyclerView mRecyclerView;
    TextView mTitleTv;

    public HomeSwitchView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HomeSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeSwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_home_switch, this);
        // Fills the view fields from the inflated layout; it must run before mRecyclerView is used
        // on the next line.
        ButterKnife.bind(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setData(Device device) {
        mTitleTv.setText(device.getName());
        // A new adapter is built on every call, on the device's own way list.
        SwitchAdapter switchAdapter = new SwitchAdapter(device.getDeviceWayList());
        mRecyclerView.setAdapter(switchAdapter);
    }

    private class SwitchAdapter extends BaseQuickAdapter<DeviceWay, BaseViewHolder> {

        public SwitchAdapter(List<DeviceWay> deviceWayList) {
            super(R.layout.view_home_switch_item, deviceWayList);
        }

        @Override
        protected void convert(BaseViewHolder helper, final DeviceWay item) {
            helper.setText(R.id.m_name_tv, item.getName());
            Switch switchView = helper.getView(R.id.m_switch_v);
            // The old listener is cleared before setChecked, so binding a reused row does not fire
            // the previous item's handler and send a command.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(DeviceWayStatus.ON.equals(item.getStatus()));
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                    // The handler acts only when the new checked state differs from the stored
                    // status. For example, if the stored status is ON and the switch turns on, the
                    // two sides match, the XOR is false and nothing is sent.
                    if (item.getStatus() == DeviceWayStatus.ON ^ isCheck) {
                        if (isCheck) {
                            //打开开关
                            NetManager.getInstance().ON(item.getId(), null);
                        } else {
                            //关闭开关
                            NetManager.getInstance().OFF(item.getId(), null);
                        }
                        // The new status is stored after the request is made, so a repeated event
                        // with the same state is ignored and a rebind shows the new state.
                        item.setStatus(isCheck ? DeviceWayStatus.ON : DeviceWayStatus.OFF);
                    }
                }
            });
        }
    }
}
