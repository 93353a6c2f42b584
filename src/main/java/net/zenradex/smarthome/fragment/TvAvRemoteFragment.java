/*
 * Shows a TV/AV remote-control screen for a single Device and turns each button press into a
 * remote command. The device arrives as a serializable argument, and its id addresses every
 * command that is sent. Each click is mapped to a key string, which execRemote wraps in a {"key":
 * key} map for NetManager.remoteCmd. The inflated layout is cached through a weak reference, so a
 * later onCreateView can reuse it. The status of the device's first way picks the OK button's
 * on/off background, both at creation and whenever onDeviceChange delivers an update for the same
 * device id.
 */
package net.zenradex.smarthome.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.DeviceWayStatus;

public class TvAvRemoteFragment extends Fragment implements RemoteFragment {

    /**
     * Set in onCreate from the arguments, and replaced by onDeviceChange only when the incoming id
     * matches.
     */
    private Device mDevice;
    private LayoutInflater mInflater;
    /**
     * Holds the inflated root only weakly, so onCreateView reuses it while it is still reachable
     * and inflates a fresh one once it has been collected.
     */
    private WeakReference<View> mRootView = null;

    Button onOffBtn;

    public static final TvAvRemoteFragment newInstance(Device device) {
        TvAvRemoteFragment fragment = new TvAvRemoteFragment();
        Bundle bundle = new Bundle();
        // Stored under "remote", the same key onCreate reads back.
        bundle.putSerializable("remote", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments this falls back to an empty Device, so later calls run against that
        // object's id and way list.
        mDevice = getArguments() != null ? (Device) getArguments()
                .getSerializable("remote") : new Device();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (null != inflater)
            mInflater = inflater;
        else
            mInflater = LayoutInflater.from(getActivity());

        View rootView = mRootView == null ? null : mRootView.get();

        if (rootView == null) {
            // Inflated with no parent and attachToRoot false because the framework attaches the
            // returned view to the container itself.
            rootView = mInflater.inflate(R.layout.fragment_tv_av_remote, null,
                    false);
            mRootView = new WeakReference<View>(rootView);
        } else {
            // A reused view can still be a child of the previous container, and a ViewGroup throws
            // when asked to add a view that already has a parent, so it is detached first.
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        // Binds the @OnClick method below to the buttons in this view, and runs again on reuse so
        // the bindings point at this fragment.
        ViewUtils.inject(this, rootView);
        onOffBtn = (Button) rootView.findViewById(R.id.btn_remote_ok);
        // Only the first way decides the power state, so the list must be non-empty. OFF switches
        // OK to the ok_off drawable, and any other status keeps the layout's own background.
        DeviceWay dw = mDevice.getDeviceWayList().get(0);
        if (dw.getStatus().equals(DeviceWayStatus.OFF)) {
            onOffBtn.setBackground(getResources().getDrawable(R.drawable.ok_off, getActivity().getTheme()));
        }
        return rootView;
    }

    /**
     * Several buttons send names that differ from their ids: pause sends STOP, fast sends NEXT,
     * prev sends FIRST, slow sends PRE, next sends END, smenu sends SETTING and back sends RETURN.
     */
    @OnClick(value = {R.id.btn_ch_plus, R.id.btn_ch_sub,
            R.id.btn_remote_00, R.id.btn_remote_01, R.id.btn_remote_02,
            R.id.btn_remote_03, R.id.btn_remote_04, R.id.btn_remote_05,
            R.id.btn_remote_06, R.id.btn_remote_07, R.id.btn_remote_08,
            R.id.btn_remote_09, R.id.btn_remote_left, R.id.btn_remote_down,
            R.id.btn_remote_up, R.id.btn_remote_right,
            R.id.btn_remote_back,
            R.id.btn_remote_fast, R.id.btn_remote_home, R.id.btn_remote_menu,
            R.id.btn_remote_mute,
            R.id.btn_remote_ok, R.id.btn_remote_pause, R.id.btn_remote_play,
            R.id.btn_remote_prev,
            R.id.btn_remote_record, R.id.btn_remote_repeat,
            R.id.btn_remote_slow, R.id.btn_remote_smenu,
            R.id.btn_vol_plus, R.id.btn_vol_sub,
            R.id.btn_remote_preset, R.id.btn_remote_source, R.id.btn_remote_next,
            R.id.btn_remote_open, R.id.btn_remote_on, R.id.btn_remote_off})
    public void click(View view) {
        String key = "";

        switch (view.getId()) {
            case R.id.btn_remote_ok:
                key = "OK";
                break;
            case R.id.btn_remote_play:
                key = "PLAY";
                break;
            case R.id.btn_remote_pause:
                key = "STOP";
                break;
            case R.id.btn_remote_repeat:
                key = "REPEAT";
                break;
            case R.id.btn_remote_fast:
                key = "NEXT";
                break;
            case R.id.btn_remote_back:
                key = "RETURN";
                break;
            case R.id.btn_remote_prev:
                key = "FIRST";
                break;
            case R.id.btn_remote_menu:
                key = "MENU";
                break;
            case R.id.btn_remote_home:
                key = "HOME";
                break;
            case R.id.btn_remote_record:
                key = "RECORD";
                break;
            case R.id.btn_remote_mute:
                key = "MUTE";
                break;
            case R.id.btn_remote_slow:
                key = "PRE";
                break;
            case R.id.btn_remote_up:
                key = "UP";
                break;
            case R.id.btn_remote_smenu:
                key = "SETTING";
                break;
            case R.id.btn_remote_down:
                key = "DOWN";
                break;
            case R.id.btn_vol_plus:
                key = "VOL_PLUS";
                break;
            case R.id.btn_vol_sub:
                key = "VOL_SUB";
                break;
            case R.id.btn_ch_plus:
                key = "CH_NEXT";
                break;
            case R.id.btn_ch_sub:
                key = "CH_PRE";
                break;
            case R.id.btn_remote_left:
                key = "LEFT";
                break;
            case R.id.btn_remote_right:
                key = "RIGHT";
                break;
            case R.id.btn_remote_00:
            case R.id.btn_remote_01:
            case R.id.btn_remote_02:
            case R.id.btn_remote_03:
            case R.id.btn_remote_04:
            case R.id.btn_remote_05:
            case R.id.btn_remote_06:
            case R.id.btn_remote_07:
            case R.id.btn_remote_08:
            case R.id.btn_remote_09:
                // Digit buttons send their own label, so a button showing "7" sends key "7".
                key = ((Button) view).getText().toString();
                break;
            case R.id.btn_remote_preset:
                key = "PRESET";
                break;
            case R.id.btn_remote_source:
                key = "SOURCE";
                break;
            case R.id.btn_remote_next:
                key = "END";
                break;
            case R.id.btn_remote_on:
                key = "ON";
                break;
            case R.id.btn_remote_off:
                key = "OFF";
                break;
            case R.id.btn_remote_open:
                key = "OPEN";
                break;
        }
        execRemote(key);
    }

    /**
     * Returns without sending anything when no device is set. The command is fire-and-forget here,
     * because the third argument to remoteCmd is null and no result is read.
     */
    private void execRemote(String key) {
        if (mDevice == null)
            return;
        String devId = mDevice.getId();
        Map<String, String> param = new HashMap<String, String>();
        param.put("key", key);
        NetManager.getInstance().remoteCmd(devId, param, null);

    }

    @Override
    public void onDeviceChange(Device device) {
        // Updates for any other device id are ignored.
        if (!device.getId().equals(mDevice.getId())) {
            return;
        }
        mDevice = device;
        DeviceWay dw = mDevice.getDeviceWayList().get(0);
        // Unlike onCreateView, both states are set here, so a device that turns back on gets
        // ok_on. This relies on onOffBtn having been assigned by onCreateView.
        if (dw.getStatus().equals(DeviceWayStatus.OFF)) {
            onOffBtn.setBackground(getResources().getDrawable(R.drawable.ok_off, getActivity().getTheme()));
        }else{
            onOffBtn.setBackground(getResources().getDrawable(R.drawable.ok_on, getActivity().getTheme()));
        }
    }
}
