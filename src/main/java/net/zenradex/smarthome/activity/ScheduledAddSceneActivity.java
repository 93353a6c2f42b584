/*
 * Lets the user pick scenes from a list loaded from the server, give each one an hour-and-minute
 * time, and return the picked scenes to the caller. querySceneList fills allData, packFilterData
 * builds a horizontal row of tag filters from it, and refreshSceneList copies the scenes that
 * match the filter into showList for the vertical list. showList holds the same SceneVo objects as
 * allData, so checking or unchecking a scene through either list is seen by the other and by
 * saveScheduleScene, which reads allData. Both adapters are created before the query starts,
 * because the query's success callback notifies them.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.FilterSceneAdapter;
import net.zenradex.smarthome.adapter.ScheduledAddSceneAdapter;
import net.zenradex.smarthome.callback.ItemOnClickListener;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.FilterSceneBean;
import net.zenradex.smarthome.vo.SceneVo;

public class ScheduledAddSceneActivity extends BaseActivity {

    Button back_btn;
    TextView lvSave;
    RecyclerView recycler_view;
    RecyclerView recycler_view_filter;
    ScheduledAddSceneAdapter adapter;
    FilterSceneAdapter filterSceneAdapter;

    /**
     * Full scene list from the last successful query; filtering and the returned result are both
     * built from it.
     */
    private List<SceneVo> allData = new ArrayList<>();
    /**
     * Filter entries: after packFilterData runs, index 0 is the 'whole' entry, followed by
     * distinct tags, and at most one entry is selected at a time.
     */
    private List<FilterSceneBean> filterSceneBeans = new ArrayList<>();
    /**
     * Subset of allData that is currently shown; it holds the same element objects as allData
     * rather than copies.
     */
    List<SceneVo> showList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduled_add_scene);

        back_btn = (Button) findViewById(R.id.back_btn);
        lvSave = (TextView) findViewById(R.id.lvSave);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view_filter = (RecyclerView) findViewById(R.id.recycler_view_filter);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveScheduleScene();
            }
        });


        // The adapters must exist before querySceneList runs, because its success callback calls
        // notifyDataSetChanged on both.
        initFilterSceneList();
        initListShow();

        querySceneList();

    }

    private void initFilterSceneList() {
        filterSceneAdapter = new FilterSceneAdapter(this, filterSceneBeans);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view_filter.setLayoutManager(linearLayoutManager);
        recycler_view_filter.setAdapter(filterSceneAdapter);
        filterSceneAdapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void ItemOnClick(Object obj) {
                FilterSceneBean temp = (FilterSceneBean) obj;
                for (FilterSceneBean f : filterSceneBeans) {
                    if (TextUtils.equals(f.getName(), temp.getName())) {
                        f.setSelect(true);
                    } else {
                        f.setSelect(false);
                    }
                }
                filterSceneAdapter.notifyDataSetChanged();

                // Rebuilds the visible scenes for the new selection; checked state survives
                // because it lives on the shared SceneVo objects.
                refreshSceneList();
            }

            @Override
            public void ItemDelete(Object object) {

            }
        });
    }

    /**
     * Rebuilds the filters from allData: the 'whole' entry comes first and is selected, then each
     * non-empty tag appears once, in order of first appearance. For tags A, empty, B, A the result
     * is whole, A, B. The filters are built in a temporary list and then copied into
     * filterSceneBeans, so the adapter keeps the same backing list; any previous selection goes
     * back to 'whole'.
     */
    void packFilterData() {
        List<FilterSceneBean> temp = new ArrayList<>();
        FilterSceneBean filterSceneBean0 = new FilterSceneBean();
        filterSceneBean0.setName(getString(R.string.whole));
        filterSceneBean0.setSelect(true);
        temp.add(filterSceneBean0);

        for (SceneVo s : allData) {
            if (!TextUtils.isEmpty(s.getTag())) {
                String tag = s.getTag();
                boolean isAdd = true;
                // Compares against every existing entry, including 'whole', so a tag equal to that
                // string is not added a second time.
                for (FilterSceneBean f : temp) {
                    if (TextUtils.equals(f.getName(), tag)) {
                        isAdd = false;
                    }
                }
                if (isAdd) {
                    FilterSceneBean filterSceneBean = new FilterSceneBean();
                    filterSceneBean.setName(tag);
                    temp.add(filterSceneBean);
                }
            }
        }
        filterSceneBeans.clear();
        filterSceneBeans.addAll(temp);
        filterSceneAdapter.notifyDataSetChanged();
    }


    private void initListShow() {
        adapter = new ScheduledAddSceneAdapter(this, showList);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);
        recycler_view.setAdapter(adapter);
        adapter.addItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void ItemOnClick(Object obj) {
                SceneVo sceneVo = (SceneVo) obj;
                if (sceneVo.isChecked()) {
                    for (SceneVo kl : showList) {
                        // Matches by id rather than using sceneVo directly; because showList holds
                        // the shared objects, the change also reaches allData.
                        if (TextUtils.equals(kl.getId(), sceneVo.getId())) {
                            kl.setScheduleTime("");
                            kl.setChecked(false);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    return;
                }
                TimePickerView timePickerView = initTimePickerView(sceneVo);
                timePickerView.show();
            }

            @Override
            public void ItemDelete(Object object) {

            }
        });
    }


    /**
     * Collects checked scenes from allData rather than showList, so scenes hidden by the current
     * filter are still returned. With none checked it shows a toast and stays open; otherwise it
     * returns them under the 'selectSceneVo' extra with RESULT_OK and finishes.
     */
    void saveScheduleScene() {
        List<SceneVo> temp = new ArrayList<>();
        for (SceneVo s : allData) {
            if (s.isChecked()) {
                temp.add(s);
            }
        }
        if (temp.size() == 0) {
            Toast.makeText(this, "请选择情景", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            // ArrayList is Serializable, so the cast holds; the SceneVo elements must also be
            // Serializable for the extra to be written.
            intent.putExtra("selectSceneVo", (Serializable) temp);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    private void querySceneList() {
        NetManager.getInstance().querySceneList(new OnNetListener() {
            @Override
            public void onSuccess(String data) {
                // Replaces allData completely, so checks made before a reload are dropped. The
                // filters are rebuilt before refreshing because refreshSceneList reads the filter
                // selection.
                List<SceneVo> list = new Gson().fromJson(data, new TypeToken<List<SceneVo>>() {
                }.getType());
                allData.clear();
                allData.addAll(list);
                packFilterData();

                refreshSceneList();
            }

            // On failure both lists are left as they were.
            @Override
            public void onFailure(int error) {

            }
        });
    }

    /**
     * Clears showList and refills it from the selected filter: 'whole' copies all of allData and
     * stops, and any other tag adds the scenes whose tag matches exactly. Before any filters are
     * built, nothing is shown.
     */
    void refreshSceneList() {
        showList.clear();
        for (FilterSceneBean filterSceneBean : filterSceneBeans) {
            if (!filterSceneBean.isSelect()) {
                continue;
            }

            if (TextUtils.equals(filterSceneBean.getName(), getString(R.string.whole))) {
                showList.addAll(allData);
                break;
            }

            for (SceneVo s : allData) {
                if (TextUtils.equals(filterSceneBean.getName(), s.getTag())) {
                    showList.add(s);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Builds a dialog picker preset to the current time. The boolean array turns on only the
     * fourth and fifth wheels, which in the label order are hour and minute. On confirm it finds
     * the scene in allData by id, stores the formatted time and marks the scene checked.
     */
    private TimePickerView initTimePickerView(SceneVo sceneVo) {

        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2019, 1, 1, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2030, 1, 1, 1, 1);

        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                for (SceneVo s : allData) {
                    if (TextUtils.equals(s.getId(), sceneVo.getId())) {
                        s.setScheduleTime(getTime(date));
                        s.setChecked(true);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        })
                .setCancelText(getString(R.string.btn_cancel))//取消按钮文字
                .setType(new boolean[]{false, false, false, true, true, false})
                .setSubmitText(getString(R.string.ok))//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setTextColorCenter(getResources().getColor(R.color.colorPrimary))
                .setTextColorOut(0xFF888888)
                .setTitleSize(20)//标题文字大小
                .setTitleText("时间")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(getResources().getColor(R.color.white))//标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.white))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.white))//取消按钮文字颜色
                .setTitleBgColor(getResources().getColor(R.color.colorPrimary))//标题背景颜色
                .setBgColor(getResources().getColor(R.color.white))//滚轮背景颜色
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDate(selectedDate)//默认选中当前时间
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isDialog(true)//是否显示为对话框样式
                .build();
        return pvTime;
    }

    private String getTime(Date date) {
        // Formats in 24-hour 'HH:mm' in the default time zone, so 9:05 PM becomes 21:05; the date
        // part is dropped.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }
}
