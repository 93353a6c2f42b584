/*
 * Binds a list of MobileAppMessage records to list rows, each showing title, content, server name,
 * a Text/Video/Image label chosen from the capture file name, and colours that depend on read
 * state. Selection lives in selectMap, keyed by message. The isSelectAll flag makes getView check
 * and record every row it draws. check turns that flag off. clearSelect empties both the flag and
 * the map without refreshing, so the caller must trigger a redraw.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.MobileAppMessage;

public class MessageAdapter extends BaseAdapter {

	private Context context;

	private List<MobileAppMessage> datas;

	private boolean showCb;

	/**
	 * Checked state per message, where a missing key counts as unchecked; HashMap keys use
	 * MobileAppMessage equals and hashCode, so equal messages share one entry.
	 */
	private Map<MobileAppMessage, Boolean> selectMap = new HashMap<MobileAppMessage, Boolean>();

	/**
	 * While true, every row bound in getView is forced checked and stored in selectMap, including
	 * rows whose messages arrived after selectAll.
	 */
	private boolean isSelectAll;

	/**
	 * @param context
	 */
	public MessageAdapter(Context context, List<MobileAppMessage> datas) {
		super();
		this.context = context;
		this.datas = datas;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return datas == null ? 0 : datas.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return datas.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		// The id is just the row position, not a message identifier.
		return position;
	}
	
	/**
	 * Swaps the list by reference and redraws; entries for earlier messages stay in selectMap.
	 */
	public void setDatas(List<MobileAppMessage> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and cached in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lv_message, parent, false);
			holder = new ViewHolder();
			holder.item_msg_title = (TextView) convertView
					.findViewById(R.id.item_msg_title);
			holder.item_msg_content = (TextView) convertView
					.findViewById(R.id.item_msg_content);
			holder.item_msg_sname = (TextView) convertView
					.findViewById(R.id.item_msg_sname);
			holder.item_msg_video = (TextView) convertView
					.findViewById(R.id.item_msg_video);
			holder.item_msg_left = (TextView) convertView
					.findViewById(R.id.item_msg_left);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MobileAppMessage msg = datas.get(position);
		// Set on every bind because a recycled row still shows the previous message's checkbox
		// state.
		holder.cb.setChecked(getMobileAppMessageCheckStatus(msg));
		holder.cb.setVisibility(showCb ? View.VISIBLE : View.GONE);
		holder.item_msg_title.setText(msg.getTitle());
		holder.item_msg_content.setText(msg.getContext());
		holder.item_msg_sname.setText(msg.getServerName());
		// For example, a null or empty file gives Text, "a.mp4" gives Video and "a.jpg" gives
		// Image, while any other name clears the label; .mp4 is tested first, so a name containing
		// both reads as Video.
		if (msg.getCaptureFile() == null
				|| msg.getCaptureFile().equals("")) {
			holder.item_msg_video.setText("Text");
		} else {
			String captureFile = msg.getCaptureFile();
			if(captureFile.indexOf(".mp4") != -1){
				holder.item_msg_video.setText("Video");
			}else if(captureFile.indexOf(".jpg") != -1){
				holder.item_msg_video.setText("Image");
			}else{
				holder.item_msg_video.setText("");
			}
		}

		// Read messages get a gray label and strip; unread ones get an orange label and a blue
		// strip.
		if (msg.isRead()) {
			holder.item_msg_video.setBackgroundColor(context.getResources()
					.getColor(R.color.msg_gray));
			holder.item_msg_left.setBackgroundColor(context.getResources()
					.getColor(R.color.msg_gray));
		} else {
			holder.item_msg_video.setBackgroundColor(context.getResources()
					.getColor(R.color.msg_orange));
			holder.item_msg_left.setBackgroundColor(context.getResources()
					.getColor(R.color.msg_blue));
		}

		// Runs after the stored state is applied, so select-all wins over a false entry, and it
		// also fills selectMap for rows that selectAll never saw.
		if (isSelectAll) {
			holder.cb.setChecked(true);
			selectMap.put(msg, true);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView item_msg_video;
		private TextView item_msg_title;
		private TextView item_msg_content;
		private TextView item_msg_sname;
		private TextView item_msg_left;
		private CheckBox cb;
	}

	public void setCbVisibility(boolean visibility) {
		this.showCb = visibility;
		notifyDataSetChanged();
	}

	/**
	 * No notifyDataSetChanged here, so visible checkboxes keep their look until the next redraw.
	 */
	public void clearSelect(){
		isSelectAll = false;
		selectMap.clear();
	}
	
	/**
	 * Requires datas to be non-null; marks every current message and sets the flag so rows bound
	 * later are checked too.
	 */
	public void selectAll() {
		for (int i = 0; i < datas.size();i++) {
			MobileAppMessage msg = datas.get(i);
			selectMap.put(msg, true);
		}
		isSelectAll = true;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live map; unchecked messages may remain as false entries, so read the values,
	 * not just the keys.
	 */
	public Map<MobileAppMessage, Boolean> getSelectMap() {
		return selectMap;
	}

	public boolean getMobileAppMessageCheckStatus(MobileAppMessage msg) {
		// Null-safe lookup in which an absent message reads as false.
		return selectMap.get(msg) == null ? false : selectMap.get(msg);
	}

	/**
	 * Any single toggle ends select-all mode, so later binds fall back to each message's stored
	 * state.
	 */
	public void check(MobileAppMessage msg, boolean status) {
		isSelectAll = false;
		selectMap.put(msg, status);
		notifyDataSetChanged();
	}
}
