/*
 * Renders each entry of showData as one home-page row, where a Device entry becomes a device card
 * and any other entry is treated as a list of scenes. Every bind builds a new
 * CustomHomePageManager over the holder's RecyclerView and LinearLayout, prepares the scene view
 * and the page's devices, clears the previous content and then binds the row's element. Short
 * clicks from the manager are passed to the listener registered through
 * registerSceneOnClickListener, and long clicks are dropped.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.callback.ShortOnClickAndLongOnClickListener;
import net.zenradex.smarthome.customemanager.CustomHomePageManager;
import net.zenradex.smarthome.vo.CustomPage;
import net.zenradex.smarthome.vo.Device;

public class CustomHomePageAdapter extends RecyclerView.Adapter{
	public Context mContext;  
	private LayoutInflater mInflater;
	/**
	 * Supplies the device list given to the manager on every bind.
	 */
	CustomPage customPage;
	private List<Object> showData;//首页场景，设备分组数据
	/**
	 * May stay null; the bound callbacks read this field at click time, so a listener registered
	 * after binding still receives clicks.
	 */
	private   ShortOnClickAndLongOnClickListener mOnClickListener;
	
	public CustomHomePageAdapter(Context context,List<Object> showData,CustomPage customPage){
		this.mContext=context;
		this.showData=showData;
		this.customPage=customPage;
		mInflater = LayoutInflater.from(mContext);
	}
	/**
	 * 场景，和设备点击事件
	 * @param listener
	 */
	public void registerSceneOnClickListener(  
			ShortOnClickAndLongOnClickListener listener) {  
		mOnClickListener =listener;
	} 
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		View view = mInflater.inflate(
                R.layout.custom_home_page_item, null);  
        return new CustomHomePageViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder arg0, int index) {
		CustomHomePageViewHolder holder=(CustomHomePageViewHolder) arg0;
		//场景
		final CustomHomePageManager customHomePageManager=new CustomHomePageManager(holder.recycler_view, holder.ll_content_view,mContext);
		customHomePageManager.initSceneView();
		//设备
		customHomePageManager.initDevices(customPage.getDevices());
		// Clears views left by an earlier bind of this recycled holder before the new element is
		// added.
		holder.ll_content_view.removeAllViews();//移除所有view
		customHomePageManager.customeHomepageCameraManagerList.clear();
		Object object=showData.get(index);
		// Any element that is not a Device is cast to a raw List of scenes, so showData may only
		// hold those two kinds.
		if(object instanceof Device){
			// The separator line is hidden for device rows and shown for scene rows.
			holder.view_line.setVisibility(View.GONE);
			customHomePageManager.bindDeviceView((Device)object);
		}else{
			holder.view_line.setVisibility(View.VISIBLE);
			customHomePageManager.bindSceneView((List)object);
		}
		// The long-click body is empty, so long presses on scenes or devices go nowhere from this
		// adapter.
		customHomePageManager.registerSceneOnClickListener(new ShortOnClickAndLongOnClickListener() {
			
			@Override
			public void shortOnClick(Object object) {
				if(mOnClickListener!=null) mOnClickListener.shortOnClick(object);
				
			}
			
			@Override
			public void longOnClick(Object object) {
				
			}
		});
	}
	@Override
	public int getItemCount() {
		return showData.size();
	}
	public class CustomHomePageViewHolder extends RecyclerView.ViewHolder{
		LinearLayout ll_content_view;
		RecyclerView recycler_view;
		View view_line;
		public CustomHomePageViewHolder(View arg0) {
			super(arg0);
			ll_content_view=(LinearLayout) arg0.findViewById(R.id.ll_content_view);
			recycler_view=(RecyclerView)arg0.findViewById(R.id.recycler_view);
			view_line=arg0.findViewById(R.id.view_line);
		}
		
	}
	

}
