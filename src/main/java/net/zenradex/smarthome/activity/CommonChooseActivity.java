/*
 * Shows a single-choice list built from the items the caller passes in the "data" extra, and
 * returns the tapped item to the caller. Division items appear as plain labels with no click
 * handling. The adapter remembers the last checked row so that only one row shows as checked. A
 * tap checks the row, puts the matching item and the caller's "code" value into the result intent,
 * and finishes at once.
 */
package net.zenradex.smarthome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.CommonChooseItemVo;

/**
 * 普通的列表选择项
 */
public class CommonChooseActivity extends BaseActivity {

    @ViewInject(R.id.swipe_view)
    private SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.listView)
    private ListView listView;
    private CommonChooseAdapter dataAdapter;
    List<CommonChooseItemVo> itemVoList = new ArrayList<CommonChooseItemVo>();
    //业务码
    private int bizCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String titleName = getIntent().getStringExtra("titleName");
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_select_server_node);
        // Fills the @ViewInject fields, so it must run after setContentView and before
        // swipeRefreshLayout and listView are used below.
        ViewUtils.inject(this);
        initTitle(titleName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The list comes entirely from the intent and nothing is fetched, so the refresh indicator
        // is kept off.
        swipeRefreshLayout.setRefreshing(false);
        itemVoList = (List<CommonChooseItemVo>) getIntent().getSerializableExtra("data");
        // A caller that sends no "data" gets an empty list, since getCount then returns 0.
        if (itemVoList == null) {
            itemVoList = new ArrayList<CommonChooseItemVo>();
        }
        // Echoed back unchanged in the result so the caller can tell which choice this was; it is
        // -1 when the caller sent none.
        bizCode = getIntent().getIntExtra("code", -1);
        dataAdapter = new CommonChooseAdapter(this, itemVoList);
        listView.setAdapter(dataAdapter);
    }

    /**
     * Finds the first item whose key equals the tapped key, so on duplicate keys the earlier item
     * wins. If nothing matches, the result is still RESULT_OK, but it carries only "code" and no
     * item.
     */
    private void gotoBack(String gotoNodeKey) {
        if (gotoNodeKey == null)
            gotoNodeKey = "";
        CommonChooseItemVo gotoNode = null;
        //寻找目标节点
        for (CommonChooseItemVo node : itemVoList) {
            if (node.getKey().equals(gotoNodeKey)) {
                gotoNode = node;
                break;
            }
        }
        Intent data = new Intent();
        if (gotoNode != null)
            data.putExtra("BUNDLE_ARGE_ONE", gotoNode);
        data.putExtra("code", bizCode);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 内部类实现adapter的显示
     */
    class CommonChooseAdapter extends BaseAdapter {
        private List<CommonChooseItemVo> datas;

        public CommonChooseAdapter(Context mContext, List<CommonChooseItemVo> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Starts as the last row built with isSelected true, then follows clicks, so the previous
         * check can be cleared.
         */
        private CheckedTextView selectedItemView;//上次选中视图

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads the outer itemVoList while the lines below read datas; onCreate passes that
            // same list to the constructor.
            CommonChooseItemVo itemVo = itemVoList.get(position);

            if (itemVo.isDivision()) {
                // Division rows are inflated fresh on every call and get no click listener, so
                // they cannot be chosen.
                View view = LayoutInflater.from(context).inflate(R.layout.comm_division_textview, null);
                TextView textViewTitle = (TextView) view.findViewById(R.id.division_label);
                textViewTitle.setText(itemVo.getLabel());
                return view;
            }


            final CheckedTextView itemView = (CheckedTextView) LayoutInflater.from(context).inflate(R.layout.comm_checked_textview, null);
            itemView.setText(datas.get(position).getLabel());
            // The key is stored as the tag so the click handler can pass it to gotoBack.
            itemView.setTag(datas.get(position).getKey());
            if (datas.get(position).isSelected()) {
                selectedItemView = itemView;
                itemView.setChecked(true);
            } else
                itemView.setChecked(false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the previous check before marking this row. gotoBack then ends the
                    // activity right away.
                    if (selectedItemView != null)
                        selectedItemView.setChecked(false);
                    selectedItemView = itemView;
                    itemView.setChecked(true);
                    gotoBack((String) v.getTag());
                }
            });
            return itemView;
        }
    }
}
