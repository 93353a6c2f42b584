/*
 * Binds Event items to two-column rows and recycles each row's views through a holder. The event
 * name goes on the left, and events whose isAsso() is true get an open or close label on the
 * right.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.Event;

public class EventAsoAdapter extends BaseListAdapter<Event> {

	public EventAsoAdapter(Context context,List<Event> dataList) {
		super(context,dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event_list, parent,false);
			holder = new ViewHolder();
			holder.tvLeftName = (TextView) convertView.findViewById(R.id.tvLeftName);
			holder.tvRightName = (TextView) convertView.findViewById(R.id.tvRightName);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Event event = mDataList.get(position);
		holder.tvLeftName.setText(event.getName());
		if(event.isAsso()){
			// An onOff of 0 shows the close label and any other value shows open. Non-associated
			// events get an empty string, so a recycled row does not keep an earlier label.
			if(0==event.getOnOff()){
				holder.tvRightName.setText(mContext.getString(R.string.close));
			}else{
				holder.tvRightName.setText(mContext.getString(R.string.open));
			}
		}else{
			holder.tvRightName.setText("");
		}
		return convertView;
	}

	
	class ViewHolder{
		TextView tvLeftName;
		TextView tvRightName;
	}

}
