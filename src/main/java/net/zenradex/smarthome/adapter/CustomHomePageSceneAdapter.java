/*
 * Shows scene tiles with a name and a picture, passing clicks and long clicks to a registered
 * listener. The picture is resolved in three tiers: the in-memory bitmapMap keyed by scene id,
 * then the SceneVo row in the local database compared by picUploadTime, then an HTTP GET that
 * returns the image as base64. A server reply is written to bitmapMap and to the database, so
 * later binds stop at the first or second tier. The image view's tag holds the scene id so that a
 * late reply only paints a view that still shows that scene.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.callback.ShortOnClickAndLongOnClickListener;
import net.zenradex.smarthome.util.ImageUtils;
import net.zenradex.smarthome.util.MD5Utils;
import net.zenradex.smarthome.vo.SceneVo;

public class CustomHomePageSceneAdapter extends RecyclerView.Adapter{
	String TAG=CustomHomePageSceneAdapter.class.getSimpleName();
	public Context mContext;  
	private LayoutInflater mInflater;
	private List<SceneVo> scenes;
	/**
	 * Entries, including the default bitmap for scenes without a picture, let later binds skip
	 * both the database and the network.
	 */
	public Map<String,Bitmap> bitmapMap=new HashMap<String, Bitmap>();//场景图
	private   ShortOnClickAndLongOnClickListener  mOnClickListener;
	
	public CustomHomePageSceneAdapter(Context context,List<SceneVo> scenes){
		this.mContext=context;
		this.scenes=scenes;
		mInflater = LayoutInflater.from(mContext);
	}
	public void registerOnClickListener(ShortOnClickAndLongOnClickListener listener) {  
		mOnClickListener =listener;
	} 
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		View view = mInflater.inflate(
                R.layout.custom_home_page_scene_item, null);  
        return new CustomHomePageViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder arg0, int index) {
		CustomHomePageViewHolder holder=(CustomHomePageViewHolder) arg0;
		final SceneVo sceneVo=scenes.get(index);
		holder.tv_name.setText(sceneVo.getName()+"");
		holder.ll_content_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnClickListener!=null){
					mOnClickListener.shortOnClick(sceneVo);
				}
			}
		});
		holder.ll_content_view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(mOnClickListener!=null){
					mOnClickListener.longOnClick(sceneVo);
				}
				// Returning true consumes the long press, so no click fires after it.
				return true;
			}
		});
		// Set before any async load starts; onResponse compares it with the scene id to detect
		// that the view was rebound to another scene.
		holder.image.setTag(sceneVo.getId());
		final Bitmap bitmap = bitmapMap.get(sceneVo.getId());
		if(bitmap!=null){//如果内存含有该图片的bitmap，直接展示
			holder.image.setImageBitmap(bitmap);
		}else{
			SceneVo scene=null;
			try {
				scene = (SceneVo)MyApp.getInstance().getDb().findFirst(Selector.from(SceneVo.class).where("id","=",sceneVo.getId()));
				if(scene!=null){
					// Example: stored time 100 and server time 200 means a refetch; a stored time
					// of 200 or more uses the stored data.
					if(scene.getPicUploadTime()<sceneVo.getPicUploadTime()){//数据库时间小于后台返回的uploadTime，重新获取
						getSceneIcon(sceneVo,holder.image);
					}else if(TextUtils.isEmpty(scene.getPicData())){
						Drawable drawable= mContext.getResources().getDrawable(R.drawable.cstom_scen_image);
						BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;  
						Bitmap defaultbitmap = bitmapDrawable.getBitmap();//默认显示			
						holder.image.setImageBitmap(defaultbitmap);
						bitmapMap.put(sceneVo.getId(), defaultbitmap);
					}else{//直接展示从数据库从b64编码回去图片显示
						// Decodes the stored base64 text into the view and into the cache.
						holder.image.setImageBitmap(ImageUtils.base64ToBitmap(scene.getPicData()));
						bitmapMap.put(sceneVo.getId(), ImageUtils.base64ToBitmap(scene.getPicData()));
					}
				}else{//向后台请求数据 ，保存进内存bitmapMap ,数据库
					getSceneIcon(sceneVo,holder.image);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}
	@Override
	public int getItemCount() {
		return scenes.size();
	}
	class CustomHomePageViewHolder extends RecyclerView.ViewHolder{
		LinearLayout ll_content_view;
		 ImageView image;
		 TextView tv_name;
		public CustomHomePageViewHolder(View arg0) {
			super(arg0);
			tv_name=(TextView) arg0.findViewById(R.id.tv_name);
			ll_content_view=(LinearLayout) arg0.findViewById(R.id.ll_content_view);
			image=(ImageView) arg0.findViewById(R.id.image);
		}

	}
	/**
	 * The MD5 covers key_v1, the server id and the per-request token, and it is sent together with
	 * that token.
	 */
	private String sign(String token){
        return MD5Utils.md5(SnbAppContext.key_v1+SnbAppContext.id+token);
    }
	private void getSceneIcon(final SceneVo scene,final ImageView image){
        // The default image is shown while the request is pending.
        image.setImageResource(R.drawable.cstom_scen_image);
        final String token=UUID.randomUUID().toString();
        StringBuffer sb=new StringBuffer("http://"+SnbAppContext.host+":"+SnbAppContext.port);
        sb.append("/scene/getPic.dhtml?id="+scene.getId()+"&api=true");
        sb.append("&sign="+sign(token)).append("&token="+token).append("&serverId="+SnbAppContext.id);
		StringRequest request = new StringRequest(Request.Method.GET, sb.toString(), new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "response"+response);
				// When false, the view now belongs to another scene, so only the cache and
				// database are updated.
				boolean current=TextUtils.equals(scene.getId(), (CharSequence) image.getTag());
				try {
					// An empty reply still caches the default image and stores the empty string,
					// so a later bind with the same upload time takes the default-image branch.
					if(TextUtils.isEmpty(response)){
						Drawable drawable= mContext.getResources().getDrawable(R.drawable.cstom_scen_image);
						BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;  
						Bitmap bitmap = bitmapDrawable.getBitmap();//默认显示			
						if(current) image.setImageBitmap(bitmap);
						bitmapMap.put(scene.getId(), bitmap);
					}else{
						if(current) image.setImageBitmap(ImageUtils.base64ToBitmap(response));
						bitmapMap.put(scene.getId(), ImageUtils.base64ToBitmap(response));
					}
					SceneVo sceneVo = (SceneVo)MyApp.getInstance().getDb().findFirst(Selector.from(SceneVo.class).where("id","=",scene.getId()));
					// An existing row gets the server's upload time and the new data. With no row,
					// the scene from the server list, already carrying that upload time, is saved
					// with the data.
					if(sceneVo!=null){
						sceneVo.setPicUploadTime(scene.getPicUploadTime());
						sceneVo.setPicData(response);
						MyApp.getInstance().getDb().saveOrUpdate(sceneVo);
					}else{
						scene.setPicData(response);
						MyApp.getInstance().getDb().saveBindingId(scene);//保存进数据库
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On failure nothing is cached, so the placeholder stays and the next bind of this
				// scene requests again.
				arg0.printStackTrace();
			}
		});

		MyApp.getInstance().addToRequestQueue(request, scene.getId());
	}
}
