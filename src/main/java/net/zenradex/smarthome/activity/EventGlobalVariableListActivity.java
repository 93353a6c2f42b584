/*
 * Shows every global variable name an event action form knows, with the integer each has for the
 * current event, and lets the user set, add or clear those values before saving the event over the
 * network. onCreate takes allGlobalParameters and withGlobalMap from the form, and the adapter
 * renders one row per name with its mapped value, if any. Tapping a row or the new button opens
 * EventGlobalValueDialog, which writes into the same list and map and then refreshes the adapter.
 * saveEvent copies the map into the event, posts it as JSON, and on success returns the form as
 * the result.
 */
package net.zenradex.smarthome.activity;

import android.app.Activity;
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
import net.zenradex.smarthome.vo.EventActionForm;

public class EventGlobalVariableListActivity extends BaseActivity {

    ListView list_view;

    EventActionForm eventFrom;

    /**
     * Names shown in the list, in order; the dialog appends newly created names here.
     */
    List<String> allGlobalParameters = new ArrayList<>();
    /**
     * Variable name to value for this event; a name missing here is shown with an empty value.
     */
    Map<String, Integer> withGlobalMap = new HashMap<>();

    EventGlobalVariableListAdapter eventGlobalVariableListAdapter = new EventGlobalVariableListAdapter();

    Gson gson = new Gson();

    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_event_with_global_variable_list);

        eventFrom = (EventActionForm) getIntent().getSerializableExtra("eventFrom");

        // Both collections come from the form passed in the eventFrom extra, which must be
        // present.
        allGlobalParameters = eventFrom.getAllGlobalParameters();
        withGlobalMap = eventFrom.getEvent().getAssociatingGlobalParameters();

        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loadingText));
        // Not cancelable, so the progress dialog stays up until a save callback cancels it.
        pd.setCancelable(false);

        Button back = (Button) findViewById(R.id.back_btn);
        if (null != back) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Back reports RESULT_CANCELED with an empty intent and does not save.
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }
            });
        }
        list_view = (ListView) findViewById(R.id.list_view);
        list_view.setAdapter(eventGlobalVariableListAdapter);

        findViewById(R.id.lvsave).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveEvent();
            }
        });

        findViewById(R.id.event_new_global_variable_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty title opens the dialog in create mode, where the name box is shown.
                showValueDialog("");
            }
        });
    }

    private void saveEvent() {
        // The map is written into the event before it is converted to JSON, so the request carries
        // the current values.
        eventFrom.getEvent().setAssociatingGlobalParameters(withGlobalMap);
        pd.show();
        NetManager.getInstance().saveEvent(new OnNetListener() {
            @Override
            public void onSuccess(String json) {
                pd.cancel();
                Intent intent = new Intent();
                // On success the whole form, with its updated event, is returned under the same
                // extra key it arrived in.
                intent.putExtra("eventFrom", eventFrom);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode) {
                Toast.makeText(EventGlobalVariableListActivity.this
                        , getString(R.string.error_no_network), Toast.LENGTH_LONG).show();
                // On failure the screen stays open so the user can try saving again.
                pd.cancel();
            }
        }, gson.toJson(eventFrom.getEvent()));
    }

    /**
     * 显示全局变量设置对话框
     */
    private void showValueDialog(String title) {
        new EventGlobalValueDialog(EventGlobalVariableListActivity.this)
                .setTitle(title)
                .show();
    }

    /**
     * Edits one variable: with a non-blank title it sets or deletes that variable's value, and
     * with a blank title it creates a new name from variableEdit. Results go straight into
     * withGlobalMap and allGlobalParameters of the enclosing activity.
     */
    class EventGlobalValueDialog extends Dialog implements View.OnClickListener {

        private Context mContext;
        private String title;//标题
        private String positiveName;//确定按钮显示内容
        private String negativeName;//取消按钮内容
        private TextView titleTxt;//标题内容
        private TextView submitTxt, delTxt;//确定按钮、删除按钮
        private TextView cancelTxt;//取消按钮
        private TextView content;//内容
        private EditText variableEdit;

        public EventGlobalValueDialog(Context context) {
            super(context);
            mContext = context;
        }

        /**
         * The title is also the key of the variable being edited; a blank title means a new
         * variable.
         */
        public EventGlobalValueDialog setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Optional button label; when unset or empty, the layout's own text stays.
         */
        public EventGlobalValueDialog setPositiveButton(String name) {
            positiveName = name;
            return this;
        }

        public EventGlobalValueDialog setNegativeButton(String name) {
            negativeName = name;
            return this;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_event_global_setting);
            // Touches outside do not close the dialog; only its buttons do.
            setCanceledOnTouchOutside(false);
            initView();
        }

        private void initView() {
            titleTxt = (TextView) findViewById(R.id.title);
            submitTxt = (TextView) findViewById(R.id.submit);
            submitTxt.setOnClickListener(this);
            cancelTxt = (TextView) findViewById(R.id.cancel);
            cancelTxt.setOnClickListener(this);
            content = (TextView) findViewById(R.id.content);
            delTxt = (TextView) findViewById(R.id.del);
            delTxt.setOnClickListener(this);
            variableEdit = (EditText) findViewById(R.id.variable_edit);

            // The current value is prefilled and the delete button revealed only for a variable
            // that already has a value.
            if (null != withGlobalMap.get(title)) {
                content.setText(withGlobalMap.get(title) + "");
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
            // The name box is shown only in create mode, where the title is blank.
            if (SnbStringUtil.isBlank(title)) {
                variableEdit.setVisibility(View.VISIBLE);
            } else {
                variableEdit.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit:// 确定

                    // The value is read from content, which must hold integer text. Otherwise
                    // the input is rejected and the dialog stays open.
                    String varitableName = variableEdit.getText() + "";
                    try {
                        if (!SnbStringUtil.isBlank(varitableName)) {
                            // A new name is mapped and then appended to the list; a name already
                            // listed is appended again, so it appears twice while the map keeps
                            // one value.
                            withGlobalMap.put(varitableName, Integer.parseInt(content.getText() + ""));
                            allGlobalParameters.add(varitableName);
                        }

                        if (!SnbStringUtil.isBlank(title)) {
                            // In edit mode the titled variable gets the parsed value, replacing
                            // any earlier one.
                            withGlobalMap.put(title, Integer.parseInt(content.getText() + ""));
                        }
                    } catch (NumberFormatException e) {
                        // A parse failure leaves the dialog open; a new name with no valid value
                        // is neither mapped nor listed, since parsing throws before the put and
                        // the add.
                        break;
                    }
                    dismiss();
                    eventGlobalVariableListAdapter.notifyDataSetChanged();
                    break;
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.del:
                    // Delete drops only the value; the name stays in the list and its row then
                    // shows empty.
                    withGlobalMap.remove(title);
                    dismiss();
                    eventGlobalVariableListAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    /**
     * Rows come straight from allGlobalParameters, and each row's value is read from withGlobalMap
     * at draw time, so notifyDataSetChanged after a dialog edit is enough to refresh.
     */
    class EventGlobalVariableListAdapter extends BaseAdapter {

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
            // Every row reports id 0; rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final String name = allGlobalParameters.get(position);
            // A new row view is inflated on every call rather than reusing the recycled one.
            view = LayoutInflater.from(context).inflate(R.layout.activity_event_global_variable_list_item, parent, false);
            TextView tvLeftName = (TextView) view.findViewById(R.id.tvLeftName);
            tvLeftName.setText(name);
            TextView status = (TextView) view.findViewById(R.id.lv_status);

            if (null != withGlobalMap.get(name)) {
                status.setText(withGlobalMap.get(name) + "");
            } else {
                status.setText("");
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's name becomes the dialog title, which opens it in edit mode for
                    // that variable.
                    showValueDialog(name);
                }
            });
            return view;
        }
    }
}
