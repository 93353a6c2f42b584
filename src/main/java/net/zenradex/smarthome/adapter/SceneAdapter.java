/*
 * Shows scenes in a grid with name and picture, and filters them by tag. datas is the list on
 * display, while backups keeps the full list given to setDatas. The filter copies backups,
 * optionally sorts the copy by order number, then replaces datas when it publishes. A picture
 * comes from the bitmap cache, or from a cached or database copy of the scene if its stored
 * picture is at least as new as the item's. Otherwise a signed HTTP request is queued, with the
 * target view and both caches handed to BaseRequest.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.BaseRequest;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.ui.BaseViewHolder;
import net.zenradex.smarthome.util.ImageUtils;
import net.zenradex.smarthome.util.MD5Utils;
import net.zenradex.smarthome.vo.SceneVo;

public class SceneAdapter extends BaseAdapter implements Filterable {

	private Context context;
	private List<SceneVo> datas;
	/**
	 * Unfiltered list; getDatas returns this one, not the filtered datas.
	 */
	private List<SceneVo> backups;
	private ArrayFilter filter;
	/**
	 * When true, filtering sorts its copy by order number before matching.
	 */
	private boolean needSort = false;
	/**
	 * Scenes found in the database, keyed by id, so later binds of that id skip the query.
	 */
	private Map<String, SceneVo> sceneMap = new HashMap<String, SceneVo>();
	/**
	 * Decoded pictures keyed by scene id, so each id's base64 data is decoded once while cached.
	 */
	private Map<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();

	private Comparator<SceneVo> comparator = new Comparator<SceneVo>() {
		@Override
		public int compare(SceneVo lhs, SceneVo rhs) {
			// Ascending by order number, so 2 against 5 yields -1 and 2 sorts first; equal numbers
			// give 0.
			return lhs.getOrderNum() > rhs.getOrderNum() ? 1 : (lhs
					.getOrderNum() < rhs.getOrderNum() ? -1 : (lhs
					.getOrderNum() == rhs.getOrderNum() ? 0 : 0));
		}
	};

	public SceneAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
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

	/**
	 * Both fields share one list until a filter result replaces datas; nothing is redrawn here.
	 */
	public void setDatas(List<SceneVo> datas) {
		this.datas = datas;
		this.backups = datas;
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
		convertView = LayoutInflater.from(context).inflate(
				R.layout.gv_item_scene, parent, false);
		TextView item_scene_name = BaseViewHolder.get(convertView,
				R.id.item_scene_name);
		ImageView item_scene_img = BaseViewHolder.get(convertView,
				R.id.item_scene_img);

		SceneVo sceneItem = datas.get(position);
		item_scene_name.setText(sceneItem.getName());

		// Checks the memory cache, then the database by id; a DbException leaves cacheItem null,
		// so the picture is requested from the network.
		SceneVo cacheItem = sceneMap.get(sceneItem.getId());
		if (cacheItem == null) {
			try {
				cacheItem = MyApp.getInstance()
						.getDb()
						.findFirst(
								Selector.from(SceneVo.class).where("id", "=",
										sceneItem.getId()));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		if (cacheItem != null) {
			sceneMap.put(sceneItem.getId(), cacheItem);
			// The stored picture is used only if present and not older than the item's; for
			// example, a stored time of 100 against an item time of 120 triggers a new request.
			if (cacheItem.getPicData() != null
					&& cacheItem.getPicUploadTime() >= sceneItem
							.getPicUploadTime()) {
				Bitmap bitmap;
				try {
					// Keyed by id alone, so the decoded bitmap is reused whenever the time check
					// above passes.
					bitmap = bitmapMap.get(sceneItem.getId());
					if (bitmap == null) {
						bitmap = ImageUtils.base64ToBitmap(cacheItem.getPicData());
						bitmapMap.put(sceneItem.getId(), bitmap);
					}
					item_scene_img.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				requestPic(sceneItem, item_scene_img);
			}
		} else {
			requestPic(sceneItem, item_scene_img);
		}

		return convertView;
	}

	class ViewHolder {
		TextView item_scene_name;
		ImageView item_scene_img;
	}

	private List<SceneVo> dosort(List<SceneVo> datas) {
		// Sorts the given list in place and returns that same list.
		Collections.sort(datas, comparator);
		return datas;
	}

	@Override
	public Filter getFilter() {
		// Created on first use and then reused.
		if (filter == null) {
			filter = new ArrayFilter();
		}
		return filter;
	}

	/**
	 * Filters scenes by tag; the "other" string selects scenes without a tag.
	 */
	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// An empty constraint yields a copy of the whole list, sorted if needSort is set.
			if (constraint == null || constraint.length() == 0) {
				List<SceneVo> list = new ArrayList<SceneVo>(backups);
				if (needSort && !list.isEmpty()) {
					dosort(list);
				}
				results.values = list;
				results.count = list.size();
			} else {
				String prefixString = constraint.toString();
				List<SceneVo> values = new ArrayList<SceneVo>(backups);
				if (needSort && !datas.isEmpty()) {
					dosort(values);
				}

				int count = values.size();
				List<SceneVo> newValues = new ArrayList<SceneVo>(count);
				SceneVo value;
				for (int i = 0; i < count; i++) {
					value = values.get(i);
					String valueText = value.getTag();
					// The localized "other" string keeps only scenes with a null or empty tag; any
					// other constraint needs an exact tag match, so "Bedroom" keeps only scenes
					// tagged exactly "Bedroom".
					if (prefixString.equals(context.getString(R.string.other))) {
						if (valueText == null || valueText.length() == 0) {
							newValues.add(value);
						}
					} else {
						if (prefixString.equals(valueText))
							newValues.add(value);
					}

				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;

		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// noinspection unchecked
			datas = (List<SceneVo>) results.values;
			// An empty result invalidates the data set instead of just reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

	/**
	 * 生成签名
	 */
	private String sign(String token) {
		// MD5 over key, server id and token joined in this order; changing the order changes the
		// hash.
		StringBuilder sb = new StringBuilder();
		sb.append(SnbAppContext.key_v1);
		sb.append(SnbAppContext.id);
		sb.append(token);
		return MD5Utils.md5(sb.toString());
	}

	private void requestPic(SceneVo sceneItem, ImageView target) {
		// A fresh random token for each request is both signed and sent, so each URL differs.
		String token = UUID.randomUUID().toString();
		StringBuffer url = new StringBuffer();
		url.append("http://" + SnbAppContext.host + ":" + SnbAppContext.port)
				.append("/scene/getPic.dhtml?id=" + sceneItem.getId()
						+ "&api=true").append("&sign=" + sign(token))
				.append("&token=" + token)
				.append("&serverId=" + SnbAppContext.id);
		// The target view and both caches go to BaseRequest, and the scene id is passed along to
		// the queue.
		BaseRequest req = new BaseRequest(url.toString(), null, null, target,
				sceneItem, sceneMap, bitmapMap);
		MyApp.getInstance().addToRequestQueue(req, sceneItem.getId());
	}
}
