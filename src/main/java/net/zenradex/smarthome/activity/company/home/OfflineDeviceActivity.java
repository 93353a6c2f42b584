/*
 * Shows the enterprise's offline devices in a list. onCreate loads the company account from
 * DataRepository, then initView attaches the adapter and calls requestList, which shows a blocking
 * progress dialog and queries the network from a new thread. A successful reply is parsed with
 * Gson into NewGroupData, whose devices replace the contents of the shared devices list that the
 * adapter reads; the adapter is then told to redraw.
 */
package net.zenradex.smarthome.activity.company.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.BaseNavigationBarActivity;
import net.zenradex.smarthome.bean.DataRepository;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.Device;

public class OfflineDeviceActivity extends BaseNavigationBarActivity {


    ListView listView;
    private OffLineDeviceAdapter offLineDeviceAdapter;
    private ProgressDialog pd;
    /**
     * Shared by the network callback, which replaces its contents, and the adapter, which reads it
     * on every getCount and getView call; it starts empty, so no rows show before the reply.
     */
    private List<Device> devices=new ArrayList<>();
    private DataRepository mDataRepository;
    private String username="";

    /**
     * Renders each device's last active time as year-month-day and 24-hour time with seconds.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before content is set, which is why this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_offline_device);

        pd = new ProgressDialog(this);

        // Binding follows setContentView so the layout's views exist to be found.
        ButterKnife.bind(this);
        mDataRepository=new DataRepository(this);
        // The account has to be loaded before initView, because requestList sends it as the
        // query's account argument.
        username=mDataRepository.getCompanyAccount();
        initView();
    }

    private void initView() {
        mNavigationBar.setTitle("离线设备");
        offLineDeviceAdapter=new OffLineDeviceAdapter();
        listView.setAdapter(offLineDeviceAdapter);
        requestList();
    }

    private void requestList() {
        pd.setMessage(getString(R.string.is_posting_request));
        // Not cancelable, so the dialog stays up until onSuccess or onFailure dismisses it.
        pd.setCancelable(false);
        pd.show();
        final Gson gson = new Gson();
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetManager.getInstance().queryOfflineDeviceByEnterprise(username, "", new OnNetListener() {
                    @Override
                    public void onSuccess(String response) {
                        // Both callbacks dismiss the dialog first, so it closes whether the reply
                        // has data, is empty or parses to null.
                        if (pd != null && pd.isShowing()){
                            pd.dismiss();
                        }
                        // An empty body counts as no data: a toast is shown and the list keeps its
                        // previous rows.
                        if (TextUtils.isEmpty(response)){
                            ToastUtils.showToast(OfflineDeviceActivity.this,"暂无数据");
                        }else {
                            NewGroupData newGroupData = gson.fromJson(response, NewGroupData.class);
                            // A null parse result leaves the list untouched, so the previous rows
                            // remain.
                            if (newGroupData == null){
                                return;
                            }
                            // Clearing before addAll replaces the rows instead of appending
                            // duplicates when the request runs again.
                            devices.clear();
                            devices.addAll(newGroupData.getDevices());
                            offLineDeviceAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        if (pd != null && pd.isShowing()){
                            pd.dismiss();
                        }

                        // Failures are only logged with their code; the list is left as it was.
                        Log.d("errorCode", "" + code);
                    }
                });
            }
        }).start();
    }

    class OffLineDeviceAdapter extends  BaseAdapter{


        public OffLineDeviceAdapter() {

        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; all three text fields are
            // set below on every call, so a recycled row never shows another device's text.
            if (convertView==null){
                LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView=inflater.inflate(R.layout.item_offline_device,parent,false);
            }
            ((TextView)convertView.findViewById(R.id.tv_title)).setText(devices.get(position).getName());
            ((TextView)convertView.findViewById(R.id.tv_area)).setText(devices.get(position).getGroupName());
            ((TextView)convertView.findViewById(R.id.tv_active_time)).setText(sdf.format(devices.get(position).getLastActiveTime()));
            return convertView;
        }
    }
}
