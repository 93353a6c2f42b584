/*
 * Shows one of six simple lists in a RecyclerView, chosen by the int "type" extra of the starting
 * intent. onCreate builds the list view and then calls getData, whose switch sets the navigation
 * bar title and installs an adapter for that mode. A type that matches no case, including the
 * default 0, leaves the list empty. Most modes answer the caller through setResult and finish when
 * a row is tapped. The background-music search mode instead opens BgmEditActivity for a row, and
 * onActivityResult drops that row from bgmList once the editor reports success.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.base.recyclerview.BaseRecyclerViewAdapter;
import net.zenradex.smarthome.base.recyclerview.SpaceItemDecoration;
import net.zenradex.smarthome.base.recyclerview.ViewHolder;
import net.zenradex.smarthome.bean.BgmEntity;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.dialog.AddDialogFragment;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.GsonBeanUtils;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.Devices;
import net.zenradex.smarthome.vo.FunctionType;
import net.zenradex.smarthome.vo.ServerInfo;

/**
 * 简单显示数据的页面
 */
public class SimpleListActivity extends BaseNavigationBarActivity {
    private RecyclerView mRecyclerView;

    /**
     * Each constant is a possible value of the "type" extra; SEARCH_BGM_RUSULT is also the request
     * code given to BgmEditActivity, so onActivityResult can tell that reply apart.
     */
    public static final int SEARCH_BGM_RUSULT = 13;
    public static final int CHOOSE_BGM_MUSIC = 14;
    public static final int CHOOSE_BGM_MODE = 15;
    public static final int HOST_MANAGE = 11;
    public static final int CHOOSE_VIDEO_MODE = 12;
    public static final int CHOOSE_INDUCTOR = 10;//传感器
    /**
     * getData runs last because every branch writes to mNavigationBar and to mRecyclerView, which
     * must already have its layout manager and be set as the content view.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerView = new RecyclerView(this);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        setContentView(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        getData();
    }


    public void getData() {
        // A missing extra reads as 0, which no case handles, so nothing is loaded.
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case SEARCH_BGM_RUSULT://搜索背景音乐设备结果
                showBgmResult();
                break;
            case CHOOSE_INDUCTOR://选择传感器
                doSomeThingForInductor();
                break;
            case CHOOSE_BGM_MUSIC://选择音乐
                showBgmMusic();
                break;
            case CHOOSE_BGM_MODE://选择模式
                showBgmMode();
                break;
            case CHOOSE_VIDEO_MODE://选择模式
                showVideoMode();
                break;
            case HOST_MANAGE://主机管理
                getServerInfoData();
                break;
        }
    }



    /**
     * 选择播放模式
     */
    private void showBgmMode() {
        mNavigationBar.setTitle(getString(R.string.play_mode));
        // Each row shows its string, and a tap returns the text as "value" and the row index as
        // "position".
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter<String>(R.layout.item_simple_list, this) {
            @Override
            public void convert(ViewHolder holder, int position, String data) {
                holder.setText(android.R.id.text1, data);
            }
        }.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String data, View v) {
                Intent intent = new Intent();
                intent.putExtra("value", data);
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mRecyclerView.setAdapter(adapter);
        // The order of these adds fixes the index sent back: list_loop is 0, single_loop is 1 and
        // random_play is 2.
        List<String> bgmPlayModes=new ArrayList<>();
        bgmPlayModes.add(getString(R.string.list_loop));
        bgmPlayModes.add(getString(R.string.single_loop));
        bgmPlayModes.add(getString(R.string.random_play));
        adapter.setList(bgmPlayModes);
    }

    /**
     * 选择播放音乐
     */
    private void showBgmMusic() {
        mNavigationBar.setTitle(getString(R.string.play_music));
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter<String>(R.layout.item_simple_list, this) {
            @Override
            public void convert(ViewHolder holder, int position, String data) {
                // Shows only the last path segment up to its first dot: "music/song.mp3" splits on
                // "/" to "song.mp3", then on a literal dot (escaped because split takes a regex)
                // to "song". A name made only of dots splits to an empty array, so index 0 throws
                // and the catch shows the whole string instead.
                try {
                    String[] temp = data.split("/");
                    String name = temp[temp.length - 1];
                    name = name.split("\\.")[0];
                    holder.setText(android.R.id.text1, name);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.setText(android.R.id.text1, data);
                }
            }
        }.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String data, View v) {
                Intent intent = new Intent();
                // The caller gets the full unshortened string, not the shortened name shown in the
                // row.
                intent.putExtra("value", data);
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Needs a serialized Device in the "device" extra; its background-music list supplies the
        // rows.
        Device device = (Device) getIntent().getSerializableExtra("device");
        adapter.setList(device.getBgMusic().getMusics());
    }

    /**
     * Holds the search-result rows; showBgmResult fills it and onActivityResult removes rows from
     * it by index.
     */
    private List<Device> bgmList = new ArrayList<>();
    private void showBgmResult() {
        // The "data" extra is JSON that Gson parses into BgmEntity; the raw string is also kept so
        // each edit request can forward it unchanged as "allData".
        final String result = getIntent().getStringExtra("data");
        BgmEntity bgmEntity = new Gson().fromJson(result, BgmEntity.class);
        bgmList = bgmEntity.getDevices();
        mNavigationBar.setTitle(getString(R.string.search_result));
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter<Device>(R.layout.lv_item_device_way, this) {
            @Override
            public void convert(ViewHolder holder, int position, Device data) {
                holder.setText(R.id.txt_device_way_left, getString(R.string.bgm));
                holder.setText(R.id.txt_device_way_right, data.getGroupName());
            }
        }.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<Device>() {
            @Override
            public void onItemClick(int position, Device data, View v) {
                Intent intent = new Intent(context, BgmEditActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("allData", result);
                intent.putExtra("position", position);
                // Started for a result, so the reply comes back to onActivityResult with this
                // request code.
                startActivityForResult(intent, SEARCH_BGM_RUSULT);
            }
        });
        mRecyclerView.setAdapter(adapter);
        adapter.setList(bgmList);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply from BgmEditActivity counts. Its "position" extra (default 0)
        // names the row to drop. When the last row is gone, this screen also finishes with
        // RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == SEARCH_BGM_RUSULT) {
            int position = data.getIntExtra("position", 0);
            bgmList.remove(position);
            mRecyclerView.getAdapter().notifyItemRemoved(position);
            if (bgmList.size() == 0) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void doSomeThingForInductor() {
        mNavigationBar.setTitle(getString(R.string.device_inductor));
        // Declared final because the network callback below fills it from inside an anonymous
        // class.
        final BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter<Device>(R.layout.lv_item_device_way, this) {

            @Override
            public void convert(ViewHolder holder, int position, Device device) {
                holder.setText(R.id.txt_device_way_left, device.getName());
            }
        }.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<Device>() {
            @Override
            public void onItemClick(int position, Device data, View v) {
                Intent intent = new Intent();
                intent.putExtra("data", data);
                // The returned position is the one the caller passed in, not the tapped row, so
                // the caller knows which slot the chosen sensor belongs to.
                intent.putExtra("position", getIntent().getIntExtra("position", 0));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Both callbacks below dismiss this dialog, so it closes on success and on failure.
        showProgressDialog();
        // Asks for all devices of type SENSOR, then keeps only those whose function type is
        // INDUCTOR. Removing through the iterator avoids the ConcurrentModificationException that
        // removing inside a for-each loop would throw.
        NetManager.getInstance().queryDevicesByCondition(DeviceType.SENSOR.name(), new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Devices devices = new Gson().fromJson(result, Devices.class);
                for (Iterator<Device> iter = devices.getDevices().iterator(); iter.hasNext(); ) {
                    Device device = iter.next();
                    if (device.getFunctionType() != FunctionType.INDUCTOR) {
                        iter.remove();
                    }
                }
                adapter.setList(devices.getDevices());
            }

            @Override
            public void onFailure(int error) {
                dismissProgressDialog();
                ToastUtils.showToast(context, "加载数据失败");
            }
        });
    }

    public void getServerInfoData() {
        mNavigationBar.setTitle("主机管理");
        mNavigationBar.setRightText("添加主机");
        // The right-hand navigation button opens the add-host dialog under the fragment tag
        // "adddialog".
        mNavigationBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddDialogFragment.newInstance().show(getSupportFragmentManager(), "adddialog");
            }
        });
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter<ServerInfo>(R.layout.item_simple_list, this) {
            @Override
            public void convert(ViewHolder holder, int position, ServerInfo data) {
                holder.setText(android.R.id.text1, data.getName());
            }
        }.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<ServerInfo>() {
            @Override
            public void onItemClick(int position, ServerInfo data, View v) {
                // The chosen host's md5 key and id go into static SnbAppContext fields before
                // SettingActivity starts. No result is returned, and this screen stays open.
                SnbAppContext.key_v1 = data.getMd5Key();
                SnbAppContext.id = data.getId();
                Intent intent = new Intent(context,SettingActivity.class);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(adapter);
        adapter.setList(GsonBeanUtils.INSTANCE.getServerInfoList());
    }

    /**
     * 视频模式
     */
    private void showVideoMode() {
        // The "mode" extra holds the current video mode; the row whose text equals it gets the
        // selected color and check icon.
        final CharSequence mode=getIntent().getCharSequenceExtra("mode");
        mNavigationBar.setTitle(getString(R.string.choose_video_mode));
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter<String>(R.layout.item_simple_list, this) {
            @Override
            public void convert(ViewHolder holder, int position, String data) {
                holder.setText(android.R.id.text1, data);
                // Rows are recycled, so both branches set the color and the drawable. This keeps a
                // reused row from showing an old check mark. When "mode" is empty, no styling is
                // applied.
                if(!TextUtils.isEmpty(mode)){
                    TextView textView=(TextView) holder.getView(android.R.id.text1);
                    if(data.equals(mode)){
                        textView.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
                        textView.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.mipmap.drop_down_checked),null);
                    }else {
                        textView.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
                        textView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    }
                }
            }
        }.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String data, View v) {
                // Only "value" is returned here, with no "position" extra.
                Intent intent = new Intent();
                intent.putExtra("value", data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Despite its name, this list holds the four video modes; their order (normal, reverse,
        // mirror, reverse_mirror) is the row order.
        List<String> bgmPlayModes=new ArrayList<>();
        bgmPlayModes.add(getString(R.string.normal));
        bgmPlayModes.add(getString(R.string.reverse));
        bgmPlayModes.add(getString(R.string.mirror));
        bgmPlayModes.add(getString(R.string.reverse_mirror));
        adapter.setList(bgmPlayModes);
    }


}
