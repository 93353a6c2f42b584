/*
 * Lists the numbered keys of one keypad device in one of two modes, chosen by the activity's
 * isAllAF. In that mode a key is ticked when the edited scene's relKeyPads hold its keypad MAC and
 * key number. Tapping a key adds that pair if it is absent, then finishes with RESULT_OK. In the
 * other mode each key shows an arrow, and a tap opens SceneDownloadActivity for that key with
 * request code 1. Key numbers are the row's 1-based position as a string.
 */
package net.zenradex.smarthome.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.SceneDownloadActivity;
import net.zenradex.smarthome.activity.SceneEditActivity;
import net.zenradex.smarthome.activity.SceneRemotesWayActivity;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.FunctionType;
import net.zenradex.smarthome.vo.KeypadItem;
import net.zenradex.smarthome.vo.RelKeyPadVO;

public class SceneRemotesWayAdapter extends BaseAdapter {
	private SceneRemotesWayActivity context;
	private Device device;
	private List<DeviceWay> datas;
	
	public SceneRemotesWayAdapter(SceneRemotesWayActivity context,Device device){
		this.context = context;
		this.device = device;
	}
	
	@Override
	public int getCount() {
		return datas == null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setDatas(List<DeviceWay> datas){
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		TextView txt_title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
			// Inflated anew on every call, so a tick or arrow drawable from an earlier row never
			// lingers.
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_scene_remotesway, parent,false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			
		DeviceWay dw = datas.get(position);
		// Starts true but only matters in the isAllAF branch, where it is reset and recomputed.
		boolean isSelect = true;
		String title = "";
		// Default title is the 1-based position plus the key string; an ASR remote shows the way's
		// own name instead.
		title = (position+1)+context.getString(R.string.key);
		//ASR遥控则显示按键名称
		if(device.getFunctionType().equals(FunctionType.ASR_REMOTE)){
			title = dw.getName();
		}
		//如果被选中了，在名字的后面加上[->XXX]
		//如果这个功能按键有选中
		String keyNum = String.valueOf(position+1);
		// Only the first check item's scene name is appended, giving a title such as the key label
		// followed by "[->" + scene name + "]".
		if(dw.getKeypad().getCheckItemList() != null && dw.getKeypad().getCheckItemList().size()>0){
			for (KeypadItem temp : dw.getKeypad().getCheckItemList()) {
				title += "[->"+temp.getSceneName()+"]";
				break;
			}
		}
		if (context.isAllAF()) {
			List<RelKeyPadVO> relKeyPads = SceneEditActivity.scene.getScene().getRelKeyPads();
			isSelect = false;
			String keypadMac = device.getMac();
			for (RelKeyPadVO vo : relKeyPads) {
				// A key is ticked when a relation with this device's MAC has the same key number;
				// for row index 1 that number is "2".
				if (vo.getRelKeyboardMac().equals(keypadMac)&&vo.getRelKey().equals(keyNum)) {
					isSelect = true;
				}
			}
			if(isSelect){	//场景已关联此键盘的这个按键则打勾
				Drawable drawable = context.getResources().getDrawable(R.drawable.com_selected_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()-10);
				viewHolder.txt_title.setCompoundDrawables(null, null, drawable,null);
			}
		}else{
			Drawable drawable = context.getResources().getDrawable(R.drawable.arrow_gray_right);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()-10);
			viewHolder.txt_title.setCompoundDrawables(null, null, drawable,null);
		}
		viewHolder.txt_title.setText(title);
		// The tag carries the numeric key label (never the ASR way name), the way, the device id
		// and the key number to the click handler.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("name", (position+1)+context.getString(R.string.key));
		map.put("way", dw);
		map.put("deviceid", device.getId());
		map.put("key",String.valueOf(position+1));
		viewHolder.txt_title.setTag(map);
		viewHolder.txt_title.setOnClickListener(new View.OnClickListener() {//点击功能键
			
			@Override
			public void onClick(View v) {
				Map<String,Object> map = (Map<String,Object>)v.getTag();
				DeviceWay tag = (DeviceWay) map.get("way");
				String title = map.get("name").toString();
				String keynum = map.get("key").toString();
				String deviceid = map.get("deviceid").toString();
				String keypadMac = device.getMac();
				if (context.isAllAF()) {
					List<RelKeyPadVO> relKeyPads = SceneEditActivity.scene.getScene().getRelKeyPads();
					boolean isExist = false;
					// Scans every relation without stopping early; one match is enough to skip
					// adding a duplicate.
					for(int i = relKeyPads.size()-1;i>=0;i--){	//已存在此按键则不重复添加
						RelKeyPadVO vo = relKeyPads.get(i);
						if(vo.getRelKeyboardMac().equals(keypadMac)&&vo.getRelKey().equals(keynum))
							isExist = true;
					}
					if(!isExist){
						RelKeyPadVO relKeyPadVO =new RelKeyPadVO();
						relKeyPadVO.setRelKey(keynum);
						relKeyPadVO.setRelKeyboardMac(keypadMac);
						// Adds to the list held by the shared scene object, so
						// SceneEditActivity.scene sees the new relation after this screen
						// finishes.
						relKeyPads.add(relKeyPadVO);
					}
					Intent intent = new Intent();
					intent.putExtra("isAllAF", true);
					context.setResult(Activity.RESULT_OK,intent);
					context.finish();
				}else{
					// Passes the numeric key label as the title, with the way id, keypad MAC, key
					// number and device id, for the download screen to use.
					Intent intent = new Intent(context, SceneDownloadActivity.class);//跳转到设备下装
					intent.putExtra("title", title);
					intent.putExtra("wayid", tag.getId());
					intent.putExtra("keypadMac", device.getMac());
					intent.putExtra("key", keynum);
					intent.putExtra("deviceid", deviceid);
					context.startActivityForResult(intent, 1);
				}
			}
		});
		return convertView;
	}
}
