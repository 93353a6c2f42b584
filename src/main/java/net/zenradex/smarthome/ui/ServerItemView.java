/*
 * Shows a server's name and then fills a list of info rows from a summaryInfo request. setData
 * sets the name and starts the request. On success, the response is parsed with Gson into a
 * ServerDeviceInfoList, the old rows are removed and one ServerInfoItemView is added for each
 * item. On failure nothing changes, so any rows already shown stay in place.
 */
package net.zenradex.smarthome.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.ServerDeviceInfo;
import net.zenradex.smarthome.vo.ServerDeviceInfoList;
import net.zenradex.smarthome.vo.ServerInfo;

public class ServerItemView extends FrameLayout {

    TextView mNameText;

    LinearLayout mItemInfoLin;

    public ServerItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ServerItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ServerItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.view_select_server, this);
        ButterKnife.bind(this, view);
    }

    /**
     * The name appears right away, and the rows appear only once the request returns.
     */
    public void setData(ServerInfo serverDeviceInfo) {
        mNameText.setText(serverDeviceInfo.getName());
        summaryInfo();
    }

    /**
     * 设置显示信息
     */
    private void setInfo(ServerDeviceInfoList serverDeviceInfoList) {
        // A null or empty item list adds nothing; since the rows were already removed before this
        // call, the list is left empty.
        List<ServerDeviceInfo> deviceInfoList = serverDeviceInfoList.getItems();
        if (deviceInfoList == null || deviceInfoList.isEmpty()) {
            return;
        }
        for (int i = 0; i < deviceInfoList.size(); i++) {
            ServerDeviceInfo serverDeviceInfo = deviceInfoList.get(i);
            ServerInfoItemView serverInfoItemView = new ServerInfoItemView(getContext());
            serverInfoItemView.setData(serverDeviceInfo);
            mItemInfoLin.addView(serverInfoItemView);
        }
    }


    /**
     * 获取控制设备信息
     */
    private void summaryInfo() {
        // The request takes no data from the ServerInfo argument.
        NetManager.getInstance().summaryInfo(new OnNetListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                ServerDeviceInfoList serverDeviceInfoList = gson.fromJson(response, ServerDeviceInfoList.class);
                // The old rows are removed before the new ones are added, so repeated setData
                // calls do not stack duplicate rows.
                ServerItemView.this.mItemInfoLin.removeAllViews();
                setInfo(serverDeviceInfoList);
            }

            // A failure code is ignored and the rows stay as they were.
            @Override
            public void onFailure(int code) {

            }
        });
    }
}
