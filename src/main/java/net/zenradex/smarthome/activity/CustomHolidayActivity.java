/*
 * Lists the custom holidays held on the server and reloads them each time the screen resumes. The
 * "requestType" extra picks the mode. With "add_holiday", holidays whose ids match the
 * "exceptionalDays" extra are pre-selected, and the save button returns the adapter's selection as
 * the result. Otherwise the same button opens AddCustomHolidayActivity to create a holiday.
 * Swiping a row shows a delete action that calls the server and then reloads the list. Tapping a
 * row opens the editor for that holiday.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.CustomHolidayAdapter;
import net.zenradex.smarthome.callback.ItemOnClickListener;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.ExceptionalDayBean;
import net.zenradex.smarthome.vo.ExceptionalDayRule;

/**
 * @desc :自定义假日页面
 */

public class CustomHolidayActivity extends BaseActivity {

    SwipeRecyclerView recycler_view;
    /**
     * Shared with the adapter. fetchData refills this same list object rather than replacing it,
     * so the adapter keeps showing it.
     */
    List<ExceptionalDayBean> exceptionalDayBeans = new ArrayList<>();
    /**
     * Used only to mark fetched holidays as selected by matching id.
     */
    List<ExceptionalDayRule> exceptionalDays;

    CustomHolidayAdapter adapter;
    TextView lvSave;
    private String requestType = "";//判断是否是添加假日

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_holiday);
        if (getIntent().getStringExtra("requestType") != null)
            requestType = getIntent().getStringExtra("requestType");
        // Falls back to an empty list so the matching loop in fetchData never meets null.
        if (getIntent().getSerializableExtra("exceptionalDays") != null) {
            exceptionalDays = (List<ExceptionalDayRule>) getIntent().getSerializableExtra("exceptionalDays");
        } else {
            exceptionalDays = new ArrayList<>();
        }
        initView();
    }

    void initView() {
        lvSave = (TextView) findViewById(R.id.lvSave);
        // Outside add mode the button keeps the text set in the layout.
        if (requestType.equals("add_holiday"))
            lvSave.setText(getResources().getString(R.string.save));
        recycler_view = (SwipeRecyclerView) findViewById(R.id.recycler_view);
        adapter = new CustomHolidayAdapter(this, exceptionalDayBeans, requestType);

        // A grid with one span in vertical orientation lays rows out as a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(gridLayoutManager);

        //用来设置创建菜单
        recycler_view.setSwipeMenuCreator(swipeMenuCreator);

        //用来监听菜单item点击
        recycler_view.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();// 左侧还是右侧菜单。
                // -1 为右侧菜单（删除）
                if (direction == -1) {
                    // On success the list is fetched again instead of the row being removed
                    // locally, so the display matches the server. On failure only a toast is
                    // shown.
                    NetManager.getInstance().deleteCustomHoliday(new OnNetListener() {
                        @Override
                        public void onSuccess(String str) {
                            Toast.makeText(CustomHolidayActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            fetchData();
                        }

                        @Override
                        public void onFailure(int responseCode) {
                            Toast.makeText(CustomHolidayActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }, exceptionalDayBeans.get(adapterPosition).getId());

                }
            }
        });

        recycler_view.setAdapter(adapter);

        adapter.addItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void ItemOnClick(Object item) {
                ExceptionalDayBean dayBean = (ExceptionalDayBean) item;
                Intent intent = new Intent(CustomHolidayActivity.this, AddCustomHolidayActivity.class);
                intent.putExtra("dayBean", dayBean);
                // Started without waiting for a result; edits appear because onResume calls
                // fetchData when this screen returns.
                startActivity(intent);

            }

            @Override
            public void ItemDelete(Object item) {

            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestType.equals("add_holiday")) {
                    Intent intent = new Intent();
                    // The adapter's selection is sent back under the same "exceptionalDays" key
                    // this screen reads in onCreate.
                    intent.putExtra("exceptionalDays", (Serializable) adapter.getSelectList());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(CustomHolidayActivity.this, AddCustomHolidayActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first load happens here.
        fetchData();
    }

    void fetchData() {
        NetManager.getInstance().queryAllCustomHoliday(new OnNetListener() {
            @Override
            public void onSuccess(String str) {
                Gson gson = new Gson();
                // The response is parsed as a JSON array of ExceptionalDayBean.
                List<ExceptionalDayBean> dayBeans = gson.fromJson(str, new TypeToken<List<ExceptionalDayBean>>() {
                }.getType());
                // Marks each fetched bean whose id equals an incoming rule's id. For example,
                // rules with ids A and B against fetched A and C select only A. TextUtils.equals
                // also treats two null ids as equal.
                for (ExceptionalDayRule dayRule : exceptionalDays) {
                    for (ExceptionalDayBean dayBean : dayBeans) {
                        if (TextUtils.equals(dayRule.getId(), dayBean.getId())) {
                            dayBean.setSelect(true);
                        }
                    }
                }
                // Clearing before adding keeps the list from piling up duplicates over repeated
                // resumes.
                exceptionalDayBeans.clear();
                exceptionalDayBeans.addAll(dayBeans);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int responseCode) {
                // A failure is only logged, and the list keeps its previous contents.
                Log.e("test", responseCode + "");
            }
        });
    }

    /**
     * 菜单创建器，在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(CustomHolidayActivity.this)
                    .setBackground(R.color.red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(160)
                    .setHeight(-1);
            // Each row gets only a right-side delete item, which is what the direction check in
            // the menu click listener relies on.
            swipeRightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
        }
    };

}
