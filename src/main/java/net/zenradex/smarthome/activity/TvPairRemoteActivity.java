/*
 * Configures a virtual TV infrared remote by pairing it with a brand's code set. On create,
 * initRemote loads the remote's form data into dataForm and adds default key ways when fewer than
 * three exist, then initViewData shows the name, area, repeater and brand. Tapping a brand in the
 * indexed list builds that brand's model list and, once a repeater is set, opens a bottom popup to
 * step through models, send test codes and confirm with buildRemote. Name, area and repeater are
 * edited through RemoteChooseParamActivity results, save posts the device JSON, and back returns
 * the device to the caller.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.WaveSideBar;
import net.zenradex.smarthome.util.SnbStringUtil;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.Devices;
import net.zenradex.smarthome.vo.FunctionType;
import net.zenradex.smarthome.vo.TvBrandConst;
import net.zenradex.smarthome.vo.VRemoteInitDataForm;

public class TvPairRemoteActivity extends BaseActivity {

	/**
	 * Request codes that onActivityResult uses to tell which chooser screen returned.
	 */
	private static final int REQUEST_NAME = 1001,REQUEST_AREA=1002,REQUEST_REPEATER=1003;
	
	
	@ViewInject(R.id.tv_remote_name)
	private TextView tv_remote_name;
	@ViewInject(R.id.tv_remote_area)
	private TextView tv_remote_area;
	@ViewInject(R.id.tv_remote_repeater)
	private TextView tv_remote_repeater;
	@ViewInject(R.id.air_model_view)
	private TextView air_model_view;
	
	@ViewInject(R.id.rv_tv_brands)
	private RecyclerView rv_tv_brands;
	@ViewInject(R.id.side_bar)
    private WaveSideBar sideBar;
	/**
	 * Filled once in initView; the adapter shows a tag header only at the first item of each run
	 * of equal tags, so headers group correctly only if this list is ordered by tag.
	 */
	private ArrayList<TvBrandConst> brandList = new ArrayList<>();

	private ProgressDialog pd;
	private PopupWindow popupWindow;
	private LinearLayout popupWindowView;
	
	/**
	 * Remote id from the "id" extra, replaced by an empty string when absent, and passed to
	 * initRemote.
	 */
	private String id = "";
	Gson gson = new Gson();
	private Devices repeaterList = null;
	private Device repeater;//中继器

	/**
	 * Brand chosen in selectedBrand, with its model codes as strings in models and the popup's
	 * position in modelIndex, which is reset to 0 on each brand selection.
	 */
	private TvBrandConst tvBrandConst;
	private String[] models = new String[]{};
	private int modelIndex = 0;
	
	/**
	 * Stays null until initRemote succeeds; click and selectedBrand return early while it is null.
	 */
	VRemoteInitDataForm dataForm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		setContentView(R.layout.activity_tv_pair_remote);
		ViewUtils.inject(this);
		// initView must run before initRemote, because it creates the progress dialog that
		// initRemote shows.
		initView();

		id = getIntent().getStringExtra("id");
		if(id == null) id = "";
		
		initRemote();
		
	}
	/**
	 * Builds a new full-screen, focusable popup on each call and stores it in popupWindow, which
	 * cancel and buildRemote dismiss and clear.
	 */
	private void showPairForm(){
		//通过showAtLocation从屏幕底部弹出
		LayoutInflater layoutInflater =(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupWindowView = (LinearLayout) layoutInflater.inflate(R.layout.pair_tv_ir_popupwindow, null);
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		//设置动画效果
		popupWindow.setAnimationStyle(R.style.home_menu_popupAnimation); 
		Button cancelButton = (Button)popupWindowView.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		popupWindowView.findViewById(R.id.next_model_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next wraps around: with 3 models at index 2 it goes to 0 and the label reads
				// "1/3".
				modelIndex++;
				if(modelIndex > models.length-1) modelIndex = 0;
				((TextView)popupWindowView.findViewById(R.id.current_model_view)).setText((modelIndex+1)+"/"+models.length);
			}
		});
		popupWindowView.findViewById(R.id.previous_model_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Previous stops at the first model instead of wrapping.
				modelIndex--;
				if(modelIndex < 0) modelIndex = 0;
				((TextView)popupWindowView.findViewById(R.id.current_model_view)).setText((modelIndex+1)+"/"+models.length);
			}
		});
		popupWindowView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildRemote();
			}
		});
		
		
		((TextView)popupWindowView.findViewById(R.id.current_brand_view)).setText(tvBrandConst.getEnName()+tvBrandConst.getName());
		((TextView)popupWindowView.findViewById(R.id.current_model_view)).setText((modelIndex+1)+"/"+models.length);
		// The brand list serves only as the anchor view; the popup is placed at the bottom of the
		// screen.
		popupWindow.showAtLocation(rv_tv_brands, Gravity.BOTTOM, 0, 0);

		//测试
		testData("6");
	}
	/**
	 * Writes the current model's IR data and index, plus brandName and brandCode extra values,
	 * into the first device way; initViewData then reads brandName back from that same way to show
	 * the chosen brand.
	 */
	private void buildRemote(){
		
		Device remote = dataForm.getDevice();
		remote.setType(DeviceType.VIRTUAL_TV_DVD_REMOTE);
		remote.setFunctionType(FunctionType.TV_PAIR_REMOTE);
		
		DeviceWay deviceWay = remote.getDeviceWayList().get(0);
		deviceWay.setFunctionType(FunctionType.TV_PAIR_REMOTE);
		// The model strings were built from ints in selectedBrand, so parseInt turns them back
		// into the code index passed to getItemData.
		deviceWay.getRemoteKey().setIrData(SnbStringUtil.intArrayToHexString(TvBrandConst.getItemData(Integer.parseInt(models[modelIndex]))));
		deviceWay.getRemoteKey().setIndex(Integer.parseInt(models[modelIndex]));
		deviceWay.getExValues().put("brandName",tvBrandConst.getEnName()+tvBrandConst.getName());
		deviceWay.getExValues().put("brandCode",tvBrandConst.getEnName());
		
		initViewData();
		popupWindow.dismiss();
		popupWindow = null;
	}
	/**
	 * Entry point taking a View whose tag string is the key name sent with the test code.
	 */
	public void testData(View view){
		testData(view.getTag().toString());
	}
	/**
	 * Sends the current model's IR data for one key through the repeater and channel stored in the
	 * remote info; both callbacks are empty, so the result is ignored.
	 */
	private void testData(String key){
		
		short[] sdata= TvBrandConst.getItemData(Integer.parseInt(models[modelIndex]));
		Map<String,Object> test = new HashMap<>();
		test.put("v", "3");
		test.put("action","ON");
		test.put("dataIndex",models[modelIndex]);
		test.put("data",SnbStringUtil.intArrayToHexString(sdata));
		test.put("key", key);
		test.put("repeaterId", dataForm.getDevice().getRemoteInfo().getTvConvertor());
		test.put("channel", dataForm.getDevice().getRemoteInfo().getTvChannel());
		// The function type goes both into the JSON body and as a separate argument to
		// testEmbedIrData.
		test.put("functionType", dataForm.getDevice().getFunctionType().name());
		
		NetManager.getInstance().testEmbedIrData(gson.toJson(test),(String) test.get("functionType"), new OnNetListener() {
			
			@Override
			public void onSuccess(String rt) {
			}
			
			@Override
			public void onFailure(int errorCode) {
			}
		});
		
		
	}
	//brand群点,
	public void selectedBrand(View view){
		// The tag holds the brand's English name and its first character selects the brand map
		// bucket, so a tag "Abc" is looked up under "A" and then matched exactly.
		String filter = (String) view.getTag();
		List<TvBrandConst> brands = TvBrandConst.getBrandMap().get(filter.substring(0, 1));
		if(brands == null){
			return;
		}
		tvBrandConst = null;
		for(TvBrandConst tf : brands){
			if(tf.getEnName().equals(filter)){
				tvBrandConst = tf;
				break;
			}
		}
		// When no brand matches, the method returns with tvBrandConst null and the previous models
		// array left unchanged.
		if(tvBrandConst == null) return;
		modelIndex = 0;
		
		// 跳过第一个元素
		int index = 0;
		List<Integer> modelList = new ArrayList<>();
		for(int model : tvBrandConst.getModels()){
			if(index == 0){
				index++;
				continue;
			}
			modelList.add(model);
		}
		models = new String[modelList.size()];
		index = 0;
		for(int model: modelList){
			models[index] = ""+model;
			index++;
		}
		// The popup needs loaded form data and a repeater id in tvConvertor, which
		// onActivityResult sets from the chosen repeater; without a repeater, a warning toast is
		// shown instead.
		if(dataForm == null) return;
		if(dataForm.getDevice().getRemoteInfo().getTvConvertor().equals("")){
			runOnUiThread(new Runnable() {
				public void run() {
					ToastUtils.showToast(TvPairRemoteActivity.this,getResources().getString(R.string.remote_warning));
				}
			});
			return;
		}
		showPairForm();
	}
	private void initRemote(){
		// The dialog stays up until one of the two callbacks dismisses it.
		pd.show();
		NetManager.getInstance().initRemote(id, DeviceType.VIRTUAL_TV_DVD_REMOTE.name(), new OnNetListener() {

			@Override
			public void onSuccess(String rt) {
				dataForm = gson.fromJson(rt, VRemoteInitDataForm.class);
				dataForm.getDevice().setFunctionType(FunctionType.TV_PAIR_REMOTE);
				// With fewer than three ways, 26 default key ways (16 named keys and the digits 0
				// to 9) are appended to the existing list, each with a new id, the key as name and
				// the mapped number as code string.
				if(dataForm.getDevice().getDeviceWayList().size() < 3){
					Map<String,Integer> ways = new HashMap<>();
					ways.put("OFF",100);
					ways.put("ON",6);
					ways.put("MUTE",7);
					ways.put("MENU",3);
					ways.put("UP",22);
					ways.put("LEFT",23);
					ways.put("RIGHT",24);
					ways.put("DOWN",25);
					ways.put("OK",21);
					ways.put("VOL_PLUS",5);
					ways.put("VOL_SUB",1);
					ways.put("HOME",26);
					ways.put("RETURN",20);
					ways.put("CH_NEXT",2);
					ways.put("CH_PRE",4);
					ways.put("SOURCE",19);
					ways.put("1",8);
					ways.put("2",9);
					ways.put("3",10);
					ways.put("4",11);
					ways.put("5",12);
					ways.put("6",13);
					ways.put("7",14);
					ways.put("8",15);
					ways.put("9",16);
					ways.put("0",18);
					
					// Iteration follows HashMap order, not insertion order, so the order of the
					// added ways is not the order written above.
					for(String key : ways.keySet()){
						DeviceWay deviceWay = new DeviceWay();
						deviceWay.setId(SnbStringUtil.createId());
						deviceWay.setFunctionType(FunctionType.TV_PAIR_REMOTE);
						deviceWay.getRemoteKey().setKey(key);
						deviceWay.setCode(""+ways.get(key));
						deviceWay.setName(key);
						dataForm.getDevice().addDeviceWay(deviceWay);
					}		
				}		
				initViewData();
				pd.dismiss();	
			}

			@Override
			public void onFailure(int errorCode) {
				pd.dismiss();
				
			}
		});
		
	}
	/**
	 * Copies dataForm's device into the labels; it is called after loading and again after
	 * buildRemote so the brand label refreshes.
	 */
	private void initViewData(){
		Device remote = dataForm.getDevice();
		
		tv_remote_name.setText(remote.getName());
		String area = remote.getGroupName();
		// The stored sentinel "area:unknown" is shown as the localized "other" text;
		// onActivityResult maps it back before storing.
		if(area.equals("area:unknown")) area = getString(R.string.other);
		tv_remote_area.setText(area);
		
		
		// The repeater label is set only when a repeater's id equals the remote's tvConvertor;
		// otherwise it keeps its previous text.
		for(Device repeater : dataForm.getRepeaters()){
			if(repeater.getId().equals(dataForm.getDevice().getRemoteInfo().getTvConvertor())){
				this.repeater = repeater;
				tv_remote_repeater.setText(this.repeater.getName());
				break;
			}
			
		}
		
		remote.setType(DeviceType.VIRTUAL_TV_DVD_REMOTE);
		DeviceWay deviceWay = remote.getDeviceWayList().get(0);
		String brandName = deviceWay.getExValues().get("brandName");
		// No brand has been paired yet while the first way has no brandName extra value, so the
		// brand label is left as it is.
		if(brandName == null) return;
		air_model_view.setText(brandName);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 区分来自某个页面的返回结果
		if (resultCode == RESULT_OK && requestCode == REQUEST_NAME) {
			String name = data.getStringExtra("value");
			tv_remote_name.setText(name);
			if (dataForm != null) {
				dataForm.getDevice().setName(name);
			}
		}else if (resultCode == RESULT_OK && requestCode == REQUEST_AREA) {
			String area = data.getStringExtra("value");
			tv_remote_area.setText(area);
			if (dataForm != null) {
				// Turns the localized "other" back into "area:unknown" so the stored group name
				// matches what initViewData expects.
				if(area.equals(getString(R.string.other))) area = "area:unknown";
				dataForm.getDevice().setGroupName(area);
			}
		}else if (resultCode == RESULT_OK && requestCode == REQUEST_REPEATER) {
			String repeaterName = data.getStringExtra("value");
			tv_remote_repeater.setText(repeaterName);
			Device repeater = (Device) data.getSerializableExtra("device");
			if(repeater != null){
				this.repeater = repeater;
			}
			// The repeater's id and TV channel are copied into the remote info; testData sends
			// these values and selectedBrand checks the id.
			if(repeater != null){
				if (dataForm != null) {
					dataForm.getDevice().getRemoteInfo().setTvConvertor(repeater.getId());
					dataForm.getDevice().getRemoteInfo().setTvChannel(repeater.getRemoteInfo().getTvChannel());
				}
			}
		}
	}
	@OnClick({R.id.btn_back,R.id.btn_save,R.id.layout_remote_repeater,R.id.tv_remote_name,R.id.layout_remote_area})
	public void click(View view){
		// Save, area and repeater need loaded form data; back without it just finishes without
		// setting a result.
		switch (view.getId()) {
			case R.id.btn_save:
				if (dataForm == null) {
					return;
				}
				saveRemote();
			break;
			case R.id.btn_back:
				if (dataForm == null) {
					finish();
					break;
				}
				goBack(dataForm.getDevice());
			break;
			case R.id.tv_remote_name:
				Intent intent = new Intent(this, RemoteChooseParamActivity.class);
				intent.putExtra("title", getString(R.string.remote_name));
				intent.putExtra("value", tv_remote_name.getText().toString());
				startActivityForResult(intent, REQUEST_NAME);
				break;
			case R.id.layout_remote_area:
				if (dataForm == null) {
					return;
				}
				if (repeaterList == null) {
					repeaterList = new Devices();
				}
				Intent intent2 = new Intent(this, RemoteChooseParamActivity.class);
				intent2.putExtra("title", getString(R.string.remote_area));
				intent2.putExtra("value", tv_remote_area.getText().toString());
				if(dataForm.getDevice() != null){
					intent2.putExtra("areas", (ArrayList)dataForm.getAreas());
				}
				startActivityForResult(intent2, REQUEST_AREA);
			break;
			case R.id.layout_remote_repeater:
				if (dataForm == null) {
					return;
				}
				// Wraps the repeaters from dataForm in a Devices object so they can travel as one
				// extra to the chooser.
				Devices repeaters = new Devices();
				repeaters.setDevices(dataForm.getRepeaters());
				Intent intent3 = new Intent(this, RemoteChooseParamActivity.class);
				intent3.putExtra("title", getString(R.string.remote_repeater));
				intent3.putExtra("value", tv_remote_repeater.getText().toString());
				intent3.putExtra("devices", repeaters);
				intent3.putExtra("type", DeviceType.VIRTUAL_TV_DVD_REMOTE);
				intent3.putExtra("remote", dataForm.getDevice());
				startActivityForResult(intent3, REQUEST_REPEATER);
			break;
			default:
				break;
			}
	}
	/**
	 * Posts the whole device as JSON; the success toast is posted with runOnUiThread, and the
	 * progress dialog is dismissed on either outcome.
	 */
	private void saveRemote() {
		showProgressDialog();
		String rq = gson.toJson(dataForm.getDevice());
		NetManager.getInstance().saveDeviceSettting(new OnNetListener() {

			@Override
			public void onSuccess(String rt) {
				dismissProgressDialog();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ToastUtils.showToast(TvPairRemoteActivity.this.context, getString(R.string.save_succeed));
					}
				});
				
			}

			@Override
			public void onFailure(int errorCode) {
				dismissProgressDialog();
			}
		}, rq);
	}
	/**
	 * Returns the edited device under "editDevice" with RESULT_OK to the caller.
	 */
	private void goBack(Device remote) {
		Intent intent = new Intent();
		intent.putExtra("editDevice", remote);
		setResult(RESULT_OK, intent);	
		this.finish();
	}
	private void initView() {
		
		final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_tv_brands.setLayoutManager(manager);
        brandList.addAll(TvBrandConst.getBrandList());
        rv_tv_brands.setAdapter(new TvBrandAdapter(brandList));

        // Scrolls to the first brand whose tag equals the touched index letter and does nothing
        // when none matches.
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                for (int i = 0; i < brandList.size(); i++) {
                    if (brandList.get(i).getTag().equals(index)) {
                        manager.scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }
        });
        
        // Non-cancelable, so the screen stays blocked until a network callback dismisses the
        // dialog.
        pd = new ProgressDialog(this);
  		pd.setMessage(getString(R.string.loadingText));
  		pd.setCancelable(false);
	}
	/**
	 * Binds each brand row and routes taps to selectedBrand through the row's tag.
	 */
	public class TvBrandAdapter extends RecyclerView.Adapter<TvBrandAdapter.TvBrandsViewHolder> {

        private List<TvBrandConst> brands;

        public TvBrandAdapter(List<TvBrandConst> items) {
            this.brands = items;
        }

        @Override
        public TvBrandsViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view = LayoutInflater.from(TvPairRemoteActivity.this).inflate(R.layout.item_pair_remote, viewGroup, false);
            return new TvBrandsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TvBrandsViewHolder holder, int position) {

            TvBrandConst item = brands.get(position);

            // A header shows only when the tag differs from the previous row's tag, so each tag
            // run shows a single letter heading.
            if (position != 0 && brands.get(position - 1).getTag().equals(item.getTag())) {
                holder.tvIndex.setVisibility(View.GONE);

            } else {
                holder.tvIndex.setVisibility(View.VISIBLE);
                holder.tvIndex.setText(item.getTag());
            }

            holder.tvName.setText(item.getName()+"/"+item.getEnName());
            final View itemNameLayout = holder.itemView.findViewById(R.id.item_name_layout);
            // The English name becomes the tag that selectedBrand uses for both the map lookup and
            // the exact match; the listener is set again on each bind because views are recycled.
            itemNameLayout.setTag(item.getEnName());
            itemNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedBrand(itemNameLayout);
                }
            });
        }

        @Override
        public int getItemCount() {
            return brands.size();
        }

        class TvBrandsViewHolder extends RecyclerView.ViewHolder {

            public TextView tvIndex;
            public TextView tvName;

            public TvBrandsViewHolder(View itemView) {
                super(itemView);
                tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
    
}
