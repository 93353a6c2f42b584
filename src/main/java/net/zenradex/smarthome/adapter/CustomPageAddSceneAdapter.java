/*
 * Lists scenes that can be added to a CustomPage, marking each row by whether its id is already in
 * the page's indexes. Tapping a row that is not yet added puts the id into the indexes and the
 * scene into the page's scene list, posts the page on EventBus and updates the label. Tapping an
 * added row does nothing, so this adapter never removes scenes.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.CustomPage;
import net.zenradex.smarthome.vo.SceneVo;

import org.greenrobot.eventbus.EventBus;

public class CustomPageAddSceneAdapter extends BaseAdapter{

	private Context mContext;
	private List<SceneVo> data;
	private CustomPage customPage;
	public CustomPageAddSceneAdapter(Context mContext, List<SceneVo> data,
			CustomPage customPage) {
		this.mContext = mContext;
		this.data = data;
		this.customPage = customPage;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int i) {
		// Returns the position, not the SceneVo.
		return i;
	}

	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_custom_page_add_scene, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.tvSceneName = (TextView) convertView.findViewById(R.id.tvSceneName);
			viewHolder.tvIsAdd = (TextView) convertView.findViewById(R.id.tvIsAdd);
			viewHolder.tvGroupName=(TextView)convertView.findViewById(R.id.tvGroupName);
			viewHolder.rlAddNew = (RelativeLayout) convertView.findViewById(R.id.item_add_scene_layout);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		final SceneVo obj=data.get(position);
		viewHolder.tvSceneName.setText(obj.getName());
		// The added state is read from the page's shared index list, which also holds device and
		// way ids.
		if (customPage.getIndexes().contains(obj.getId())) {
			viewHolder.tvIsAdd.setText("已添加");
		}else{
			viewHolder.tvIsAdd.setText("添加");
		}
		final ViewHolder holder=viewHolder;
		viewHolder.rlAddNew.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// One-way: once the id is present, further taps have no effect.
				if (!customPage.getIndexes().contains(obj.getId())) {
					customPage.getIndexes().add(obj.getId());
					customPage.getScenes().add(obj);
					EventBus.getDefault().post(customPage);
					holder.tvIsAdd.setText("已添加");
				}			
			}
		});
		return convertView;
	}
	class ViewHolder {
		TextView tvSceneName;
		TextView tvIsAdd;
		TextView tvGroupName;
		public RelativeLayout rlAddNew;
	}


}
