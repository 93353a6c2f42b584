/*
 * Lists users with a check mark and keeps the current selection in userMap, keyed by username and
 * seeded from the page's existing users. Tapping a row toggles that user in the map and shows or
 * hides the mark on that row at once. Selections are read through getUserMap; this adapter does
 * not write them back into the CustomPage.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.CustomPage;
import net.zenradex.smarthome.vo.User;

public class CustomPageAddUserAdapter extends BaseAdapter{
	private Context mContext;
	private List<User> data;
	private CustomPage customPage;
	/**
	 * Users with the same username collapse into one entry, the last one put.
	 */
	private Map<String,User> userMap=new HashMap<>();
	public CustomPageAddUserAdapter(Context mContext, List<User> data,
			CustomPage customPage) {
		this.mContext = mContext;
		this.data = data;
		this.customPage = customPage;
		// Seeds the selection from the page before any row is drawn.
		getCheckedUser(customPage.getUsers());
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int i) {
		return i;
	}

	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_custom_page_add_user, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			viewHolder.tvIsAdd = (ImageView) convertView.findViewById(R.id.tvIsAdd);
			viewHolder.Layout = (LinearLayout) convertView.findViewById(R.id.context_layout);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		final User obj=data.get(position);
		viewHolder.tvUserName.setText(obj.getUsername());
		// The check mark's visibility is only set while at least one user is selected.
		if(!userMap.isEmpty()){
			if (userMap.containsKey(obj.getUsername())) {
				viewHolder.tvIsAdd.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tvIsAdd.setVisibility(View.GONE);
			}
		}
		final ViewHolder holder=viewHolder;
		viewHolder.Layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Toggles by username, so the mark follows the name and not the list position.
				if (userMap.containsKey(obj.getUsername())) {
					userMap.remove(obj.getUsername());
					holder.tvIsAdd.setVisibility(View.GONE);
				}else{
					userMap.put(obj.getUsername(), obj);
					holder.tvIsAdd.setVisibility(View.VISIBLE);
				}
			}
		});
		return convertView;
	}
	private void getCheckedUser(List<User> users){
		for (User user : users) {
			userMap.put(user.getUsername(), user);
		}
	}
	public Map<String,User> getUserMap(){
		return userMap;
	}

	/**
	 * The selection map is kept, so users who are still present stay checked by username after the
	 * list is replaced.
	 */
	public void setData(List<User> data){
		this.data=data;
		this.notifyDataSetChanged();
	}
	class ViewHolder {
		TextView tvUserName;
		public LinearLayout Layout;
		ImageView tvIsAdd;
	}
}
