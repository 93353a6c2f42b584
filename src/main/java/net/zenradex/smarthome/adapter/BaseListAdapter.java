package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over a list of T. Subclasses only write getView; they read the context and the
 * list through the protected fields.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDataList;

	/**
	 * The list is kept as given, so the caller's changes show after notifyDataSetChanged. A null
	 * list is treated as empty.
	 */
	public BaseListAdapter(Context context, List<T> dataList) {
		this.mContext = context;
		this.mDataList = dataList == null ? new ArrayList<T>() : dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
