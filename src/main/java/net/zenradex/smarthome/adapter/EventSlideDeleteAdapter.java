/*
 * Shows events as swipe-to-reveal rows with a delete button and an optional on/off switch. Views
 * and listeners are created once per inflated row and then reused. Each bind only resets the
 * scroll and the background and stores the current event, or its id, in view tags, which the
 * shared listeners read to learn which row they belong to. Flipping a switch to a state that
 * differs from the event's updates its onOff and asks the hosting EventActivity to save it.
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
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.EventActivity;
import net.zenradex.smarthome.vo.Event;

public class EventSlideDeleteAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Chosen at construction. The five-argument constructor leaves it false, which hides the
	 * switch on every row.
	 */
	private boolean isSwitchVisible;
	private View.OnClickListener onDeleteBtnClickListener;
	private View.OnClickListener onItemClickListener;
	private int mScreentWidth;
	private List<Event> data;

	public List<Event> getData() {
		return data;
	}

	public EventSlideDeleteAdapter(Context context, int screenWidth,
								   View.OnClickListener deleteBtnClickListener, View.OnClickListener onItemClickListener,
								   List<Event> msg, boolean isSwitchVisible) {
		this(context, screenWidth, deleteBtnClickListener, onItemClickListener, msg);
		this.isSwitchVisible = isSwitchVisible;
	}

	public EventSlideDeleteAdapter(Context context, int screenWidth,
								   View.OnClickListener deleteBtnClickListener,
								   View.OnClickListener onItemClickListener, List<Event> msg) {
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
		return data.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.slide_delete_item_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.hSView = (HorizontalScrollView) convertView
					.findViewById(R.id.hsv);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv);
			viewHolder.action = convertView.findViewById(R.id.ll_action);
			viewHolder.btTwo = (Button) convertView.findViewById(R.id.button2);
			viewHolder.content = convertView.findViewById(R.id.ll_content);
			// The background from the layout is kept so each bind can restore it after a click has
			// painted the row linen.
			viewHolder.contentBackground = viewHolder.content.getBackground();
			viewHolder.mSwitchBtn = (Switch) convertView.findViewById(R.id.device_view_switch);
			viewHolder.scene_image = (ImageView) convertView.findViewById(R.id.scene_image);
			viewHolder.content
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							v.setBackgroundResource(R.color.linen);
							onItemClickListener.onClick(v);
						}
					});
			viewHolder.content.getLayoutParams().width = mScreentWidth;
			// On release, snap the row either fully open or fully closed
			convertView
					.setOnTouchListener(new View.OnTouchListener() {

						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
								case MotionEvent.ACTION_UP:
									ViewHolder holder = (ViewHolder) v.getTag();
									int scrollX = holder.hSView.getScrollX();
									int actionW = holder.action.getWidth();
									// With an action area 150 px wide the threshold is 75, so a
									// release at scrollX 60 closes the row and one at 80 opens it
									// fully. Returning true consumes the release.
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
			viewHolder.btTwo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDeleteBtnClickListener.onClick(v);
				}
			});
			viewHolder.mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					Event eventVo = (Event) viewHolder.mSwitchBtn.getTag();
					// XOR is true only when b differs from isOn(), so a change that matches the
					// event's state saves nothing. Otherwise onOff becomes 1 for on or 0 for off,
					// and the context must be an EventActivity for the cast to succeed.
					if (eventVo.isOn() ^ b) {
						eventVo.setOnOff(b ? 1 : 0);
						((EventActivity) mContext).saveEvent(eventVo);
					}
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still be scrolled open from its previous item, so it is closed
		// without animation.
		if (viewHolder.hSView.getScrollX() != 0) {
			viewHolder.hSView.scrollTo(0, 0);
		}
		Event myMsgVo = data.get(position);
		viewHolder.content.setBackgroundDrawable(viewHolder.contentBackground);
		viewHolder.scene_image.setVisibility(View.GONE);
		// The switch's tag is set before setChecked below, so any change callback fired during
		// binding reads this row's event rather than the one shown before.
		viewHolder.mSwitchBtn.setTag(myMsgVo);
		viewHolder.tvContent.setText(myMsgVo.getName());
		viewHolder.content.setTag(myMsgVo.getId());
		viewHolder.btTwo.setTag(myMsgVo.getId());
		viewHolder.mSwitchBtn.setVisibility(isSwitchVisible ? View.VISIBLE : View.GONE);
		// Any non-zero onOff shows the switch as on.
		viewHolder.mSwitchBtn.setChecked(myMsgVo.getOnOff() == 0 ? false : true);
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
		public Switch mSwitchBtn;
		public ImageView scene_image;
		public Drawable contentBackground;
	}

}
