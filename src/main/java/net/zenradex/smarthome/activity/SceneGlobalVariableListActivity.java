/*
 * Lists the global parameter names of SceneEditActivity.scene together with the integer value, if
 * any, associated with each in the scene. A dialog adds a new name with a value, or sets or
 * deletes the value of an existing name. Changes go into allGlobalParameters and withGlobalMap.
 * Save writes the map onto the scene, sends the scene as Gson JSON through NetManager.updateScene,
 * and finishes with RESULT_OK on success. Back finishes with result code 0 without sending
 * anything.
 */
package net.zenradex.smarthome.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.SnbStringUtil;

public class SceneGlobalVariableListActivity extends BaseActivity {

	ListView list_view;
    /**
     * Replaced in onCreate by the scene's parameter names; one list row per entry.
     */
    List<String> allGlobalParameters = new ArrayList<String>();
    /**
     * Parameter name to associated value; names without an entry show an empty value.
     */
    Map<String,Integer> withGlobalMap = new HashMap<String,Integer>();
    /**
     * Created with the fields, but it reads allGlobalParameters and withGlobalMap on each call, so
     * it sees what onCreate assigns.
     */
    SceneGlobalVariableListAdapter eventGlobalVariableListAdapter = new SceneGlobalVariableListAdapter();
    Gson gson = new Gson();
    /**
     * Non-cancelable dialog shown while the scene is being uploaded.
     */
    private ProgressDialog pd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_event_with_global_variable_list);
        // 获取数据
        allGlobalParameters = SceneEditActivity.scene.getAllGlobalParameters();
        withGlobalMap = SceneEditActivity.scene.getScene().getAssociatingGlobalParameters();
        
        pd = new ProgressDialog(SceneGlobalVariableListActivity.this);
        pd.setMessage(getString(R.string.loadingText));
        pd.setCancelable(false);
        // 返回按钮
        Button back_btn = (Button) findViewById(R.id.back_btn);
        if (back_btn != null) {
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    // Result code 0 with no save; any edits stay only in the local map.
                    setResult(0,data);
                    finish();
                }
            });
        }
        list_view = (ListView) findViewById(R.id.list_view);
        list_view.setAdapter(eventGlobalVariableListAdapter);
        // 保存按键
        findViewById(R.id.lvsave).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveScene();
			}
		});
        // 新建变量
        findViewById(R.id.event_new_global_variable_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty name opens the dialog in new-variable mode, where the name field is
				// shown.
				showValueDialog("");
			}
		});
    }
    
    
    /**
     * Inflates a new row on every call instead of reusing convertView; tapping a row opens the
     * dialog for that row's name.
     */
    class SceneGlobalVariableListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return allGlobalParameters.size();
        }

        @Override
        public Object getItem(int position) {
            return allGlobalParameters.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	final String item =  allGlobalParameters.get(position);
        	LayoutInflater inflater = LayoutInflater.from(context); 
      	  	convertView = inflater.inflate(R.layout.activity_event_global_variable_list_item,
      	                parent, false);
            
            TextView tvNmae = (TextView)convertView.findViewById(R.id.tvLeftName);
            tvNmae.setText(item);
			TextView tvValue = (TextView)convertView.findViewById(R.id.lv_status);
            // 显示该变量已关联的数值
            Integer value = withGlobalMap.get(item);
            if(value != null){
            	tvValue.setText(""+String.valueOf(value));
            }else{
            	tvValue.setText("");
            }

            convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showValueDialog(item);
				}
			});
            return convertView;
        }
    }
    
    private void saveScene(){
    	// The edited map is put on the scene before serializing, so the JSON sent includes the
    	// changes.
    	SceneEditActivity.scene.getScene().setAssociatingGlobalParameters(withGlobalMap);
        pd.show();
    	NetManager.getInstance().updateScene(new OnNetListener() {
			@Override
			public void onSuccess(String response) {
				pd.cancel();
				Intent data = new Intent();
			    setResult(RESULT_OK,data);
				finish();
			}
			@Override
			public void onFailure(int errorCode) {
				// On failure the progress dialog closes and the screen stays open, so the user can
				// retry.
				Toast.makeText(SceneGlobalVariableListActivity.this,
						getString(R.string.error_no_network),Toast.LENGTH_LONG).show();
				pd.cancel();
			}
    	},gson.toJson(SceneEditActivity.scene.getScene()));
    }
    

    private void showValueDialog(String globalParameter){
    	GlobalValueDialog myDialog = new GlobalValueDialog(this)
    	.setTitle(globalParameter);
    	myDialog.show();
    }
        
    /**
     * Dialog for one parameter name held in title. A blank title means a new parameter whose name
     * is typed into variableEdit. positiveName and negativeName change the button labels only when
     * they are non-empty.
     */
    class GlobalValueDialog extends Dialog implements View.OnClickListener{
    	private String title;
        private String positiveName;
        private String negativeName;
        private TextView titleTxt;
        private TextView submitTxt;
        private TextView cancelTxt;
        private TextView content;
        private TextView delTxt;
        private EditText variableEdit;
	
        private Context mContext;
        
        public GlobalValueDialog(Context context) {
            super(context);
            mContext = context;
        }
        
        public GlobalValueDialog setTitle(String title){
            this.title = title;
            return this;
        }

        public GlobalValueDialog setPositiveButton(String name){
            this.positiveName = name;
            return this;
        }


        public GlobalValueDialog setNegativeButton(String name){
            this.negativeName = name;
            return this;
        }

        @Override
    	protected void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_event_global_setting);
    		// Touching outside does not close it; only the buttons or back do.
    		setCanceledOnTouchOutside(false);
    		initView();
    	}
        
        private void initView(){
            titleTxt = (TextView)findViewById(R.id.title);
            submitTxt = (TextView) findViewById(R.id.submit);
            submitTxt.setOnClickListener(this);
            cancelTxt = (TextView) findViewById(R.id.cancel);
            cancelTxt.setOnClickListener(this);
            content = (TextView)findViewById(R.id.content);
            delTxt = (TextView)findViewById(R.id.del);
            delTxt.setOnClickListener(this);
            variableEdit = (EditText)findViewById(R.id.variable_edit);

            // 如果有数值，显示并且显示删除按钮
            Integer value = withGlobalMap.get(title);
            if(value != null){
            	content.setText(""+String.valueOf(value));
            	delTxt.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(positiveName)) {
                submitTxt.setText(positiveName);
            }
            if (!TextUtils.isEmpty(negativeName)) {
                cancelTxt.setText(negativeName);
            }
            if (!TextUtils.isEmpty(title)) {
                titleTxt.setText(title);
            }
            // The name field is shown only for a new parameter.
            if(SnbStringUtil.isBlank(title)){
            	variableEdit.setVisibility(View.VISIBLE);
            }else{
            	variableEdit.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.del:
                	// Deleting removes only the value; the name stays in the list and its row then
                	// shows an empty value.
                	withGlobalMap.remove(title);
                    dismiss();
                    eventGlobalVariableListAdapter.notifyDataSetChanged();
                    break;
                case R.id.submit:
                	
                	// The content must hold a decimal int; on empty or non-numeric text the
                	// dialog stays open and nothing is changed.
                	int parsedValue;
                	try {
                		parsedValue = Integer.parseInt(content.getText()+"");
                	} catch (NumberFormatException e) {
                		return;
                	}
                	
                	// A new name is appended without a duplicate check, so one name can appear
                	// twice while the map keeps a single value for it.
                	if(SnbStringUtil.isBlank(title)){
                		title = variableEdit.getText()+"";
                		allGlobalParameters.add(title);
                	}
                	
                	// put replaces any earlier value; for example, content "5" for name X stores
                	// X=5 and the row then shows 5.
                	withGlobalMap.put(title, parsedValue);
                    dismiss();
                    eventGlobalVariableListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

}
