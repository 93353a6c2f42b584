package net.zenradex.smarthome.adapter;

import android.content.Context;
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
import net.zenradex.smarthome.activity.UserListActivity;
import net.zenradex.smarthome.vo.User;

/**
 * User rows of UserListActivity. Tapping a row edits that user's password; sliding it open shows a
 * delete button. Both actions are handed to the activity, so the context must be a
 * UserListActivity.
 */
public class UserListAdapter extends BaseAdapter {
	private Context mContext;
	private int mScreentWidth;
	private List<User> data;

	public UserListAdapter(Context context, int screenWidth, List<User> data) {
		this.mContext = context;
		this.mScreentWidth = screenWidth;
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
			holder.content.getLayoutParams().width = mScreentWidth;
			// The listeners read the row's user from the view tags, which are set on every bind.
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((UserListActivity) mContext).editUser((User) v.getTag());
				}
			});
			holder.btTwo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((UserListActivity) mContext).delUser((User) v.getTag());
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
		if (holder.hSView.getScrollX() != 0) {
			holder.hSView.scrollTo(0, 0);
		}
		User user = data.get(position);
		holder.tvContent.setText(user.getUsername());
		holder.content.setTag(user);
		holder.btTwo.setTag(user);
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
