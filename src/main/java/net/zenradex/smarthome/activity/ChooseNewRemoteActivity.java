/*
 * Menu screen that routes each "add remote" button to the screen that creates that kind of remote.
 * Four buttons share AddRemoteActivity and differ only in the DeviceType name passed as "type".
 * The pair and custom buttons open their own activities. This screen stays on the back stack, so
 * returning from an add screen lands here again.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.DeviceType;

public class ChooseNewRemoteActivity extends BaseActivity{

	@ViewInject(R.id.titleName)
	private TextView titleName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_new_remote);
		ViewUtils.inject(this);
		titleName.setText(R.string.choose);
	}
	
	
	@OnClick({R.id.btn_back,R.id.add_tv_av_remote_btn,R.id.tv_add_ir_ac_remote,R.id.tv_add_central_remote,R.id.tv_pair_remote,R.id.add_rgb_remote_btn,R.id.add_pair_tv_remote_btn,R.id.add_custom_remote_btn})
	public void click(View v) {
		// Each case builds its own intent; btn_back only finishes, so intent stays null there.
		Intent intent=null; 
		switch(v.getId()){
		case R.id.btn_back:
				finish();
			break;
		case R.id.add_tv_av_remote_btn:
			intent = new Intent(ChooseNewRemoteActivity.this, AddRemoteActivity.class);
			// The DeviceType is passed by enum name, a plain string, so AddRemoteActivity has to
			// turn it back into the enum using the same names.
			intent.putExtra("type",DeviceType.VIRTUAL_TV_DVD_REMOTE.name());
			startActivity(intent);
			break;
			case R.id.add_rgb_remote_btn:
			intent = new Intent(ChooseNewRemoteActivity.this, AddRemoteActivity.class);
			intent.putExtra("type",DeviceType.VIRTUAL_RGB_REMOTE.name());
			startActivity(intent);
			break;
			case R.id.add_pair_tv_remote_btn:
				intent = new Intent(ChooseNewRemoteActivity.this,TvPairRemoteActivity.class);
				startActivity(intent);
				break;
			case R.id.add_custom_remote_btn:
				intent = new Intent(ChooseNewRemoteActivity.this,CustomRemoteActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_add_ir_ac_remote:
				intent = new Intent(ChooseNewRemoteActivity.this,AddRemoteActivity.class);
				intent.putExtra("type", DeviceType.VIRTUAL_AIR_REMOTE.name());
				startActivity(intent);
				break;
				
			case R.id.tv_pair_remote:
				intent = new Intent(ChooseNewRemoteActivity.this,AddAirPairRemoteActivity.class);
				// An empty "id" is passed to AddAirPairRemoteActivity.
				intent.putExtra("id","");
				startActivity(intent);
				break;
				
			case R.id.tv_add_central_remote:
				intent = new Intent(ChooseNewRemoteActivity.this,AddRemoteActivity.class);
				intent.putExtra("type",DeviceType.VIRTUAL_CENTRAL_AIR_REMOTE.name());
				startActivity(intent);
				break;
		}
	}
	
}
