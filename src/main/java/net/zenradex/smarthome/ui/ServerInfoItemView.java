/*
 * Shows one ServerDeviceInfo as a row with three text cells: a name and two values. ServerItemView
 * creates one of these rows for each item it receives.
 */
package net.zenradex.smarthome.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.ServerDeviceInfo;

public class ServerInfoItemView extends FrameLayout {

    TextView mInfoNameTv;

    TextView mInfoCellTv;

    TextView mInfoCell2Tv;

    public ServerInfoItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ServerInfoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ServerInfoItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated into this frame, and the bind call then fills the three text
        // fields through ServerInfoItemView_ViewBinding.
        View.inflate(getContext(), R.layout.item_info_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Each call overwrites all three cells, so a row can be reused for another item.
     */
    public void setData(ServerDeviceInfo serverDeviceInfo) {
        mInfoNameTv.setText(serverDeviceInfo.getName());
        mInfoCellTv.setText(serverDeviceInfo.getCell1());
        mInfoCell2Tv.setText(serverDeviceInfo.getCell2());
    }
}
