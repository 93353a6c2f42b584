/*
 * Lists scene tag strings with a tick on the selected row. The selection lives in mSelected:
 * setDatas resets it to none, and a row tap sets it. The tap handler is installed again on each
 * bind, capturing that bind's position and tag, and then redraws every row so the old tick clears.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.SceneTagsActivity;

/**
 * Existing scene tags. Tapping one ticks it and puts it into SceneTagsActivity's name field, so
 * the context must be a SceneTagsActivity.
 */
public class SceneTagsListAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mDatas = new ArrayList<String>();
	/**
	 * -1 means no row is selected, since no position can match it.
	 */
	private int mSelected = -1;

	public SceneTagsListAdapter(Context context) {
		this.mContext = context;
	}

	public void setDatas(List<String> datas) {
		// A null list becomes empty; any other list is kept as given, not copied.
		this.mDatas = datas == null ? new ArrayList<String>() : datas;
		mSelected = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView title;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_common, parent, false);
			title = (TextView) convertView.findViewById(R.id.txt_title);
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		final String tag = mDatas.get(position);
		title.setText(tag);
		title.setCompoundDrawablesWithIntrinsicBounds(null, null,
				position == mSelected ? mContext.getResources().getDrawable(R.drawable.com_selected_icon) : null, null);
		// The handler is replaced on every bind, so a recycled row acts on its current position
		// and tag rather than those of the row it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelected = position;
				((SceneTagsActivity) mContext).changeName(tag);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
