/*
 * Edits one scheduled task and saves it to the server. Setup takes one of two paths: a Schedule
 * passed in the "schedule" extra is shown and the scene catalog is then fetched, or, without one,
 * the server is asked for a blank form that carries both a schedule and the catalog. Name, repeat
 * rule and added scenes come back from child activities through onActivityResult, which writes
 * into schedule and the screen labels; the date picker writes only the labels. save() reads the
 * labels back into schedule, checks them and posts the whole object as JSON. The scene rows are
 * rebuilt by bindSceneList from schedule's id list, and swipe-delete maps a row back to an id
 * index through idIndexOfRow.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.ScheduledSceneListAdapter;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.RepeatType;
import net.zenradex.smarthome.vo.RepeatsSelectDayBean;
import net.zenradex.smarthome.vo.SceneVo;
import net.zenradex.smarthome.vo.Schedule;
import net.zenradex.smarthome.vo.ScheduleActionForm;
import net.zenradex.smarthome.vo.ScheduleOrTimerType;

/**
 * 定时任务编辑
 */

public class ScheduledTaskEditActivity  extends BaseActivity {
    LinearLayout layout_name,layout_repetition,layout_start_time,layout_end_time;
    TextView lv_name,lv_name_repetition,lv_start_time,lv_end_time;
    RelativeLayout add_scene;
    /**
     * Rows the adapter draws: scenes from schedule's id list that were found in allSceneList, in
     * id-list order, so it can hold fewer entries than there are ids.
     */
    List<SceneVo> sceneList = new ArrayList<>();
    /**
     * Lookup catalog of known scenes, null until the server answers; bindSceneList does nothing
     * while it is null.
     */
    List<SceneVo> allSceneList;
    /**
     * Adapter-side copy of schedule's scene times, refilled whole on each bindSceneList, so its
     * indexes follow the id list rather than the shown rows.
     */
    List<String> sceneTimes = new ArrayList<>();
    SwipeRecyclerView recycler_view;
    ScheduledSceneListAdapter adapter;
    /**
     * Stays null until initData's extra or the build-form reply supplies it; the click handlers
     * and save() read it without a null check.
     */
    Schedule schedule;
    Button back_btn;
    TextView lvSave;
    ImageView lvAdd;
    /**
     * Rebuilt on every date click; kept in a field so the custom finish and cancel buttons can
     * reach the dialog that contains them.
     */
    private TimePickerView pvTime;
    /**
     * initView must run before initData, because initData's binding writes into the labels and,
     * through bindSceneList, notifies the adapter created in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduled_task_edit);
        initView();
        initData();
    }

    void initView(){
        add_scene = findViewById(R.id.add_scene);
        back_btn = findViewById(R.id.back_btn);
        lvSave = findViewById(R.id.lvSave);
        lvAdd = findViewById(R.id.lvAdd);
        lv_name = findViewById(R.id.lv_name);
        lv_start_time = findViewById(R.id.lv_start_time);
        lv_end_time = findViewById(R.id.lv_end_time);
        lv_name_repetition = findViewById(R.id.lv_name_repetition);
        recycler_view = findViewById(R.id.recycler_view);
        layout_start_time = findViewById(R.id.layout_start_time);
        layout_end_time = findViewById(R.id.layout_end_time);
        layout_name = findViewById(R.id.layout_name);
        layout_repetition = findViewById(R.id.layout_repetition);

        layout_name.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        lvSave.setOnClickListener(this);
        layout_start_time.setOnClickListener(this);
        layout_end_time.setOnClickListener(this);
        layout_repetition.setOnClickListener(this);
        add_scene.setOnClickListener(this);

        // The adapter keeps references to sceneList and sceneTimes, so bindSceneList refreshes it
        // by refilling those same lists and calling notifyDataSetChanged, never by replacing them.
        adapter = new ScheduledSceneListAdapter(ScheduledTaskEditActivity.this,sceneList,sceneTimes);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(gridLayoutManager);
        // The menu creator adds only a right-side delete item, which is why the click handler acts
        // only on RIGHT_DIRECTION.
        recycler_view.setSwipeMenuCreator(swipeMenuCreator);
        recycler_view.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。

                if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {

                    // Removes from the parallel id and time lists at the id index of the swiped
                    // row. The times list may be shorter than the id list, so a time is removed
                    // only if one exists at that index.
                    int idIndex = idIndexOfRow(adapterPosition);
                    schedule.getSceneIdList().remove(idIndex);
                    if (idIndex < schedule.getSceneTimes().size()){
                        schedule.getSceneTimes().remove(idIndex);
                    }
                    bindSceneList();
                }
            }
        });
        recycler_view.setAdapter(adapter);

    }


    /**
     * An incoming schedule already has ids but no catalog, so getSceneList is needed to resolve
     * its rows; the build-form reply fills the catalog itself.
     */
    void initData(){
        if (getIntent().getSerializableExtra("schedule") != null){
            schedule = (Schedule)getIntent().getSerializableExtra("schedule");
            bindScheduleData(schedule);
            getSceneList();
        }else {

            buildScheduledForm();
        }
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            //返回
            case R.id.back_btn:
                finish();
                break;
            case R.id.layout_name:
                Intent mIntent = new Intent(this, NameActivity.class);
                mIntent.putExtra("name",""+lv_name.getText().toString().trim());
                mIntent.putExtra("titleName","任务名称");
                startActivityForResult(mIntent, requestCodeName);
                break;
            //保存
            case R.id.lvSave:
                save();
                break;
            case R.id.layout_start_time:
                initTimePickerView(true).show();

                break;
            case R.id.layout_end_time:
                initTimePickerView(false).show();

                break;
            case R.id.layout_repetition:
                Intent mIntent2 = new Intent(this, NewScheduleRepeatsActivity.class);
                mIntent2.putExtra("type",""+lv_name_repetition.getText().toString().trim());
                // The current repeats and exceptional days go to the repeat picker so it opens on
                // the existing choice; its reply is handled under requestRepetition.
                mIntent2.putExtra("repeats",schedule.getRepeats());
                mIntent2.putExtra("exceptionalDays",(Serializable)schedule.getExceptionalDays());
                startActivityForResult(mIntent2, requestRepetition);
        
                break;
            case R.id.add_scene:
                startActivityForResult(new Intent(this,ScheduledAddSceneActivity.class),requestAddScene);
                break;
            default:
                break;
        }
    }

    /**
     * On failure nothing is set, so allSceneList stays null and no scene rows appear.
     */
    private void getSceneList() {
        NetManager.getInstance().querySceneList(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                allSceneList = gson.fromJson(result, new TypeToken<List<SceneVo>>() {}.getType());
                bindSceneList();
            }

            @Override
            public void onFailure(int errorCode) {

            }
        });
    }
    /**
     * On failure the activity closes, because without a schedule save() and the repeat picker
     * could not proceed.
     */
    public void buildScheduledForm(){
        NetManager.getInstance().schedulerBuildForm(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ScheduleActionForm scheduleActionForm = gson.fromJson(result, ScheduleActionForm.class);
                schedule = scheduleActionForm.getSchedule();
                allSceneList = scheduleActionForm.getSceneList();
                bindScheduleData(schedule);
          

            }

            @Override
            public void onFailure(int errorCode) {
                Toast.makeText(ScheduledTaskEditActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        },"");
    }

    /**
     * The labels here are the same strings save() maps back to a RepeatType, so the two mappings
     * must be changed together.
     */
    void bindScheduleData(Schedule schedule){
        lv_name.setText(""+schedule.getName());
        if (RepeatType.DAY ==  schedule.getRepeatType()){
            lv_name_repetition.setText("按天重复");

        }else if (RepeatType.WEEK ==  schedule.getRepeatType()){
            lv_name_repetition.setText("按周重复");

        }else if (RepeatType.MONTH ==  schedule.getRepeatType()){
            lv_name_repetition.setText("按月重复");

        }else if (RepeatType.YEAR ==  schedule.getRepeatType()){
            lv_name_repetition.setText("按年重复");

        }else if (RepeatType.ONCE ==  schedule.getRepeatType()){
            lv_name_repetition.setText("永不");
        }
        // Times are millisecond stamps shown as yyyy-MM-dd; an endTime of 0 is shown as 永久, which
        // save() turns back into 0.
        lv_start_time.setText(stampToDate(schedule.getTime()));
        if (schedule.getEndTime() != 0){
            lv_end_time.setText(stampToDate(schedule.getEndTime()));
        }else {
            lv_end_time.setText("永久");
        }
    }

    /**
     * For each id, the first catalog scene with an equal id is added and the inner loop stops; ids
     * with no match add no row. Example: ids [a, x, b] with only a and b known gives two rows.
     */
    void bindSceneList(){
        if (allSceneList == null){
            return;
        }
        sceneList.clear();
        sceneTimes.clear();
        sceneTimes.addAll(schedule.getSceneTimes());

        for (String id : schedule.getSceneIdList()){
            for (SceneVo sceneVo : allSceneList){
                if (TextUtils.equals(id,sceneVo.getId())){
                    sceneList.add(sceneVo);
                    break;
                }
            }
        }

        adapter.notifyDataSetChanged();
    }
  
    /**
     * Steps run in order: the repeat-date check, then both date labels, then the name, then the
     * repeat label. Dates are written into schedule before the name is checked, so an early return
     * still leaves them changed in memory.
     */
    void save(){
        // Rejects ONCE, MONTH or YEAR with an empty repeats array, since those types need picked
        // dates. WEEK and DAY pass here even when empty.
        if (!((schedule.getRepeatType() == RepeatType.ONCE || schedule.getRepeatType() == RepeatType.MONTH || schedule.getRepeatType() == RepeatType.YEAR) && schedule.getRepeats().length == 0)){

            String start_time = lv_start_time.getText().toString().trim();
            String end_time = lv_end_time.getText().toString().trim();
            if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)){
                // Parse failures in getTimeRub1 yield 0, so an unparsable start label is stored as
                // time 0.
                schedule.setTime(getTimeRub1(start_time));
                // 永久 is checked before parsing because it is not a date; 0 is the no-end marker
                // that bindScheduleData reads back.
                if (TextUtils.equals(end_time,"永久")){
                    schedule.setEndTime(0L);
                }else {
                    schedule.setEndTime(getTimeRub1(end_time));
                }
                if (TextUtils.isEmpty(lv_name.getText().toString().trim())){
                    Toast.makeText(this,"请设置名字",Toast.LENGTH_SHORT).show();
                    return;
                }
                schedule.setName(""+lv_name.getText().toString().trim());
                // Only the five labels set by bindScheduleData or onActivityResult change the
                // type; any other non-empty text leaves the current repeatType.
                if (!TextUtils.isEmpty(lv_name_repetition.getText().toString())){
                    if (lv_name_repetition.getText().toString().equals("按年重复")){
                        schedule.setRepeatType(RepeatType.YEAR);
                    }else if (lv_name_repetition.getText().toString().equals("按月重复")){
                        schedule.setRepeatType(RepeatType.MONTH);
                    }else if (lv_name_repetition.getText().toString().equals("按周重复")){
                        schedule.setRepeatType(RepeatType.WEEK);
                    }else if (lv_name_repetition.getText().toString().equals("按天重复")){
                        schedule.setRepeatType(RepeatType.DAY);
                    }else if (lv_name_repetition.getText().toString().equals("永不")){
                        schedule.setRepeatType(RepeatType.ONCE);
                    }
                    // Type and version are set on every save, whatever the loaded schedule held.
                    schedule.setType(ScheduleOrTimerType.SCHEDULE);
                    schedule.setVersion(3);
                    // The activity closes only on success; on failure it just logs the code and
                    // the screen stays open for another try.
                    NetManager.getInstance().schedulerSave(new OnNetListener() {
                        @Override
                        public void onSuccess(String data) {
                            Toast.makeText(ScheduledTaskEditActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        @Override
                        public void onFailure(int code) {
                            Log.e("test","errorCode ="+code);
                        }
                    },new Gson().toJson(schedule));

                }else {
                    Toast.makeText(this, "请选择重复类型", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(this,"请选择开始结束时间",Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this,"请选择执行时间",Toast.LENGTH_SHORT).show();
        }
    }
 

    

    /**
     * isType picks the label that receives the result: true writes the start date, false the end
     * date. Only year, month and day wheels are shown.
     */
    private TimePickerView initTimePickerView(final boolean isType) {
        Calendar   startDate = Calendar.getInstance();
        startDate.set(startDate.get(Calendar.YEAR),startDate.get(Calendar.MONTH),startDate.get(Calendar.DAY_OF_MONTH));
        Calendar endDate = Calendar.getInstance();
        // Calendar months count from 0, so this upper bound is 1 February 2040; the lower bound is
        // today.
        endDate.set(2040, 1, 1);
        pvTime = new TimePickerBuilder(ScheduledTaskEditActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (isType) {
                    lv_start_time.setText(getTime(date));
                }else {
                    lv_end_time.setText(getTime(date));
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                final TextView iv_cancel = (TextView) v.findViewById(R.id.iv_cancel);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData makes the picker call onTimeSelect with the chosen date
                        // before the dialog closes.
                        pvTime.returnData();
                        pvTime.dismiss();
                    }
                });

                iv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lv_end_time.setText("永久");
                        pvTime.dismiss();
                    }
                });
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})//分别代表年月日 时分秒
                .setContentTextSize(18)//设置文字大小18
                .setTextColorCenter(this.getResources().getColor(R.color.colorPrimary))//设置选中项的颜色
                .setTextColorOut(Color.GRAY)//设置没选中项的颜色
                .setTitleSize(20)//设置标题文字大小
                .setTitleText("日期")
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(this.getResources().getColor(R.color.white))//设置标题文字颜色
                .setSubmitColor(this.getResources().getColor(R.color.white))//确定按钮文字颜色
                .setCancelColor(this.getResources().getColor(R.color.white))//取消按钮文字颜色
                .setTitleBgColor(this.getResources().getColor(R.color.colorPrimary))//设置标题背景色
                .setBgColor(this.getResources().getColor(R.color.white))//滚轮背景颜色
                .setRangDate(startDate,endDate)//起始终止年月日设定
                .setLabel("年","月","日","时","分","秒")//默认设置为年月日时分秒
                .isDialog(true)//是否显示为对话框样式
                .build();
        return pvTime;
    }

    /**
     * Same yyyy-MM-dd pattern as stampToDate and getTimeRub1, so picked dates survive the
     * save-time parse.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * Formats in the device's default time zone, so the shown day depends on where the device is.
     */
    public String stampToDate(long time){
        String res;
        //毫秒时间戳转日期字符串
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        res = simpleDateFormat.format(date);
        return res;
    }
    
    //时间戳转换
    public long getTimeRub(String time){
        // Parses "yyyy-MM-dd HH:mm" in the default time zone; on failure the error is printed and
        // 0 is returned.
        long rub = 0;
        //字符串时间转换成时间戳
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            try {
                rub = sdf.parse(time).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            } 
        } finally {
        }
        return rub;
    }
    /**
     * Date-only counterpart used by save(); on failure it also returns 0. Example: "2030-01-05"
     * gives local midnight of that day in milliseconds.
     */
    public long getTimeRub1(String time){
        long rub = 0;
        //字符串时间转换成时间戳
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            try {
                rub = sdf.parse(time).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
        }
        return rub;
    }

    /**
     * One red delete item, 100 wide and full row height, on the right side only; no left menu is
     * created.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = 100;
            SwipeMenuItem deleteItem= new SwipeMenuItem(ScheduledTaskEditActivity.this)
                    .setBackground(R.color.red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
        }
    };


    /**
     * Codes that tell the three child results apart in onActivityResult.
     */
    private int requestCodeName = 1;
    private int requestRepetition = 2;
    private int requestAddScene = 3;
    /**
     * Each branch acts only on RESULT_OK, so a cancelled child leaves schedule and the labels as
     * they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCodeName && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            if (!TextUtils.isEmpty(name)) {
                lv_name.setText(name);
            }
        }else if (requestCode == requestRepetition && resultCode == RESULT_OK){
            String type = data.getStringExtra("type");
            List exceptionalDays = (List) data.getSerializableExtra("exceptionalDays");
            // Cleared first so the earliest-date search sees only the dates in this result.
            startTimeBean = null;
            if (TextUtils.equals(type,"YEAR")){
                List<RepeatsSelectDayBean> repeats = (List<RepeatsSelectDayBean>) data.getSerializableExtra("repeats");
                // Each picked day becomes local midnight in minutes since the epoch: the
                // millisecond stamp divided by 1000 and by 60, then cast to int. Example:
                // 86,400,000 ms gives 1,440.
                int[] repeats1 = new int[repeats.size()];
                for (int i = 0; i < repeats.size(); i++) {
                    repeats1[i] = (int) (getTimeRub(repeats.get(i).getYear()+"-"+repeats.get(i).getMonth()+"-"+repeats.get(i).getDay()+" 00:00")/1000/60);
                    // This tracks the earliest pick by year, then month, then day. startTimeBean
                    // is cleared at the start of each result, so only the current picks take part
                    // in the comparison.
                    getStartTime(repeats.get(i));

                }
                schedule.setRepeats(repeats1);
                schedule.setExceptionalDays(exceptionalDays);
                schedule.setRepeatType(RepeatType.YEAR);
                lv_name_repetition.setText("按年重复");
                if ( startTimeBean !=null ) {
                    // The start label becomes the first day of the month of the earliest pick,
                    // e.g. picks 2030-3-10 and 2030-2-20 give "2030-2-1".
                    lv_start_time.setText(startTimeBean.getYear()+"-"+startTimeBean.getMonth()+"-1");
                }
            }else if (TextUtils.equals(type,"MONTH")){
                List<RepeatsSelectDayBean> repeats = (List<RepeatsSelectDayBean>) data.getSerializableExtra("repeats");
                int[] repeats1 = new int[repeats.size()];
                for (int i = 0; i < repeats.size(); i++) {
                    repeats1[i] = (int) (getTimeRub(repeats.get(i).getYear()+"-"+repeats.get(i).getMonth()+"-"+repeats.get(i).getDay()+" 00:00")/1000/60);
                    getStartTime(repeats.get(i));
                }
                schedule.setRepeats(repeats1);
                schedule.setExceptionalDays(exceptionalDays);
                schedule.setRepeatType(RepeatType.MONTH);
                lv_name_repetition.setText("按月重复");
                if ( startTimeBean !=null ) {
                    lv_start_time.setText(startTimeBean.getYear()+"-"+startTimeBean.getMonth()+"-1");
                }
            }else if (TextUtils.equals(type,"WEEK")){
                // Weekday names map to 0 for Sunday through 6 for Saturday; a name matching no
                // case leaves that slot at the array default 0.
                List<String> repeats = (List<String>) data.getSerializableExtra("repeats");
                int[] repeats1 = new int[repeats.size()];
                for (int i = 0; i < repeats.size(); i++) {

                    switch (repeats.get(i)){
                        case "星期天":
                            repeats1[i] = 0;
                            break;
                        case "星期一":
                            repeats1[i] = 1;
                            break;
                        case "星期二":
                            repeats1[i] = 2;
                            break;
                        case "星期三":
                            repeats1[i] = 3;
                            break;
                        case "星期四":
                            repeats1[i] = 4;
                            break;
                        case "星期五":
                            repeats1[i] = 5;
                            break;
                        case "星期六":
                            repeats1[i] = 6;
                            break;
                    }
                }

                schedule.setRepeats(repeats1);
                schedule.setExceptionalDays(exceptionalDays);
                schedule.setRepeatType(RepeatType.WEEK);
                lv_name_repetition.setText("按周重复");
               
            }else if (TextUtils.equals(type,"DAY")){

                // DAY keeps the previous repeats array and only changes the type and exceptional
                // days.
                schedule.setRepeatType(RepeatType.DAY);
                schedule.setExceptionalDays(exceptionalDays);
                lv_name_repetition.setText("按天重复");
            
            }else if (TextUtils.equals(type,"ONCE")){
                List<RepeatsSelectDayBean> repeats = (List<RepeatsSelectDayBean>) data.getSerializableExtra("repeats");
                int[] repeats1 = new int[repeats.size()];
                for (int i = 0; i < repeats.size(); i++) {
                    repeats1[i] = (int) (getTimeRub(repeats.get(i).getYear()+"-"+repeats.get(i).getMonth()+"-"+repeats.get(i).getDay()+" 00:00")/1000/60);
                    getStartTime(repeats.get(i));
                }
                schedule.setRepeats(repeats1);
                schedule.setRepeatType(RepeatType.ONCE);
                schedule.setExceptionalDays(exceptionalDays);
                lv_name_repetition.setText("永不");
                if ( startTimeBean !=null ) {
                    lv_start_time.setText(startTimeBean.getYear()+"-"+startTimeBean.getMonth()+"-1");
                }               
            }
        }else if (requestCode == requestAddScene && resultCode == RESULT_OK){
            List<SceneVo> selectSceneList = (List<SceneVo>)data.getSerializableExtra("selectSceneVo");
            // Pads the times with empty strings so each appended time sits at the same index as
            // its appended id. Example: 3 ids and 1 time get 2 empty times first.
            if (schedule.getSceneTimes().size() < schedule.getSceneIdList().size()){
                // 补齐场景时间，使其与场景数量一致
                int missing = schedule.getSceneIdList().size() - schedule.getSceneTimes().size();
                for (int i = 0; i < missing; i++) {
                    schedule.getSceneTimes().add("");
                }
            }
            // The picked scenes are merged into the catalog so bindSceneList can resolve their new
            // ids even before, or without, the catalog fetch.
            if (allSceneList == null){
                allSceneList = new ArrayList<>();
            }
            // A scene already in the id list is added again as another entry, but the catalog gets
            // at most one copy of each id.
            for (SceneVo sceneVo : selectSceneList){
                schedule.getSceneIdList().add(sceneVo.getId());
                schedule.getSceneTimes().add(sceneVo.getScheduleTime());
                boolean isHave = false;
                for (SceneVo sceneVo1 : allSceneList){
                    if (TextUtils.equals(sceneVo1.getId(),sceneVo.getId())){
                        isHave = true;
                    }
                }
                if (!isHave) {
                    allSceneList.add(sceneVo);
                }
            }
            bindSceneList();
        }

    }

    /**
     * Counts ids that resolve to a catalog scene, as bindSceneList does, and returns the index of
     * the id that produced the given row. Example: ids [a, x, b] with x unknown, row 1 gives index
     * 2. If no id reaches the row, the row number itself is returned.
     */
    private int idIndexOfRow(int row){
        int shown = -1;
        List<String> ids = schedule.getSceneIdList();
        for (int i = 0; i < ids.size(); i++){
            for (SceneVo sceneVo : allSceneList){
                if (TextUtils.equals(ids.get(i),sceneVo.getId())){
                    shown++;
                    break;
                }
            }
            if (shown == row){
                return i;
            }
        }
        return row;
    }

    /**
     * Earliest pick from the latest repeat result, ordered by year, then month, then day; on a tie
     * the earlier entry is kept.
     */
    private RepeatsSelectDayBean startTimeBean;
    private void getStartTime(RepeatsSelectDayBean  repeat){
        if(startTimeBean==null){
            startTimeBean = repeat;
        }else if (startTimeBean.getYear()>repeat.getYear()){
            startTimeBean = repeat;
        }else if (startTimeBean.getYear()==repeat.getYear()){
            if(startTimeBean.getMonth()>repeat.getMonth()){
                startTimeBean = repeat;
            }else if (startTimeBean.getMonth()==repeat.getMonth()){
                if(startTimeBean.getDay()>repeat.getDay()){
                    startTimeBean = repeat;
                }
            }
        }
    }
}
