/*
 * Shows the channel or extension options passed in "channels" as a single-choice list, preselects
 * the current one, and returns the user's pick. The title is "channel" when the first option
 * contains the channel string, and "extension" otherwise, including when the list is empty. Save
 * returns the full text of the checked option as "choose_channel" with RESULT_OK. Back, or Save
 * with nothing checked, finishes without setting a result.
 */
package net.zenradex.smarthome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import net.zenradex.smarthome.R;

/**
 * 中控机与红外转发器可选参数页
 */
public class RepeaterParamActivity extends BaseActivity {

    /**
     * 标题
     */
    @ViewInject(R.id.titleName)
    private TextView titleName;

    /**
     * 参数列表
     */
    @ViewInject(R.id.listView)
    private ListView listView;

    /**
     * 可选的频道
     */
    private ArrayList<String> channels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeater_param);
        ViewUtils.inject(this);
        this.channels = getIntent().getStringArrayListExtra("channels");// 中继器可选参数
        if(this.channels == null){
            // A missing extra becomes an empty list, so the adapter and the loop below still work.
            this.channels = new ArrayList<String>();
        }
        String selectedChannel = getIntent().getStringExtra("channel");// 默认选中参数
        if(this.channels != null && this.channels.size() >0){
            if(this.channels.get(0).contains(this.getString(R.string.channel))){//频道
                titleName.setText(R.string.channel);
            }else{// 分机
                titleName.setText(R.string.extension);
            }
        }else{
            titleName.setText(R.string.extension);
        }
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, this.channels));

        for(int i=0;i< channels.size();i++){
            // The prefix is stripped before comparing, so "channel" plus "2" matches a stored "2".
            // Way names are compared whole.
            String channel = channels.get(i).replace(this.getString(R.string.channel),"");
            if(channel.equals(selectedChannel)){
                this.listView.setItemChecked(i , true);
                break;
            }
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick({R.id.btn_back, R.id.btn_save})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                int chooseIndex = this.listView.getCheckedItemPosition();
                // -1 means no option is checked, so no result is set and the caller sees a cancel.
                if(-1 != chooseIndex){
                    Intent intent = getIntent();
                    intent.putExtra("choose_channel", this.channels.get(chooseIndex));
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                break;
        }
    }
}
