/*
 * Shows a list of DeviceWay entries as swipe-to-reveal rows. Each row is a horizontal scroller
 * that holds the item's name and an action area with a delete button. When the finger lifts, the
 * row snaps open or shut. Taps on the content or on the delete button go to the two listeners
 * passed to the constructor. Both views carry the item's id as their tag, which lets those shared
 * listeners tell which row was tapped.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.DeviceWay;

public class DeviceZyktWayDelAdapter extends BaseAdapter {
	private Context mContext;
	private View.OnClickListener onDeleteBtnClickListener;
	private View.OnClickListener onItemClickListener;
	/**
	 * Width given to each row's content area, so the content fills the visible width and the
	 * action area sits beyond it until the row is scrolled.
	 */
	private int mScreentWidth;
	private List<DeviceWay> data;

	public DeviceZyktWayDelAdapter(Context context, int screenWidth,
			View.OnClickListener deleteBtnClickListener,
			View.OnClickListener onItemClickListener, List<DeviceWay> msg) {
		this.onDeleteBtnClickListener = deleteBtnClickListener;
		this.onItemClickListener = onItemClickListener;
		this.mContext = context;
		mScreentWidth = screenWidth;
		data = msg;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call instead of reusing convertView, so the holder and every
	 * listener are rebuilt on each bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.slide_delete_item_list, parent, false);
		final ViewHolder holder = new ViewHolder();
		holder.hSView = (HorizontalScrollView) convertView
				.findViewById(R.id.hsv);
		holder.tvContent = (TextView) convertView.findViewById(R.id.tv);
		holder.action = convertView.findViewById(R.id.ll_action);
		holder.btTwo = (Button) convertView.findViewById(R.id.button2);
		holder.content = convertView.findViewById(R.id.ll_content);
		holder.content
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						onItemClickListener.onClick(v);
					}
				});
		holder.content.getLayoutParams().width = mScreentWidth;
		// The touch listener below reads the holder back from this tag, so the tag must be in
		// place before the row takes touches.
		convertView.setTag(holder);
		// On release, snap the row either fully open or fully closed
		convertView
				.setOnTouchListener(new android.view.View.OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							ViewHolder holder = (ViewHolder) v.getTag();
							int scrollX = holder.hSView.getScrollX();
							int actionW = holder.action.getWidth();
							// With an action area 200 px wide the threshold is 100, so a release
							// at scrollX 90 closes the row and one at 120 opens it to 200.
							// Returning true consumes the release.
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
		if (holder.hSView.getScrollX() != 0) {
			holder.hSView.scrollTo(0, 0);
		}
		DeviceWay myMsgVo = data.get(position);
		holder.tvContent.setText("" + myMsgVo.getName());
		holder.content.setTag(myMsgVo.getId());
		holder.btTwo.setTag(myMsgVo.getId());
		Drawable buttonDrawable = mContext.getResources().getDrawable(R.drawable.arrow_gray_right);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        buttonDrawable.setBounds(0, 0, buttonDrawable.getMinimumWidth(),buttonDrawable.getMinimumHeight());
        holder.tvContent.setCompoundDrawables(null, null, buttonDrawable, null);
		holder.btTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeleteBtnClickListener.onClick(v);
			}
		});
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public HorizontalScrollView hSView;
		public TextView tvContent;
		public View action;
		public Button btTwo;
		public View content;
	}

}
