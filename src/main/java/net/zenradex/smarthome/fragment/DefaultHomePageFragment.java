/*
 * Builds the home screen's fixed grid of eleven feature tiles and opens a matching activity when
 * one is tapped. onViewCreated injects the grid view, fills itemList with a title, url and icon
 * for each tile, gives the list to HomeAdapter, and then sets a click listener. The listener picks
 * its target by grid position alone, so the order in which tiles are added must stay in step with
 * the switch cases. Device-list tiles pass a type filter and the tile's title to
 * LcssDevListActivity as intent extras.
 */
package net.zenradex.smarthome.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.AiqActivity;
import net.zenradex.smarthome.activity.AirConditionRemoteListActivity;
import net.zenradex.smarthome.activity.BgmPlayActivity;
import net.zenradex.smarthome.activity.LcssDevListActivity;
import net.zenradex.smarthome.activity.SceneActivity;
import net.zenradex.smarthome.activity.TvDvdRemoteActivity;
import net.zenradex.smarthome.adapter.HomeAdapter;
import net.zenradex.smarthome.bean.HomeItem;
import net.zenradex.smarthome.camera.CameraActivity;
import net.zenradex.smarthome.ui.LineGridView;
import net.zenradex.smarthome.vo.DeviceType;

public class DefaultHomePageFragment extends Fragment{
	@ViewInject(R.id.itemGrid)
	private LineGridView itemGrid;
	private HomeAdapter adapter;
	/**
	 * A field rather than a local, so the click listener can read titles from it; because it
	 * outlives a single view, onViewCreated clears it before refilling.
	 */
	private List<HomeItem> itemList = new ArrayList<HomeItem>();
	public DefaultHomePageFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself; attaching it here as well would add it twice.
		View rootView = inflater.inflate(
				R.layout.fragment_default_home_page, container, false);

		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before itemGrid is touched: xUtils fills the @ViewInject field from this view,
		// and itemGrid is null until then.
		ViewUtils.inject(this, view);
		// onViewCreated runs again whenever the view is recreated, for example when the fragment
		// returns from the back stack; without clearing, all eleven tiles would be appended a
		// second time.
		itemList.clear();
		HomeItem item = null;
		//名字+图片
		item = new HomeItem();
		item.setTitleName(getString(R.string.light));
		// Navigation below is decided by the tile's position, not by this url string.
		item.setUrl("&gotoPage=/front_dev_list.html?cur_type=SWITCH,DIMMER");
		item.setResId(R.drawable.light);
		itemList.add(item);
		item = new HomeItem();
		item.setTitleName(getString(R.string.condition));
		item.setUrl("&gotoPage=/front_scenes.html");
		item.setResId(R.drawable.condition);
		itemList.add(item);
		item = new HomeItem();
		item.setTitleName(getString(R.string.air_condition));
		item.setUrl("&gotoPage=/front_air_remote.html");
		item.setResId(R.drawable.air_condition);
		itemList.add(item);
		item = new HomeItem();
		item.setTitleName(getString(R.string.curtain));
		item.setUrl("&gotoPage=/front_dev_list.html?cur_type=CURTAIN");
		item.setResId(R.drawable.curtain);
		itemList.add(item);
		item = new HomeItem();
		item.setTitleName(getString(R.string.tvav));
		item.setUrl("&gotoPage=/front_tv_remote.html");
		item.setResId(R.drawable.tvav);
		itemList.add(item);
		item = new HomeItem();
		item.setTitleName(getString(R.string.socket));
		item.setUrl("&gotoPage=/front_dev_list.html?cur_type=SOCKET");
		item.setResId(R.drawable.socket);
		itemList.add(item);
		item = new HomeItem();
		item.setTitleName(getString(R.string.fingerprint));
		item.setUrl("&gotoPage=/lock_list.html");
		item.setResId(R.drawable.fingerprint);
		itemList.add(item);
		item = new HomeItem();
		item.setTitleName(getString(R.string.camera));
		item.setUrl("&gotoPage=/front_camera_list.html");
		item.setResId(R.drawable.camera);
		itemList.add(item);
		item = new HomeItem();
		item.setTitleName(getString(R.string.security));
		item.setUrl("&gotoPage=/front_dev_list.html?cur_type=SENSOR,ALARM");
		item.setResId(R.drawable.security);
		itemList.add(item);
		item = new HomeItem();
		item.setTitleName(getString(R.string.home_indoor));
		// The indoor and music tiles have an empty url; they are positions 9 and 10 and open
		// AiqActivity and BgmPlayActivity.
		item.setUrl("");
		item.setResId(R.drawable.home_indoor);
		itemList.add(item);
		item = new HomeItem();
		item.setTitleName(getString(R.string.home_music));
		item.setUrl("");
		item.setResId(R.drawable.home_music);
		itemList.add(item);
		
		// The adapter receives the grid as well as the list; the list instance is shared, so any
		// later change to itemList is seen by the adapter.
		adapter = new HomeAdapter(getContext(),itemGrid,itemList);
		itemGrid.setAdapter(adapter);
		// Captured once so the anonymous listener can use it; it is the context the fragment had
		// when the view was created.
		final Context context =getContext();
		itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 10 match the tiles in the order they were added above; any other
				// position matches no case and nothing starts.
				switch(position){
				case 0:
					Intent intent = new Intent(context,LcssDevListActivity.class);
					// Several types go in one comma-separated string, the same form as the url's
					// cur_type; this one also names VIRTUAL_RGB_REMOTE and RGB.
					intent.putExtra("type", "SWITCH,DIMMER,VIRTUAL_RGB_REMOTE,RGB");
					// The title is read back from itemList at the same position, so it is the
					// localized string that was set for this tile.
					intent.putExtra("titleName", itemList.get(position).getTitleName());
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(context,SceneActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(context,AirConditionRemoteListActivity.class);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(context,LcssDevListActivity.class);
					intent.putExtra("type", "CURTAIN");
					intent.putExtra("titleName", itemList.get(position).getTitleName());
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(context,TvDvdRemoteActivity.class);
					startActivity(intent);
					break;
				case 5:
					intent = new Intent(context,LcssDevListActivity.class);
					// name() gives the constant's identifier, so DeviceType.SOCKET yields
					// "SOCKET", the same plain form as the literal types in the other cases.
					intent.putExtra("type", DeviceType.SOCKET.name());
					intent.putExtra("titleName", itemList.get(position).getTitleName());
					startActivity(intent);
					break;
				case 6:
					intent = new Intent(context,LcssDevListActivity.class);
					intent.putExtra("type", DeviceType.FINGERPRINT_LOCK.name());
					intent.putExtra("titleName", itemList.get(position).getTitleName());
					startActivity(intent);
					break;
				case 7:
					intent = new Intent(context,CameraActivity.class);
					startActivity(intent);
					break;
				case 8:
					intent = new Intent(context,LcssDevListActivity.class);
					intent.putExtra("type", "SENSOR,ALARM");
					intent.putExtra("titleName", itemList.get(position).getTitleName());
					startActivity(intent);
					break;
				case 9:
					intent = new Intent(context,AiqActivity.class);
					startActivity(intent);
					break;
				case 10:
					intent = new Intent(context,BgmPlayActivity.class);
					startActivity(intent);
					break;
				
				
				
				}
			}
		});
	}
	

}
