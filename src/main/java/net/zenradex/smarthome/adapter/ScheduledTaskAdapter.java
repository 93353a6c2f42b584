/*
 * Shows a list of schedules, each row with its name, a label for its repeat rule and an on/off
 * toggle. Binding first clears the toggle's listener, then sets the toggle from the schedule's
 * status, then attaches a new listener. That listener writes the new status into the Schedule
 * object and passes the whole schedule, as Gson JSON, to NetManager.schedulerSave, which reports
 * the outcome with a toast. Row taps go to the optional ItemOnClickListener.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.callback.ItemOnClickListener;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.RepeatType;
import net.zenradex.smarthome.vo.Schedule;
import net.zenradex.smarthome.vo.ScheduleStatus;

public class ScheduledTaskAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied: getItemCount and onBindViewHolder read it live, and toggles
     * change the caller's own Schedule objects.
     */
    List<Schedule> allTaskList;
    ItemOnClickListener itemOnClickListener;

    /**
     * Only one listener is kept, and each call replaces the previous one; a null listener makes
     * row taps do nothing, per the check in onClick.
     */
    public void addItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    private LayoutInflater mInflater;
    public Context mContext;

    public ScheduledTaskAdapter(Context context, List<Schedule> allTaskList){
        this.allTaskList = allTaskList;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.scheduled_task_adapter_item, null);
        return new ScheduledTaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScheduledTaskViewHolder scheduledTaskViewHolder = (ScheduledTaskViewHolder)holder;
        // Declared final so the anonymous listeners created below capture this row's schedule;
        // every bind makes fresh listeners tied to the item now shown.
        final Schedule schedule = allTaskList.get(position);
        /**
         * 名称，重复规则
         */

        scheduledTaskViewHolder.name.setText(schedule.getName());
        // If the repeat type matches none of the five branches, the label is not set and keeps
        // whatever text the view last displayed.
        if(RepeatType.DAY==schedule.getRepeatType()) {
            scheduledTaskViewHolder.repetition_type.setText("按天重复");

        }else if(RepeatType.WEEK==schedule.getRepeatType()) {
            scheduledTaskViewHolder.repetition_type.setText("按周重复");
        }else if(RepeatType.MONTH==schedule.getRepeatType()) {
            scheduledTaskViewHolder.repetition_type.setText("按月重复");
        }else if(RepeatType.YEAR==schedule.getRepeatType()) {
            scheduledTaskViewHolder.repetition_type.setText("按年重复");
        }else if(RepeatType.ONCE==schedule.getRepeatType()){
            scheduledTaskViewHolder.repetition_type.setText("永不");

        }

        // A recycled view still carries the previous item's listener; drop it before changing the state
        scheduledTaskViewHolder.on_off_btn.setOnCheckedChangeListener(null);
        // The listener is null at this point, so setting the state for the bound item does not
        // start a save request.
        if(schedule.getStatus()== ScheduleStatus.ON){
            scheduledTaskViewHolder.on_off_btn.setChecked(true);
        }else{
            scheduledTaskViewHolder.on_off_btn.setChecked(false);
        }

        scheduledTaskViewHolder.rl_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemOnClickListener!=null){
                    itemOnClickListener.ItemOnClick(schedule);
                }
            }
        });

        // This runs only for changes made after binding finishes. The status is written into the
        // shared Schedule before the request is sent, so the list shows the new state whatever the
        // server replies.
        scheduledTaskViewHolder.on_off_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(compoundButton.isChecked()){
                    schedule.setStatus(ScheduleStatus.ON);
                }else {
                    schedule.setStatus(ScheduleStatus.OFF);
                }
               saveSchedule(schedule);
            }
        });


    }

    @Override
    public int getItemCount() {
        return allTaskList.size();
    }


    /**
     * Each inflated row looks up its four views once, and binds reuse them.
     */
    class ScheduledTaskViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView repetition_type;
        ToggleButton on_off_btn;
        RelativeLayout rl_view;

        public ScheduledTaskViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            repetition_type = view.findViewById(R.id.repetition_type);
            on_off_btn = view.findViewById(R.id.on_off_btn);
            rl_view = view.findViewById(R.id.rl_view);
        }
    }


    /**
     * The whole Schedule, not just its status, is serialized and sent. On failure the status set
     * by the toggle stays in the object, and only the "操作失败" toast reports the error.
     */
    public void saveSchedule(Schedule schedule){
        Gson gson = new Gson();
        final String json = gson.toJson(schedule);
        NetManager.getInstance().schedulerSave(new OnNetListener() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(int errorCode) {
                Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }, json);
    }

}
