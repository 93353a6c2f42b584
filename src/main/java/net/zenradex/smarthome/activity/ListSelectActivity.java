/*
 * Shows a list of name/value pairs passed in through intent extras and returns the value of the
 * row the user taps as the activity result. onCreate builds one map per row from the parallel
 * "name" and "value" lists and gives them, the "selects" list and the shared click listener to
 * ListSelectAdapter. The listener reads the tapped row's map from the view tag, puts its "value"
 * into the result intent and finishes.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.ListSelectAdapter;

public class ListSelectActivity extends BaseActivity {

	private ListView listView;

	private ListSelectAdapter adapter;

	private List<Map> datas;

	private TextView titleName;

	private String id;

	private List<String> selects;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		setContentView(R.layout.activity_list_select);

		try{
			findView();
			String title = getIntent().getStringExtra("title");
			titleName.setText(title);
			id=getIntent().getStringExtra("id");
			selects=getIntent().getStringArrayListExtra("selects");
			List<String> name=getIntent().getStringArrayListExtra("name");
			List<String> value=getIntent().getStringArrayListExtra("value");
			datas=new ArrayList<Map>();
			// Rows pair the two lists by index, so "value" must have at least as many entries as
			// "name"; for example names [Off, On] with values [0, 1] give {name=Off, value=0} and
			// {name=On, value=1}. A missing "name" extra or a shorter "value" list throws inside
			// the try, so the stack trace is printed and the list gets no adapter.
			for(int i=0;i<name.size();i++){
				String n=name.get(i);
				String v=value.get(i);
				Map map=new HashMap<>();
				map.put("name",n);
				map.put("value",v);
				datas.add(map);
			}
			selects=getIntent().getStringArrayListExtra("selects");
			adapter = new ListSelectAdapter(ListSelectActivity.this,
					datas,clickItem,selects);
			listView.setAdapter(adapter);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Field initializers run before onCreate, so this listener already exists when it is handed to
	 * the adapter. The tapped view's tag must be a row map; a missing "value" is returned as an
	 * empty string.
	 */
	private View.OnClickListener clickItem = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Map dic= (Map) v.getTag();
			String value=dic.get("value")==null?"":dic.get("value").toString();
			Intent intent = new Intent();
			intent.putExtra("value", value);
			setResult(RESULT_OK, intent);
			finish();
		}

	};


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void findView() {
		Button back = (Button) findViewById(R.id.back_btn);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}

			});
		}
		titleName = (TextView) findViewById(R.id.titleName);
		TextView save = (TextView) findViewById(R.id.lvSave);
		if (save != null) {
			save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returns RESULT_OK with no "value" extra, so the caller cannot tell which
					// row, if any, was chosen.
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}

			});
		}

		listView = (ListView) findViewById(R.id.listView);
	}


}
