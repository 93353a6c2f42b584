/*
 * Shows a list of scenes, each with a name and a picture taken from the local database copy, an
 * in-memory bitmap cache or a network request. datas is the list on screen and backups is the full
 * list. setDatas makes both fields the same list, and the filter replaces datas with a new list
 * built from backups by tag, sorted by orderNum when needSort is set. getView looks up the stored
 * row for each scene by id. If the stored picture is empty or older than the given scene's upload
 * time, requestPic queues a signed request that carries the ImageView and the scene; otherwise the
 * stored base64 picture is decoded and cached by id.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.BaseRequest;
import net.zenradex.smarthome.bean.LruBitmapCache;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.ui.BaseViewHolder;
import net.zenradex.smarthome.util.ImageUtils;
import net.zenradex.smarthome.util.MD5Utils;
import net.zenradex.smarthome.vo.SceneVo;

public class SceneSettingAdapter extends BaseAdapter implements Filterable{
	
	private Context context;
	/**
	 * List that getCount, getItem and getView read; publishResults replaces it with each filtered
	 * list.
	 */
	private List<SceneVo> datas;
	/**
	 * Full list the filter copies from; getDatas returns this one, so callers get the unfiltered
	 * list even while a filter is applied.
	 */
	private List<SceneVo> backups;
	
	private ArrayFilter filter;
	
	/**
	 * Decoded pictures keyed by scene id, so binding a row again can reuse a bitmap instead of
	 * decoding the base64 data once more.
	 */
	private LruBitmapCache bitmapCache;
	
	/**
	 * When true, the filter sorts its copy by ascending orderNum before publishing it.
	 */
	private boolean needSort = false;
	
	//根据orderNum进行排序
	private Comparator<SceneVo> comparator = new Comparator<SceneVo>(){
		// Orders by ascending orderNum and returns 0 on equal values, so Collections.sort, being
		// stable, keeps equal scenes in their current order.
		public int compare(SceneVo source,SceneVo target) {
			if(source.getOrderNum() > target.getOrderNum()){
				return 1;
			}
			if(source.getOrderNum() < target.getOrderNum()){
				return -1;
			}
			if(source.getOrderNum() == target.getOrderNum()){
			}
			return 0;
		}
	};
	
	public SceneSettingAdapter(Context context){
		this.context = context;
		bitmapCache = new LruBitmapCache();
	}
	
	@Override
	public int getCount() {
		// A null datas, before setDatas is called, counts as an empty list.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setDatas(List<SceneVo> d){
		this.datas = d;
		// Both fields refer to the same list until a filter publishes a new one, so later changes
		// to d show through both.
		this.backups = d;
	}
	
	public List<SceneVo> getDatas(){
		return this.backups;
	}
	
	public boolean isNeedSort() {
		return needSort;
	}

	public void setNeedSort(boolean needSort) {
		this.needSort = needSort;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_scene, parent, false);
		}
		TextView item_scene_name = (TextView) BaseViewHolder.get(convertView, R.id.item_scene_name);
		ImageView item_scene_img = (ImageView) BaseViewHolder.get(convertView, R.id.item_scene_img);
		// Reset to the placeholder first because convertView may be recycled from a row that
		// showed another scene's picture.
		item_scene_img.setImageResource(R.drawable.ic_launcher);
		
		SceneVo vo = datas.get(position);
		// Tags the possibly recycled image view with the id of the scene it now shows.
		item_scene_img.setTag(vo.getId());
		item_scene_name.setText(vo.getName());
	
		SceneVo sceneVo=null;
		try {
			// Looks up the locally stored copy of this scene by id; a DbException is printed and
			// then handled the same as no stored row.
			sceneVo =(SceneVo) MyApp.getInstance().getDb().findFirst(Selector.from(SceneVo.class).where("id", "=", vo.getId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		//如果本地数据库有这个场景的图片
		if(sceneVo!=null){
			//判断本地数据库的图片上传时间和服务器的图片上传时间进行比较，不早于服务器就读取本地图片
			if(android.text.TextUtils.isEmpty(sceneVo.getPicData()) || sceneVo.getPicUploadTime() < vo.getPicUploadTime()){
				requestPic(vo, item_scene_img);
			}else{
				//如果bitmapCache(缓存里)里有直接读取
				Bitmap bitmap = bitmapCache.getBitmap(sceneVo.getId());
				if(bitmap == null){
					bitmap = ImageUtils.base64ToBitmap(sceneVo.getPicData());
					// Cached under the stored scene's id, which equals vo's id because of the
					// query above.
					bitmapCache.putBitmap(sceneVo.getId(), bitmap);
				}
				item_scene_img.setImageBitmap(bitmap);
			}
			
		}else{
			requestPic(vo, item_scene_img);			
		}
		return convertView;
			
	}
	
	private List<SceneVo> dosort (List<SceneVo> sceneVos){
		// Sorts in place and returns the same list it was given.
		Collections.sort(sceneVos, comparator);
		return sceneVos;
	}

	@Override
	public Filter getFilter() {
		// Created on first use and reused afterwards, so every caller shares one filter.
		if (filter == null) {
			filter = new ArrayFilter();
		}
		return filter;
	}
	
	/**
	 * Filters the scenes by tag. Each item whose tag does not equal the constraint is filtered out;
	 * an empty constraint keeps all items.
	 */
	private class ArrayFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			// Initiate our results object
			FilterResults results = new FilterResults();
			
			// No prefix is sent to filter by so we're going to send back a copy of the original array
			if (prefix == null || prefix.length() == 0) {
				// Copied so that sorting does not reorder backups itself.
				ArrayList<SceneVo> list = new ArrayList<SceneVo>(backups);
				if(needSort && !list.isEmpty()){
					dosort(list);
				}
				results.values = list;
				results.count = list.size();
			} else {
				String prefixString = prefix.toString();
				
				ArrayList<SceneVo> values = new ArrayList<SceneVo>(backups);
				if(needSort && !datas.isEmpty()){
					dosort(values);
				}
				int count = values.size();
				
				final ArrayList<SceneVo>list = new ArrayList<SceneVo>(count);

				SceneVo value;
				for (int i = 0; i < count; i++) 
				{
					// Keeps only an exact, case-sensitive match on tag, not a prefix match; for
					// example, constraint "A" keeps tag "A" but drops tag "AB".
					value = values.get(i);
					//如果按分类查询
					if(value.getTag().equals(prefixString)){
						list.add(value);
					}
				}
				
				results.values = list;
				results.count = list.size();
				
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// datas now refers to the new list, so after any filter run insert sees datas !=
			// backups.
			datas = (List<SceneVo>)results.values;
			// An empty result invalidates the list instead of only refreshing it.
			if (results.count > 0) 
			{
				notifyDataSetChanged();
			} 
			else 
			{
				notifyDataSetInvalidated();
			}
		}
	}
	
	public void remove(SceneVo object){
		datas.remove(object);
		backups.remove(object);
	}
	
	public void insert(SceneVo object, int index){
		// While no filter has published a copy, datas and backups are one list, so adding only to
		// backups keeps the scene from being inserted twice.
		if(datas != backups){
			datas.add(index, object);
		}
		backups.add(index, object);
		// Renumbers every scene so that orderNum equals its index; for example, inserting at 1
		// into [a:0, b:1] gives a:0, new:1, b:2.
		for(int i=0; i<backups.size(); i++){
			SceneVo vo = backups.get(i);
			vo.setOrderNum(i);
		}
	}
	
	private String sign(String token){
		// The signature is MD5Utils.md5 applied to key_v1, the server id and the token, joined in
		// that order.
		return MD5Utils.md5(SnbAppContext.key_v1+SnbAppContext.id+token);
	}
	
	private void requestPic(SceneVo vo, ImageView imgView){
		// A fresh random token on every call, sent together with its signature.
		String token = UUID.randomUUID().toString();
		StringBuffer url = new StringBuffer("http://"+SnbAppContext.host+":"+SnbAppContext.port);
		url.append("/scene/getPic.dhtml?id="+vo.getId()+"&api=true").append("&sign="+sign(token)).append("&token="+token).append("&serverId="+SnbAppContext.id);
		BaseRequest request = new BaseRequest(url.toString(), null, null, imgView, vo, null, null);
		MyApp.getInstance().addToRequestQueue(request, vo.getId());
	}

	class ViewHolder{
		TextView item_scene_name;
		ImageView item_scene_img;
	}
	
}
