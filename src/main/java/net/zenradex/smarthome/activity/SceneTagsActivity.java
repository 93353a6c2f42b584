/*
 * Shows the scene tags fetched from the network in a single-choice list and hands a chosen name
 * back to the calling screen. onCreate reads the "tag" extra and calls findView, which wires the
 * views and opens a blocking progress dialog. It then calls queryAllSceneTags, whose callback
 * either parses the tag list and feeds it to the adapter through loadData, or shows a toast and
 * closes the screen. The save button returns the trimmed name text as the "title" extra with
 * RESULT_OK.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.SceneTagsListAdapter;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;

/**
 * 列表显示 场景标签
 */
public class SceneTagsActivity extends BaseActivity {

	/**
	 * Starts as an empty list and is replaced by the parsed response in onSuccess.
	 */
	private List<String> mData = new ArrayList<String>();
	private ListView listView;
	private SceneTagsListAdapter adapter;
	private TextView txtName;
	/**
	 * Initial text of the name field, copied from the "tag" extra.
	 */
	private String tag = "";
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		setContentView(R.layout.activity_scene_tags);
		tag = getIntent().getStringExtra("tag");
		findView();

		queryAllSceneTags();
	}

	public void findView() {
		listView = (ListView) findViewById(R.id.listView);

		// Shown before the request starts and not cancelable, so the user waits until onSuccess or
		// onFailure dismisses it.
		pd = new ProgressDialog(SceneTagsActivity.this);
		pd.setMessage(getString(R.string.loadingText));
		pd.setCancelable(false);
		pd.show();

		Button backBtn = (Button) findViewById(R.id.back_btn);
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		TextView save = (TextView) findViewById(R.id.lvSave);
		if (save != null) {
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("title", txtName.getText().toString().trim());
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}

		txtName = (TextView) findViewById(R.id.txtName);
		txtName.setText(tag);
	}

	public void queryAllSceneTags() {
		NetManager.getInstance().queryAllSceneTags(new OnNetListener() {
			@Override
			public void onSuccess(String response) {
				pd.dismiss();
				Gson gson = new Gson();
				// The response must be a JSON array of strings; for example ["Home","Away"]
				// becomes two list rows.
				mData = gson.fromJson(response, new TypeToken<List<String>>() {
				}.getType());
				loadData();
			}

			@Override
			public void onFailure(int code) {
				pd.dismiss();
				Toast.makeText(SceneTagsActivity.this,
						SceneTagsActivity.this.getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/**
	 * Replaces the name text, which is what the save button returns as "title".
	 */
	public void changeName(String name) {
		txtName.setText(name);
	}

	public void loadData() {
		adapter = new SceneTagsListAdapter(SceneTagsActivity.this);
		adapter.setDatas(mData);

		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the options menu stays empty.
		return true;
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog still on screen if the activity ends before the request answers.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
	}
}
