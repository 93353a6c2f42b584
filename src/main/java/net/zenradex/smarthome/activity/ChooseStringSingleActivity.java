/*
 * Single-choice list picker: the caller passes the options in "strings", a "title" and an optional
 * preselected "pos". On save it returns the chosen text and its index with RESULT_OK.
 */
package net.zenradex.smarthome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import net.zenradex.smarthome.R;

public class ChooseStringSingleActivity extends BaseActivity {

	@ViewInject(R.id.titleName)
	private TextView titleName;
	
	@ViewInject(R.id.listView)
	private ListView listView;
	
	private ArrayList<String> strings;
	private int pos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_repeater_param);
		ViewUtils.inject(this);
		
		strings = getIntent().getStringArrayListExtra("strings");
		String title = getIntent().getStringExtra("title");
		// -1 means no preselection; the check below also skips any index past the end of the list.
		pos = getIntent().getIntExtra("pos", -1);
		
		
		titleName.setText(title);
		
		if  (strings != null) {
			listView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, strings));
		}
		
		if  (pos != -1 && pos < strings.size()) {
			listView.setItemChecked(pos, true);
		}
	}
	
	
	@OnClick({R.id.btn_back,R.id.btn_save})
	public void click(View v) {
		switch(v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			
			// Reads the currently ticked row, which may differ from the preselected pos field it
			// shadows.
			int pos = listView.getCheckedItemPosition();
			if ( -1 != pos ){
				// Reuses the launching intent as the result, so the caller gets its own extras
				// back together with "choose" and "position". If nothing is ticked, no result is
				// set and the caller sees RESULT_CANCELED.
				Intent intent = getIntent();
				intent.putExtra("choose", strings.get(pos));
				intent.putExtra("position", pos);
				setResult(Activity.RESULT_OK,intent);
			}
			
			finish();
			break;
		}
	}
}
