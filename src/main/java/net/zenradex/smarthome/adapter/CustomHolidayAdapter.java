/*
 * RecyclerView adapter for ExceptionalDayBean days, working in one of two modes chosen by
 * requestType. In "add_holiday" mode the repeat row is hidden, a tap toggles the day's selected
 * flag, and getSelectList returns the selected days. Any other type shows the repeat label and
 * passes the tapped day to the registered ItemOnClickListener. Selection lives on the beans
 * themselves, so it survives rebinding and is visible to the list's owner.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.callback.ItemOnClickListener;
import net.zenradex.smarthome.vo.ExceptionalDayBean;

public class CustomHolidayAdapter extends RecyclerView.Adapter {

    /**
     * Stored as given by the caller, so later changes to that list show after a notify call.
     */
    List<ExceptionalDayBean> exceptionalDayBeans;
    private LayoutInflater mInflater;
    Context context;

    ItemOnClickListener itemOnClickListener;
    /**
     * The constructor always overwrites this default. A null argument would make the equals calls
     * during binding and clicks throw.
     */
    private String requestType="";
    public CustomHolidayAdapter(Context context, List<ExceptionalDayBean> exceptionalDayBeans,String requestType) {
        this.requestType=requestType;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.exceptionalDayBeans = exceptionalDayBeans;
    }

    public void addItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mInflater.inflate(R.layout.custom_holiday_adapter_item, null);
        return new CustomHolidayViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomHolidayViewHolder viewHolder = (CustomHolidayViewHolder) holder;
        final ExceptionalDayBean dayBean = exceptionalDayBeans.get(position);
        viewHolder.tv_name.setText(dayBean.getName());
        // The repeat type must be non-null. "ONCE", "YEAR" and "MONTH" map to their labels, and
        // any other value leaves the label text as it was.
        if (dayBean.getRepeatType().equals("ONCE")) {
            viewHolder.tv_repeat.setText("永不");
        } else if (dayBean.getRepeatType().equals("YEAR")) {
            viewHolder.tv_repeat.setText("年重复");
        } else if (dayBean.getRepeatType().equals("MONTH")) {
            viewHolder.tv_repeat.setText("月重复");
        }
        // Visibility is set in both branches so a recycled row never keeps the other mode's state.
        if (requestType.equals("add_holiday"))viewHolder.ll_repeat.setVisibility(View.GONE);
        else viewHolder.ll_repeat.setVisibility(View.VISIBLE);
        if (dayBean.isSelect()) viewHolder.tv_select.setVisibility(View.VISIBLE);
        else viewHolder.tv_select.setVisibility(View.GONE);
        viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap flips the bean's flag, and notifyDataSetChanged rebinds the rows so the
                // check mark follows.
                if (requestType.equals("add_holiday")) {
                    if (dayBean.isSelect()) {
                        dayBean.setSelect(false);
                    } else dayBean.setSelect(true);
                    notifyDataSetChanged();
                } else {
                    // Without a registered listener, taps in this mode do nothing.
                    if (itemOnClickListener != null)
                        itemOnClickListener.ItemOnClick(dayBean);
                }

            }
        });
    }

    /**
     * Returns a new list holding the same bean objects in list order, or an empty list when none
     * is selected.
     */
    public List<ExceptionalDayBean> getSelectList() {
        List<ExceptionalDayBean> selectDevices = new ArrayList<>();
        for (ExceptionalDayBean d : exceptionalDayBeans) {
            if (d.isSelect()) {
                selectDevices.add(d);
            }
        }
        return selectDevices;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because the constructor stores it without a check.
        return exceptionalDayBeans.size();
    }

    class CustomHolidayViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item;
        TextView tv_name;
        TextView tv_repeat;
        TextView tv_select;
        LinearLayout ll_repeat;

        /**
         * Each view is looked up once per holder and reused on every bind.
         */
        public CustomHolidayViewHolder(View itemView) {
            super(itemView);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_repeat = (TextView) itemView.findViewById(R.id.tv_repeat);
            ll_repeat=(LinearLayout)itemView.findViewById(R.id.ll_repeat);
            tv_select=(TextView) itemView.findViewById(R.id.tv_select);

        }
    }


}
