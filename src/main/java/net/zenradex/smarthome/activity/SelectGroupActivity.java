/*
 * Lets the user assign devices to groups by ticking existing groups, typing a new group name, or
 * both. onCreate reads selectIds and groupSize; initView then wires the dialogs and buttons, and
 * initData binds the adapter and loads the group list through NetManager. Checkbox changes
 * reported to onCheckedChanged keep the adapter's selectGroups list current. Confirm builds a
 * comma-joined group string. After the user accepts GroupDeviceDialog, it sends that string with
 * selectIds and returns the chosen names as the result.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.SelectGroupAdapter;
import net.zenradex.smarthome.dialog.GroupDeviceDialog;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.DeviceGroup;

public class SelectGroupActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    SelectGroupAdapter mSelectGroupAdapter;
    RecyclerView mRecyclerView;
    TextView btn_back,btn_confirm;
    /**
     * Shared with SelectGroupAdapter by reference, so it is refilled in place and never
     * reassigned; this keeps the adapter showing it.
     */
    List<DeviceGroup> allDeviceGroup = new ArrayList<>();
    int groupSize;
    String selectIds;
    EditText mEditText;
    protected GroupDeviceDialog groupDeviceDialog;
    private PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group);
         selectIds = getIntent().getStringExtra("selectIds");
        // groupSize only feeds the wait estimate shown in the confirm dialog, and is 0 when the
        // extra is absent.
        groupSize = getIntent().getIntExtra("groupSize", 0);
        initView();
        initData();
    }
    void initView(){
        groupDeviceDialog = new GroupDeviceDialog(this);
        promptDialog = new PromptDialog(this);
        mRecyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        btn_back  = (TextView)findViewById(R.id.btn_back);
        btn_confirm  = (TextView)findViewById(R.id.btn_confirm);
        mEditText  = (EditText) findViewById(R.id.occasion_search);
        btn_back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }
    void initData(){
        mSelectGroupAdapter=new SelectGroupAdapter(this,allDeviceGroup);
        // A one-column grid laid out vertically, so the groups appear as a plain list.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this,1);
        mGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mSelectGroupAdapter);
        getGroupList();
    }

    void getGroupList(){
        promptDialog.showLoading(getString(R.string.loading));
        NetManager.getInstance().getGroupList(new OnNetListener() {
            @Override
            public void onSuccess(String data) {
                // Clearing before addAll replaces the previous contents instead of appending to
                // them if the list is loaded again.
                allDeviceGroup.clear();
                Gson mGson = new Gson();
                Type type= new TypeToken<List<DeviceGroup>>() {
                }.getType();

                List<DeviceGroup> deviceGroups=mGson.fromJson(data, type);
                allDeviceGroup.addAll(deviceGroups);
                mSelectGroupAdapter.notifyDataSetChanged();
                promptDialog.dismiss();
            }

            @Override
            public void onFailure(int error) {
                // On failure the list stays as it was, and the user sees no message.
                promptDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confirm:
                saveGroupInfo();
                break;
        }
    }

    void saveGroupInfo(){
        final String editGroupName = mEditText.getText().toString();
        // At least one source of groups is required. This also guarantees that sGroups below ends
        // with a comma, so the trailing-comma cut never runs on an empty string.
        if(TextUtils.isEmpty(editGroupName)&&mSelectGroupAdapter.selectGroups.size()==0){
            Toast.makeText(this,getString(R.string.select_group),Toast.LENGTH_SHORT).show();
            return;
        }
        String sGroups="";
        for (String s : mSelectGroupAdapter.selectGroups) {
            sGroups=sGroups+s+",";
        }
        if(!TextUtils.isEmpty(editGroupName)){
            sGroups=sGroups+editGroupName+",";
        }
        // Example: ticked "A" and "B" plus typed "C" give "A,B,C,", which is cut to "A,B,C".
        final String groups=sGroups.substring(0,sGroups.length()-1);

        // groupSize 3 gives 3*2+5 = 11 seconds in the dialog text.
        int sec=groupSize*2+5;
        groupDeviceDialog.tv_content.setText("分组进行中，大于需要"+sec+"秒");
        groupDeviceDialog.show();
        // The request is sent only when the dialog's affirm button is pressed; each confirm press
        // sets a new listener on it, replacing the old one.
        groupDeviceDialog.affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetManager.getInstance().saveGroupInfo(new OnNetListener() {
                    @Override
                    public void onSuccess(String data) {
                        // The returned list puts the typed name first and the ticked groups after
                        // it, unlike the request string, where the typed name comes last.
                        List list=new ArrayList();
                        if(!TextUtils.isEmpty(editGroupName)){
                            list.add(editGroupName);
                        }
                        if(mSelectGroupAdapter.selectGroups.size()!=0){
                            list.addAll(mSelectGroupAdapter.selectGroups);
                        }
                        Intent intent = new Intent();
                        // The raw List is cast so putExtra takes its Serializable overload, since
                        // Intent has no putExtra for a plain List.
                        intent.putExtra("groups",(Serializable)list);
                        setResult(RESULT_OK, intent);
                        groupDeviceDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onFailure(int error) {
                        groupDeviceDialog.dismiss();
                        Toast.makeText(SelectGroupActivity.this,getString(R.string.failed),Toast.LENGTH_SHORT).show();
                    }
                }, selectIds,groups);
            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // The button's tag is the group name. The contains checks keep selectGroups free of
        // duplicates and make a repeated uncheck harmless.
        if(!b){
            if(mSelectGroupAdapter.selectGroups.contains(compoundButton.getTag())){
                mSelectGroupAdapter.selectGroups.remove(compoundButton.getTag());
            }
        }else {
            if(!mSelectGroupAdapter.selectGroups.contains(compoundButton.getTag())){
                mSelectGroupAdapter.selectGroups.add((String) compoundButton.getTag());
            }
        }
    }
}
