/*
 * Presenter for a schedule editing screen. It takes the schedule from the launching intent, fills
 * the view's fields, and generates a default name from the first device's tag and the start date.
 * It saves the schedule by posting its JSON once to each distinct server that owns one of its
 * devices. After the first successful save it opens the company calendar. The save and rename
 * methods change the shared schedule object. defaultName records the generated name, so a later
 * rename only replaces it while the title still shows that exact text.
 */
package net.zenradex.smarthome.activity.company.schedule;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.company.calendar.CompanyCalendarActivity;
import net.zenradex.smarthome.activity.company.domain.ScheduleBundleForm;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.AppUtils;
import net.zenradex.smarthome.util.GsonBeanUtils;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.CommonChooseItemVo;
import net.zenradex.smarthome.vo.DeviceSettingVO;
import net.zenradex.smarthome.vo.RepeatType;
import net.zenradex.smarthome.vo.Schedule;
import net.zenradex.smarthome.vo.ServerInfo;

public class CompanySchedulePresenter {
    private ICompanyScheduleView mView;
    private ScheduleBundleForm scheduleBundleForm;
    private Schedule schedule;
    private ScheduleDataItemAdapter scheduleDataItemAdapter;
    /**
     * Server ids of the schedule's devices. It is a set so that several devices on one server lead
     * to a single save request for that server.
     */
    private Set<String> serverIdSet = new HashSet<>();
    /**
     * Stays empty until a name is generated, which blocks updateName.
     */
    private String defaultName = "";
    /**
     * Loaded lazily on the first lookup and kept for later ones.
     */
    private List<ServerInfo> mServerInfoList;

    /**
     * The intent must carry a ScheduleBundleForm under "scheduleBundleForm". The view must also be
     * a Context, because save casts it to one to start an activity.
     */
    CompanySchedulePresenter(ICompanyScheduleView view, Intent intent) {
        mView = view;
        scheduleBundleForm = (ScheduleBundleForm) intent.getSerializableExtra("scheduleBundleForm");
        schedule = scheduleBundleForm.getSchedule();
        //选择radio
        mView.setRadioStatus(schedule.getTag());
    }

    public void save(String scheduleName) {
        mView.showProgressDialog();
        schedule.setName(scheduleName);
        schedule.setTag(mView.getChooseTag());
        OnNetListener listener = new OnNetListener() {

            // One listener object is shared by every per-server request, so this flag keeps the
            // calendar from opening once per successful server.
            private boolean started;

            @Override
            public void onSuccess(String msg) {
                mView.dismissProgressDialog();
                // The progress dialog is dismissed on every callback, but only the first success
                // navigates.
                if (started) {
                    return;
                }
                started = true;
                Intent intent = new Intent((Context) mView, CompanyCalendarActivity.class);
                intent.putExtra("dateTime", schedule.getTime());
                ((Context) mView).startActivity(intent);
            }

            @Override
            public void onFailure(int errorCode) {
                mView.dismissProgressDialog();
                // Each failing server request shows its own toast.
                ToastUtils.showToast(MyApp.getInstance(), mView.getString(R.string.save_failed));
            }
        };

        //循环保存 调用http接口
        for (DeviceSettingVO deviceSettingVO : schedule.getDeviceList()) {
            serverIdSet.add(deviceSettingVO.getServerId());
        }
        // With no devices no request is sent and no callback would arrive, so the dialog is closed
        // here.
        if (serverIdSet.isEmpty()) {
            mView.dismissProgressDialog();
        }
        for (String serverId : serverIdSet) {
            // The whole schedule goes to every server, signed with that server's md5 key. An id
            // missing from the server list gets a blank ServerInfo.
            NetManager.getInstance().schedulerSave(listener, new Gson().toJson(schedule), SnbAppContext.host, SnbAppContext.port + "", getServerInfoById(serverId).getMd5Key(), serverId);
        }
    }


    /**
     * 只有自动生成名称时才需要更新
     */
    public void updateName() {

        // No generated name yet, so there is nothing to refresh.
        if (TextUtils.isEmpty(defaultName)) {
            return;
        }

        // The user has edited the title away from the generated name, so their text is kept.
        if (!mView.getTitleText().equals(defaultName)) {
            return;
        }

        //检查设备列表
        if (schedule.getDeviceList().size() >= 1) {
            DeviceSettingVO deviceSettingVOTemp = schedule.getDeviceList().get(0);
            // The device tag is split on '|' and its third field is used. A tag "a|b|Lamp" gives
            // "Lamp.<yyyy-MM-dd of start>.<suffix>".
            String[] array = deviceSettingVOTemp.getDeviceTag().split("\\|");
            String defaultNameTemp = array[2].concat(".").concat(getTime(new Date(schedule.getTime()), "yyyy-MM-dd")).concat(".定时任务");
            schedule.setName(defaultNameTemp);
            defaultName = schedule.getName();
        }
        // The name input is set even when there are no devices and the name is unchanged.
        mView.scheduleNameInputSetText(schedule.getName());
    }

    void filterDataBindView() {
        //检查设备列表
        if (TextUtils.isEmpty(schedule.getName())) {
            if (schedule.getDeviceList().size() >= 1) {
                DeviceSettingVO deviceSettingVOTemp = schedule.getDeviceList().get(0);
                String[] array = deviceSettingVOTemp.getDeviceTag().split("\\|");
                String defaultNameTemp = array[2].concat(".").concat(getTime(new Date(schedule.getTime()), "yyyy-MM-dd")).concat(".定时任务");
                schedule.setName(defaultNameTemp);
                defaultName = schedule.getName();
            }
        }
        mView.scheduleNameInputSetText(schedule.getName());

        // A null pattern makes getTime use "yyyy-MM-dd HH:mm".
        String scheduleStartTimeStr = getTime(new Date(schedule.getTime()), null);
        mView.scheduleStartDateTimePickerSetText(scheduleStartTimeStr);

        // An end time of zero or less means no end date, and the label keeps its current text.
        if (schedule.getEndTime() > 0) {
            String scheduleEndTimeStr = getTime(new Date(schedule.getEndTime()), "yyyy-MM-dd");
            mView.scheduleEndTimeLabelSetText(scheduleEndTimeStr);
        }

        if (!"".equals(schedule.getEndActionTimeStr())) {
            // Each '#' becomes the hours word. For example "2#30" is shown as "2小时30分之后结束".
            String endActionTimeStr = schedule.getEndActionTimeStr().replaceAll("#", "小时");
            mView.scheduleEndDateTimeInputSetText(endActionTimeStr + "分之后结束");
        }

        // The adapter is built once from the items keyed by this schedule's id. Later calls only
        // refresh it, so the items are read from the bundle a single time.
        if (scheduleDataItemAdapter == null) {
            List<CommonChooseItemVo> commonChVos = scheduleBundleForm.getScheduleChooseItemMap().get(schedule.getId());
            if (commonChVos == null) {
                commonChVos = new ArrayList<>();
            }
            scheduleDataItemAdapter = new ScheduleDataItemAdapter(this, commonChVos);
            mView.scheduleDataListSetAdapter(scheduleDataItemAdapter);
        } else {
            scheduleDataItemAdapter.notifyDataSetChanged();
        }
        // For WEEK with at least one day this text is replaced below by the list of days.
        mView.scheduleRepeatTypeInputSetText("重复类型:" + AppUtils.getScheduleRepeatTypeName(schedule.getRepeatType().name()));
        // The end-time row is hidden only for one-time schedules.
        mView.scheduleEndTimeLinearLayoutVisible(!schedule.getRepeatType().equals(RepeatType.ONCE));
        if (schedule.getRepeatType().equals(RepeatType.WEEK)) {
            Map<String, String> weekMap = getWeekMap();
            int[] repeats = schedule.getRepeats();
            String weekStr = "";
            // Each day number 0–6 is looked up, with 0 as Sunday. Repeats [1,3] give "重复类型:周
            // [周一,周三]".
            for (int day : repeats) {
                String key = day + "";
                if ("".equals(weekStr)) {
                    weekStr = "重复类型:周  [" + weekMap.get(key);
                } else {
                    weekStr += "," + weekMap.get(key);
                }
            }
            // An empty repeats array leaves the generic repeat-type text in place.
            if (!"".equals(weekStr)) {
                weekStr += "]";
                mView.scheduleRepeatTypeInputSetText(weekStr);
            }
        }
    }

    public Schedule getSchedule() {
        return schedule;
    }

    /**
     * Finds the server entry whose id equals serverId. When nothing matches it returns a new,
     * empty ServerInfo instead of null.
     */
    private ServerInfo getServerInfoById(String serverId) {
        if (mServerInfoList == null) {
            mServerInfoList = GsonBeanUtils.INSTANCE.getServerInfoList();
        }
        if (mServerInfoList == null) {
            mServerInfoList = new ArrayList<>();
        }
        for (ServerInfo serverInfo : mServerInfoList) {
            if (serverInfo.getId().equals(serverId)) {
                return serverInfo;

            }
        }
        return new ServerInfo();
    }

    private Map<String, String> getWeekMap() {
        Map<String, String> weekMap = new HashMap<>();
        weekMap.put("0", "周日");
        weekMap.put("1", "周一");
        weekMap.put("2", "周二");
        weekMap.put("3", "周三");
        weekMap.put("4", "周四");
        weekMap.put("5", "周五");
        weekMap.put("6", "周六");
        return weekMap;
    }

    /**
     * Formats data with the given SimpleDateFormat pattern, using "yyyy-MM-dd HH:mm" when the
     * pattern is null. A new formatter is created on each call.
     */
    protected String getTime(Date data, String timeTypeStr) {
        String type = timeTypeStr == null ? "yyyy-MM-dd HH:mm" : timeTypeStr;
        SimpleDateFormat df = new SimpleDateFormat(type);
        return df.format(data);
    }

}
