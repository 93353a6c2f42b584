/*
 * Lists exceptional-day rules by name in a RecyclerView. When repeatType is "ONCE" the status
 * label is hidden; for any other type every row shows the same gray "不运行" label.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.ExceptionalDayRule;

public class ScheduleRepeatHolidayAdapter extends RecyclerView.Adapter {

    Context context;
    private LayoutInflater mInflater;
    List<ExceptionalDayRule> exceptionalDays;
    String repeatType;
    public ScheduleRepeatHolidayAdapter(Context context, List<ExceptionalDayRule> exceptionalDays, String repeatType) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.exceptionalDays = exceptionalDays;
        this.repeatType = repeatType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the item root's layout params are not resolved against
        // the RecyclerView.
        View view = mInflater.inflate(R.layout.schedule_repeat_holiday_adapter_item, null);
        return new ScheduleRepeatHolidayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final ExceptionalDayRule exceptionalDayRule = exceptionalDays.get(i);
        final ScheduleRepeatHolidayViewHolder holder = (ScheduleRepeatHolidayViewHolder) viewHolder;
        holder.holiday_name.setText(exceptionalDayRule.getName());
        // TextUtils.equals accepts a null repeatType, which compares unequal to "ONCE" and takes
        // the else branch.
        if (TextUtils.equals(repeatType, "ONCE")) {
            holder.no_tv_exe.setVisibility(View.GONE);
        } else {
            holder.no_tv_exe.setVisibility(View.VISIBLE);
            // Every row gets this same text and color because no field of the rule is checked.
            holder.no_tv_exe.setText("不运行");
            holder.no_tv_exe.setBackgroundColor(context.getResources().getColor(R.color.gray));
        }
    }

    @Override
    public int getItemCount() {
        // exceptionalDays is held by reference, so changes made elsewhere only appear after a
        // notify call.
        return exceptionalDays.size();
    }

    class ScheduleRepeatHolidayViewHolder extends RecyclerView.ViewHolder{
         TextView holiday_name,no_tv_exe,tv_exe;
        public ScheduleRepeatHolidayViewHolder(View itemView) {
            super(itemView);
            holiday_name = (TextView) itemView.findViewById(R.id.holiday_name);
            no_tv_exe = (TextView) itemView.findViewById(R.id.no_tv_exe);
            tv_exe = (TextView) itemView.findViewById(R.id.tv_exe);
        }
    }
}
