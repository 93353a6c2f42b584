/*
 * Shows schedules as rows that slide sideways inside a HorizontalScrollView to reveal a delete
 * button, plus a toggle that switches each schedule on or off. Row clicks and delete clicks go to
 * the listeners passed in, and the clicked view carries the schedule id as its tag. Toggling
 * changes the schedule's status, rebuilds its time when turned on, and sends the whole schedule as
 * JSON through NetManager. On success a toast shows how long until it runs, or a plain success
 * message, and the list refreshes.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.ScheduleEditActivity;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.Schedule;
import net.zenradex.smarthome.vo.ScheduleStatus;

public class ScheduleSlideDeleteAdapter extends BaseAdapter {
	private Context mContext;
	private View.OnClickListener onDeleteBtnClickListener;
	private View.OnClickListener onItemClickListener;
	private int mScreentWidth;
	private List<Schedule> data;
	public ScheduleSlideDeleteAdapter(Context mContext, int mScreentWidth,
			View.OnClickListener onDeleteBtnClickListener,View.OnClickListener onItemClickListener,List<Schedule>data) {
		this.onDeleteBtnClickListener = onDeleteBtnClickListener;
		this.onItemClickListener=onItemClickListener;
		this.mContext = mContext;
		this.mScreentWidth = mScreentWidth;
		this.data=data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Schedule at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.schedule_item_list, parent,false);
			mHolder=new ViewHolder();
			mHolder.hSView=(HorizontalScrollView) convertView
							.findViewById(R.id.hsv);
			mHolder.tvContent = (TextView) convertView.findViewById(R.id.tv);
			mHolder.tv_day= (TextView) convertView.findViewById(R.id.tv_day);
			mHolder.on_off_btn=(ToggleButton)convertView.findViewById(R.id.on_off_btn);
			mHolder.action=convertView.findViewById(
					R.id.ll_action);
			mHolder.btTwo=(Button)convertView.findViewById(R.id.button2);
			mHolder.content=convertView.findViewById(R.id.ll_content);
			// Set only when the view is first created; the schedule id travels in the content
			// view's tag, which every bind updates.
			mHolder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.onClick(v);
				}
			});
			// The content is as wide as the screen, so the action area starts off-screen and only
			// appears after a sideways scroll.
			mHolder.content.getLayoutParams().width=mScreentWidth;
			convertView.setTag(mHolder);
		}else {
			mHolder=(ViewHolder)convertView.getTag();
		}

		// On release the row snaps fully closed or fully open, depending on whether the drag
		// passed half the action width; with a 200px action area, scrollX 90 snaps to 0 and 120
		// snaps to 200. Returning true consumes the up event.
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					ViewHolder holder = (ViewHolder) v.getTag();
					int scrollX = holder.hSView.getScrollX();
					int actionW =  holder.action.getWidth();
					if (scrollX < actionW / 2) {
						holder.hSView.smoothScrollTo(0, 0);
					} else {
						holder.hSView.smoothScrollTo(actionW, 0);
					}
					return true;
				}
				return false;
			}
		});

		// A recycled view may still be scrolled open from another row, so it is closed before
		// binding.
		if (mHolder.hSView.getScrollX() != 0) {
			mHolder.hSView.scrollTo(0, 0);
		}
      final Schedule schedule=data.get(position);
		Date date=new Date(schedule.getTime());
		// minute holds the zero-padded hour and second the zero-padded minute, so 9:05 shows as
		// "09:05" in the device's default time zone.
		String minute = date.getHours()<10 ?"0"+date.getHours():date.getHours()+"";
		String second = date.getMinutes()<10 ?"0"+date.getMinutes():date.getMinutes()+"";

		mHolder.tvContent.setText(minute+":"+second);
		String dispalyName=getDisplayName(schedule);
		mHolder.tv_day.setText(dispalyName);
		mHolder.content.setTag(schedule.getId());
		mHolder.btTwo.setTag(schedule.getId());
		mHolder.btTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeleteBtnClickListener.onClick(v);
			}
		});
		// The listener is removed before setChecked so that restoring a recycled row's state does
		// not trigger a save.
		mHolder.on_off_btn.setOnCheckedChangeListener(null);
		if(schedule.getStatus()== ScheduleStatus.ON){
			mHolder.on_off_btn.setChecked(true);
		}else{
			mHolder.on_off_btn.setChecked(false);
		}
		mHolder.on_off_btn.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(buttonView.isChecked()){
					schedule.setStatus(ScheduleStatus.ON);
					Date date=new Date(schedule.getTime());
					// Turning the schedule on rebuilds its time from the old hour and minute
					// through ScheduleEditActivity.buildScheduleTime.
					long scheduTime=ScheduleEditActivity.buildScheduleTime(date.getHours(),date.getMinutes());
					schedule.setTime(scheduTime);
				}else{
					  schedule.setStatus(ScheduleStatus.OFF);
				}
				// Saves in both cases, after the Schedule object in data has already been changed
				// and before the server replies.
				saveSchedule(schedule);
			}
		});

		return convertView;
	}

	class ViewHolder {
		public HorizontalScrollView hSView ;
		public TextView tvContent ;
		public TextView tv_day ;
		public ToggleButton on_off_btn;
		public View action;
		public Button btTwo;
		public View content;
	}


	/**
	 * 获取名称及重复星期的显示内容
	 */
	public String getDisplayName(Schedule schedule){


			// 0 = 星期日 ... 6 = 星期六
			int[] weeks = { 0, 1, 2, 3, 4, 5, 6 };
			String displays = "";

		String displayName = "";
			// Concatenating with "" turns a null name into "null", so only an empty name falls
			// back to the unnamed string.
			displayName = displayName + schedule.getName();
			if ("".equals(displayName)) {
			displayName = mContext.getString(R.string.unnamed);
			}

			displays="";
			// Days are listed from Sunday to Saturday whatever the order in repeats, each day at
			// most once, and values outside 0 to 6 are ignored; every day gets a leading comma, so
			// name "Wake" with repeats {3,1} gives "Wake,Monday,Wednesday" in the current
			// language.
			if (schedule.getRepeats() !=null && schedule.getRepeats().length >0) {
				for(int week : weeks){
					inner:for(int repeat : schedule.getRepeats()){
						if(repeat==week){
							if(week==0){
								displays = displays+","+mContext.getString(R.string.sunday);
							}else if(week==1){
								displays = displays+","+mContext.getString(R.string.monday);
							}else if(week==2){
								displays = displays+","+mContext.getString(R.string.tuesday);
							}else if(week==3){
								displays = displays+","+mContext.getString(R.string.wednesday);
							}else if(week==4){
								displays = displays+","+mContext.getString(R.string.thursday);
							}else if(week==5){
								displays = displays+","+mContext.getString(R.string.friday);
							}else if(week==6){
								displays = displays+","+mContext.getString(R.string.saturday);
							}
							break inner;
						}
					}
				}
			}
			displayName = displayName +  displays;
		// Text longer than 28 characters is cut to 28 and "..." is appended, making 31 characters
		// in all.
		if(displayName.length()>28){
			displayName=displayName.substring(0,28)+"...";
		}
			return displayName;
	}

	public void saveSchedule(final Schedule schedule){
		final String str=new Gson().toJson(schedule);
		NetManager.getInstance().schedulerSave(new OnNetListener() {
			@Override
			public void onSuccess(String data) {
				String success = "";
				if(schedule.getStatus()==ScheduleStatus.ON){
					Date date = new Date();
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					String datestr = simpleDateFormat.format(date);
					try {
						date = simpleDateFormat.parse(datestr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The current time is cut to the minute by formatting and parsing it, then
					// subtracted from the schedule time; a difference of 135 minutes shows as 2
					// hours 15 minutes. If parsing fails, the error is printed and the uncut
					// current time is used.
					long d=new Date(schedule.getTime()).getTime()-date.getTime();
					long day = d/1000/60;
					String h=(int)Math.floor(day/60)+"";
					String m=day%60+"";
					success = h+mContext.getString(R.string.hour)+m+mContext.getString(R.string.minute)+mContext.getString(R.string.after_the_execution);
				}else{
					success = mContext.getString(R.string.operate_success);
				}
				Toast.makeText(mContext, success, Toast.LENGTH_LONG).show();
				// Refreshes the list so the row shows the changed status.
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode) {
				// Any failure status code is reported as no network.
				String error = mContext.getString(R.string.error_no_network).toString();
				Toast.makeText(mContext,error, Toast.LENGTH_LONG).show();
			}
		},str);
	}
}
