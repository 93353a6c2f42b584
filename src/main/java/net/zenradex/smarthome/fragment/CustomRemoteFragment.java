/*
 * Shows the keys of one remote-control device in a three-column grid and sends a key command when
 * one is tapped. The Device comes from the arguments under "remote". Its DeviceWay list feeds
 * CustomRemoteAdapter, and a tap passes the item's remote key to execRemote, which sends it
 * through NetManager.remoteCmd. When the view is first built, CustomRemoteManager fetches the
 * repeaters, and the name of the one matching the remote's tvConvertor is shown. The root view is
 * held weakly and reused while it is still alive.
 */
package net.zenradex.smarthome.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.CustomRemoteAdapter;
import net.zenradex.smarthome.callback.ItemOnClickListener;
import net.zenradex.smarthome.callback.RequestCallBack;
import net.zenradex.smarthome.customemanager.CustomRemoteManager;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.Devices;

public class CustomRemoteFragment extends Fragment implements RemoteFragment {



    private Device mDevice;
    /**
     * onCreateView reuses a still-reachable view instead of inflating a new one and wiring a new
     * adapter. The weak reference lets the view be collected once nothing else holds it.
     */
    private WeakReference<View> mRootView = null;
    CustomRemoteAdapter mAdapter;
    RecyclerView mRecyclerView;
    TextView tv_repeater;
    private LayoutInflater mInflater;

    public static final CustomRemoteFragment newInstance(Device remote) {
        CustomRemoteFragment f = new CustomRemoteFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("remote", remote);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDevice = (Device) getArguments().getSerializable("remote");
        }else{
            mDevice= new Device();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater != null) {
            mInflater = inflater;
        } else {
            mInflater = LayoutInflater.from(getActivity());
        }

        View view = mRootView == null ? null : mRootView.get();
        if (view == null) {
            view = mInflater.inflate(R.layout.fragment_custom_remote, null, false);
            mRootView = new WeakReference<View>(view);
            mAdapter=new CustomRemoteAdapter(inflater.getContext(),mDevice.getDeviceWayList());
            mAdapter.setRemoteId(mDevice.getId());
            mAdapter.registerItemOnClickListener(new ItemOnClickListener() {
                @Override
                public void ItemOnClick(Object data) {
                    // Failures from the cast or from a missing remote key are caught and ignored,
                    // so such a tap sends nothing.
                    try {
                        DeviceWay deviceWay=(DeviceWay)data;

                     execRemote(deviceWay.getRemoteKey().getKey());
                    }catch (Exception ex){

                    }
                }

                @Override
                public void ItemDelete(Object data) {

                }
            });

            mRecyclerView=(RecyclerView)view.findViewById(R.id.recycler_view);
            tv_repeater=(TextView)view.findViewById(R.id.tv_repeater);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(inflater.getContext(), 3);
            //设置RecyclerView 布局
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            //设置Adapter
            mRecyclerView.setAdapter(mAdapter);

            // Runs only when a new view is built. The first repeater whose id equals the remote's
            // tvConvertor names the label, and no match or a failure leaves the label unchanged.
            customRemoteManager.getRepeaters(new RequestCallBack() {
                @Override
                public void onSuccess(Object data) {
                  List<Device> deviceList=((Devices) data).getDevices();
                    for (Device device:deviceList){
                        if(device.getId().equals(mDevice.getRemoteInfo().getTvConvertor())){
                            tv_repeater.setText(device.getName());
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(String errMsg) {

                }
            });

        } else {
            // A reused view may still be attached to the previous container, and a view cannot
            // have two parents, so it is detached before being returned.
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        ViewUtils.inject(this, view);

        return view;
    }
    /**
     * Field initializers run during construction, so this is ready before onCreateView calls
     * getRepeaters.
     */
    CustomRemoteManager customRemoteManager=new CustomRemoteManager();

    private void execRemote(String key) {
        if(mDevice==null){
            return;
        }
        String id=mDevice.getId();
        Map<String,String> map=new HashMap<>();
        map.put("key",key);
        // The command body is a map with the single entry "key". No listener is passed, so nothing
        // here reacts to the reply.
        NetManager.getInstance().remoteCmd(id,map, null);

    }

    @Override
    public void onDeviceChange(Device updateDeviceInfo) {
        // Only updates that carry this fragment's device id get past this check.
        if (!updateDeviceInfo.getId().equals(mDevice.getId())) {
            return;
        }
    }
}
