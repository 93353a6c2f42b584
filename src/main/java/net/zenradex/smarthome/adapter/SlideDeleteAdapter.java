package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import net.zenradex.smarthome.vo.ServerInfo;

/**
 * Gateway (server) rows that slide sideways to reveal a delete button. Both the row and the delete
 * button carry the server id as their tag, which is what the two listeners read.
 */
public class SlideDeleteAdapter extends BaseAdapter {
	private Context mContext;
	private View.OnClickListener onDeleteBtnClickListener;
	private View.OnClickListener onItemClickListener;
	private int mScreentWidth;
	private List<ServerInfo> data;

	public SlideDeleteAdapter(Context context, int screenWidth,
			View.OnClickListener onDeleteBtnClickListener, View.OnClickListener onItemClickListener,
			List<ServerInfo> data) {
		this.mContext = context;
		this.mScreentWidth = screenWidth;
		this.onDeleteBtnClickListener = onDeleteBtnClickListener;
		this.onItemClickListener = onItemClickListener;
		this.data = data;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.slide_delete_item_list, parent, false);
			holder = new ViewHolder();
			holder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv);
			holder.action = convertView.findViewById(R.id.ll_action);
			holder.btTwo = (Button) convertView.findViewById(R.id.button2);
			holder.content = convertView.findViewById(R.id.ll_content);
			// The shared row layout also has a switch and an image for event rows; these rows use
			// neither.
			convertView.findViewById(R.id.device_view_switch).setVisibility(View.GONE);
			convertView.findViewById(R.id.scene_image).setVisibility(View.GONE);
			// The content fills one screen width, so the delete button stays off-screen until the
			// row is swiped.
			holder.content.getLayoutParams().width = mScreentWidth;
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.onClick(v);
				}
			});
			holder.btTwo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDeleteBtnClickListener.onClick(v);
				}
			});
			// On release the row snaps fully open or shut, whichever is nearer.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						ViewHolder h = (ViewHolder) v.getTag();
						int scrollX = h.hSView.getScrollX();
						int actionW = h.action.getWidth();
						if (scrollX < actionW / 2) {
							h.hSView.smoothScrollTo(0, 0);
						} else {
							h.hSView.smoothScrollTo(actionW, 0);
						}
						return true;
					}
					return false;
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still be swiped open.
		if (holder.hSView.getScrollX() != 0) {
			holder.hSView.scrollTo(0, 0);
		}
		ServerInfo serverInfo = data.get(position);
		// A gateway saved without a name is shown by its id.
		holder.tvContent.setText(TextUtils.isEmpty(serverInfo.getName()) ? serverInfo.getId() : serverInfo.getName());
		holder.content.setTag(serverInfo.getId());
		holder.btTwo.setTag(serverInfo.getId());
		return convertView;
	}

	class ViewHolder {
		HorizontalScrollView hSView;
		TextView tvContent;
		View action;
		Button btTwo;
		View content;
	}
}
