/*
 * Lists the global variable names from an EventActionForm and lets the user attach a comparison
 * (less, equal or greater) and a value to each one, within one condition group. onCreate reads the
 * form and the group index from the Intent. The adapter draws each name with its current
 * condition, found by findConditionByGlobal, and tapping a row opens EventGlobalConditionDialog
 * for that name. Submitting the dialog finds or creates a type-2 EventCondition in the form's
 * event, writes into its first parameter and refreshes the list. OK returns the form and the group
 * index with RESULT_OK, while back returns RESULT_CANCELED without the form.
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.EventActionForm;
import net.zenradex.smarthome.vo.EventCondition;
import net.zenradex.smarthome.vo.EventConditionParameter;

public class EventConditionWithGlobalVariableActivity extends BaseActivity {

    ListView list_view;
    private ProgressDialog pd;
    EventActionForm eventFrom;
    /**
     * Conditions are matched and created only within this group; it defaults to 0 when the extra
     * is absent.
     */
    private int groupIndex = 0;
    /**
     * Replaced in onCreate by the form's list; the adapter reads this field on each call.
     */
    List<String> allGlobalParameters = new ArrayList<String>();
    /**
     * Created with the activity so the dialog can notify the same adapter instance the list view
     * uses.
     */
    EventGlobalVariableListAdapter eventGlobalVariableListAdapter = new EventGlobalVariableListAdapter();
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_event_with_global_variable_list);

        // Precondition: the "eventFrom" extra must be present, since getAllGlobalParameters is
        // called on it unconditionally.
        eventFrom = (EventActionForm) (getIntent().getSerializableExtra("eventFrom"));
        groupIndex = getIntent().getIntExtra("groupIndex",0);
        allGlobalParameters = eventFrom.getAllGlobalParameters();
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loadingText));
        pd.setCancelable(false);

        Button back_btn = (Button) findViewById(R.id.back_btn);
        // The null check lets a layout leave out the back button.
        if (back_btn != null) {
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The caller receives no form, so edits made on this screen are not passed
                    // back.
                    EventConditionWithGlobalVariableActivity.this.setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }
            });
        }
        list_view = (ListView) findViewById(R.id.list_view);
        list_view.setAdapter(eventGlobalVariableListAdapter);

        TextView tv = (TextView) findViewById(R.id.lvsave);
        tv.setText(getResources().getString(R.string.ok));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The returned form includes any conditions added or changed through the dialog,
                // and the group index tells the caller which group was edited.
                intent.putExtra("eventFrom", eventFrom);
                intent.putExtra("groupIndex",groupIndex);
                EventConditionWithGlobalVariableActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        findViewById(R.id.event_new_global_variable_btn).setVisibility(View.GONE);

    }

    // Condition type 2 marks a condition on a global variable
    EventCondition findConditionByGlobal(String global) {
        // Linear scan that returns the first condition in the current group that is of type 2 and
        // names this variable, or null. Any type-2 condition in the group must have a non-null
        // global parameter, because equals is called on it.
        for (EventCondition eventCondition : eventFrom.getEvent().getEventConditions()) {
            if (eventCondition.getGroupIndex() == groupIndex) {
				if (eventCondition.getConditionType() == 2) {
					if (eventCondition.getGlobalParameter().equals(global)) {
                        return eventCondition;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Adapter over allGlobalParameters, with one row per variable name; getItemId returns 0 for
     * every row.
     */
    class EventGlobalVariableListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allGlobalParameters.size();
        }

        @Override
        public Object getItem(int i) {
            return allGlobalParameters.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup can) {
            final String item = allGlobalParameters.get(i);
            // A fresh row is inflated on each call and the recycled view is ignored, so every row
            // is rebuilt from the current conditions after notifyDataSetChanged.
            view = LayoutInflater.from(context).inflate(R.layout.activity_event_global_variable_list_item, can, false);
            TextView tvLeftName = (TextView) view.findViewById(R.id.tvLeftName);
            tvLeftName.setText(item);
            TextView lv_status = (TextView) view.findViewById(R.id.lv_status);
            // Cleared first so that a name with no condition shows an empty status.
            lv_status.setText("");


            EventCondition eventCondition = findConditionByGlobal(item);
            if (eventCondition != null) {
                // Reads only the first parameter, and an empty list leaves the status blank. For
                // example, underOrExceed 1 with value "30" shows the greater string followed by "
                // 30".
                for (EventConditionParameter eventConditionParameter : eventCondition.getParameters()) {
                    String underOrExceed = eventConditionParameter.getUnderOrExceed() == -1 ? getString(R.string.less) :
                            (eventConditionParameter.getUnderOrExceed() == 0 ? getString(R.string.equal) : getString(R.string.greater));
                    lv_status.setText(underOrExceed + " " + eventConditionParameter.getParaValue());
                    break;
                }
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showValueDialog(item);
                }
            });
            return view;
        }
    }

    private void showValueDialog(String title) {
        // The title is also the key the dialog uses to look up and create the condition.
        EventGlobalConditionDialog dialog = new EventGlobalConditionDialog(this).
                setTitle(title);
        dialog.show();

    }

    /**
     * Edits one variable's condition in a dialog. The title, positive and negative fields must be
     * set before show(), because initView reads them in onCreate, and the button names replace the
     * layout text only when non-empty.
     */
    class EventGlobalConditionDialog extends Dialog implements View.OnClickListener {
        private Context mContext;
        private String title;
        private String negativeName;
        private String positiveName;
        private TextView cancelTxt;
        private TextView titleTxt;
        private TextView submitTxt;
        private TextView content;
        RadioButton lessRadio, equalRadio, thanRadio;

        public EventGlobalConditionDialog(Context context) {
            super(context);
            mContext = context;
        }

        /**
         * Overloads Dialog.setTitle(CharSequence) with a String parameter, so String calls land
         * here. This version only stores the name and returns the dialog for chaining; it does not
         * set the window title.
         */
        public EventGlobalConditionDialog setTitle(String title) {
            this.title = title;
            return this;
        }

        public EventGlobalConditionDialog setPositiveButton(String name) {
            positiveName = name;
            return this;
        }

        public EventGlobalConditionDialog setNegativeButton(String name) {
            negativeName = name;
            return this;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_event_conditon_with_global);
            // Touching outside does not close the dialog; it closes through cancel, submit or the
            // back key.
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


            lessRadio = (RadioButton) findViewById(R.id.radio_less);
            equalRadio = (RadioButton) findViewById(R.id.radio_eq);
            thanRadio = (RadioButton) findViewById(R.id.radio_greater);

            if (!TextUtils.isEmpty(positiveName)) {
                submitTxt.setText(positiveName);
            }
            if (!TextUtils.isEmpty(negativeName)) {
                cancelTxt.setText(negativeName);
            }
            if (!TextUtils.isEmpty(title)) {
                titleTxt.setText(title);
            }

            // Prefills the value and comparison from the first parameter of an existing condition;
            // otherwise the layout defaults remain.
            EventCondition eventCondition = findConditionByGlobal(title);
            if (eventCondition != null) {
                for (EventConditionParameter eventConditionParameter : eventCondition.getParameters()) {
                    content.setText(eventConditionParameter.getParaValue());
                    if (eventConditionParameter.getUnderOrExceed() == -1) {
                        lessRadio.setChecked(true);
                    } else if (eventConditionParameter.getUnderOrExceed() == 0) {
                        equalRadio.setChecked(true);
                    } else {
                        thanRadio.setChecked(true);
                    }
                    break;
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.submit:
                    // The views are read after dismiss, which still works because the fields keep
                    // their view references.
                    dismiss();
                    EventCondition eventCondition = findConditionByGlobal(title);
                    // A new condition gets a placeholder device built from an empty Device with a
                    // null create time. It also gets type 2, the variable name, the current group
                    // and one parameter whose way id is the name. It is appended to the event, so
                    // later lookups find it.
                    if (eventCondition == null) {
                        eventCondition = new EventCondition();
                        Device device = new Device();
                        device.setCreateTime(null);
                        eventCondition.setDevice(Device.toSimple(device, true));
						eventCondition.setConditionType(2);
                        eventCondition.setGlobalParameter(title);
                        eventCondition.setGroupIndex(groupIndex);
                        EventConditionParameter ecp = new EventConditionParameter();
                        eventCondition.getParameters().add(ecp);
                        ecp.setWayId(title);
                        eventFrom.getEvent().getEventConditions().add(eventCondition);
                    }
                    // Writes only the first parameter. If no radio is checked, the else branch
                    // stores 1 (greater). For example, with less checked and content "20", the
                    // parameter gets -1 and "20".
                    for (EventConditionParameter eventConditionParameter : eventCondition.getParameters()) {
                        eventConditionParameter.setParaValue(content.getText() + "");
                        if (lessRadio.isChecked()) {
                            eventConditionParameter.setUnderOrExceed(-1);
                        } else if (equalRadio.isChecked()) {
                            eventConditionParameter.setUnderOrExceed(0);
                        } else {
                            eventConditionParameter.setUnderOrExceed(1);
                        }
                        break;
                    }
                    // Rebuilds the rows so the edited variable's status line shows the new
                    // condition.
                    eventGlobalVariableListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
