/*
 * Shows selectable day entries from WeekSelectDayBean items, painting selected ones colorPrimary
 * and the rest black. Tapping a day flips that bean's isSelect flag and calls
 * notifyDataSetChanged, so every row rebinds with its current color. The selection lives only in
 * the beans, held by reference, so the caller reads the chosen days from its own list.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.WeekSelectDayBean;

public class WeekSelectDayAdapter extends RecyclerView.Adapter {
    /**
     * Shared with the caller, not copied; the click handler changes these beans in place.
     */
    List<WeekSelectDayBean> beanList;
    private LayoutInflater mInflater;
    public Context mContext;

    public WeekSelectDayAdapter(Context context, List<WeekSelectDayBean> beanList){
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.beanList=beanList;

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.week_select_day_adapter_item, null);
        return new WeekSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WeekSelectViewHolder weekSelectViewHolder=(WeekSelectViewHolder)holder;
        // Declared final so the click listener captures this row's bean.
        final WeekSelectDayBean bean = beanList.get(position);
        weekSelectViewHolder.week_name.setText(bean.getName());
        // Both branches set a color so a recycled view never keeps the previous day's background.
        if(bean.isSelect()){
            weekSelectViewHolder.week_name.setBackgroundColor(mContext.getColor(R.color.colorPrimary));
        }else {
            weekSelectViewHolder.week_name.setBackgroundColor(mContext.getColor(R.color.black));
        }
        weekSelectViewHolder.week_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bean.isSelect()){
                    bean.setSelect(false);
                }else {
                    bean.setSelect(true);
                }
                // Rebinds the whole list rather than one position, so a tap on any day redraws
                // every day.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }


    class WeekSelectViewHolder extends RecyclerView.ViewHolder {
        TextView week_name;
        public WeekSelectViewHolder(View view) {
            super(view);
            week_name = view.findViewById(R.id.week_name);
        }
    }

}
