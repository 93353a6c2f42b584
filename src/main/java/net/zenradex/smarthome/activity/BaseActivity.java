/*
 * Shared base for the app's activities that restarts the app when static state in SnbAppContext is
 * blank, provides progress dialogs and shows a network warning tip on request. onCreate restarts
 * through the launch intent when killedFlg is blank, and onStart does the same when imei is blank;
 * both initialise HttpAddress if OPEN_NET is unset. A LocalBroadcastManager receiver, registered
 * in onCreate and removed in onDestroy, turns "action.show" and "action.hide" broadcasts into
 * showCrouton and hide calls. Helpers cover title bars, a toast-reporting network listener and
 * sizing a ListView to its rows.
 */
package net.zenradex.smarthome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.network.HttpAddress;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.toptips.Configuration;
import net.zenradex.smarthome.toptips.Style;
import net.zenradex.smarthome.toptips.TopTips;
import net.zenradex.smarthome.util.SnbStringUtil;
import net.zenradex.smarthome.vo.HostInfo;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    private Button titleLeftBtn, titleRightBtn;
    private TextView titleTV;

    /**
     * Set to this in onCreate and used by subclasses and inner listeners; it is null before then.
     */
    public Context context;

    /**
     * Built in onCreate for subclasses to show; pd below is a separate, lazily created dialog used
     * by showProgressDialog and dismissProgressDialog.
     */
    protected ProgressDialog mProgressDialog;

    public static HostInfo serverInfo;

    private MyReceiver receiver;
    private IntentFilter filter;

    /**
     * Style and configuration of the network warning tip that MyReceiver shows through
     * showCrouton.
     */
    private static final Style INFINITE = new Style.Builder()
            .setBackgroundColorValue(0xFFFF4444).setTextSize(16).build();

    private static final Configuration CONFIGURATION_INFINITE = new Configuration.Builder()
            .setDuration(-1).build();

    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Holds the tip while it is shown; while it is non-null, further showCrouton calls do nothing
     * until hide() clears it.
     */
    private TopTips infiniteCrouton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content is set, which holds while subclasses
        // call setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A blank killedFlg triggers a restart; restartApplication sets it to "NO", so later
        // activities in the same process skip this check.
        if (SnbAppContext.killedFlg == null || SnbAppContext.killedFlg.equals("")) {
            restartApplication();
        }
        if (HttpAddress.OPEN_NET == null) {
            HttpAddress.init();
        }
        context = this;
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loadingText));
        mProgressDialog.setCancelable(false);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver listens for both actions from onCreate until onDestroy.
        filter = new IntentFilter("action.show");
        filter.addAction("action.hide");
        receiver = new MyReceiver();
        mLocalBroadcastManager.registerReceiver(receiver, filter);
    }

    private ProgressDialog pd;

    /**
     * One dialog is reused per activity, so repeated calls show the same instance.
     */
    public void showProgressDialog() {
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setMessage(getString(R.string.loadingText));
            pd.setCancelable(false);
        }
        pd.show();
    }

    public void dismissProgressDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart checks imei rather than killedFlg, so a restart can also happen when returning
        // to an activity that was already created.
        if (SnbStringUtil.isBlank(SnbAppContext.imei)) {
            restartApplication();
        }
        if (HttpAddress.OPEN_NET == null) {
            HttpAddress.init();
        }
    }

    private void restartApplication() {
        SnbAppContext.killedFlg = "NO";
        // The launch intent with FLAG_ACTIVITY_CLEAR_TOP starts the app's entry activity; this
        // activity is not finished here.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }

    @Deprecated
    public void initTitle(String title, View.OnClickListener l) {
        View titleView = findViewById(R.id.title_bar);
        titleLeftBtn = (Button) titleView.findViewById(R.id.left_btn);
        titleTV = (TextView) titleView.findViewById(R.id.title_name);
        titleRightBtn = (Button) titleView.findViewById(R.id.right_btn);
        titleLeftBtn.setOnClickListener(l);
        titleTV.setText(title);
    }

    @Deprecated
    public void initTitle(View titleView, View.OnClickListener l) {
        titleLeftBtn = (Button) titleView.findViewById(R.id.left_btn);
        titleTV = (TextView) titleView.findViewById(R.id.title_name);
        titleRightBtn = (Button) titleView.findViewById(R.id.right_btn);
        titleLeftBtn.setOnClickListener(l);
    }

    @Deprecated
    public Button getTitleLeftBtn() {
        return titleLeftBtn;
    }

    @Deprecated
    public Button getTitleRightBtn() {
        return titleRightBtn;
    }

    @Deprecated
    public void setTitle(String name) {
        if (titleTV != null && !TextUtils.isEmpty(name)) {
            titleTV.setText(name);
        }
    }

    /**
     * Reports a request's outcome as a toast after dismissing the optional dialog. Success means
     * the body equals "ok" or {"status":1} exactly; any other body is shown after the failure
     * text, and onFailure appends the numeric reason.
     */
    public static class CommNetListener implements OnNetListener {

        private Activity context;
        private ProgressDialog dlg;

        public CommNetListener(Activity context, ProgressDialog dlg) {
            this.context = context;
            this.dlg = dlg;
        }

        @Override
        public void onSuccess(String result) {
            if (dlg != null) {
                dlg.dismiss();
            }
            if ("ok".equals(result) || "{\"status\":1}".equals(result)) {
                Toast.makeText(context, R.string.operate_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(R.string.request_failure) + result,
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int reason) {
            if (dlg != null) {
                dlg.dismiss();
            }
            Toast.makeText(context, context.getString(R.string.request_failure_with_errorcode) + reason,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates and shows a new non-cancelable dialog on each call and returns it, so the caller
     * must dismiss it, for example by passing it to CommNetListener.
     */
    public ProgressDialog showProgressDlg(Context context, String message) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(message);
        pd.setCancelable(false);
        pd.show();
        return pd;
    }

    /**
     * Sets the ListView height to the sum of its rows plus dividers so it shows every row.
     * measure(0, 0) passes an unspecified measure spec, giving each row its natural height.
     * Example: three 40 px rows with a 2 px divider give 120 + 2 × 2 = 124.
     */
    public void setListViewHeight(ListView lv) {
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, lv);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        params.height = totalHeight + (lv.getDividerHeight() * (listAdapter.getCount() - 1));
        lv.setLayoutParams(params);
    }

    /**
     * While a tip is showing, further calls are ignored, so repeated "action.show" broadcasts do
     * not stack tips; the tip's click goes to this activity's onClick.
     */
    private void showCrouton(String text, Style style, Configuration configuration) {
        if (infiniteCrouton == null) {
            infiniteCrouton = TopTips.makeText(this, text, style);
            infiniteCrouton.setOnClickListener(this)
                    .setConfiguration(configuration)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching the activity after
        // it is destroyed.
        if (mLocalBroadcastManager != null && receiver != null) {
            mLocalBroadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.show".equals(intent.getAction())) {
                showCrouton(getString(R.string.network_tips), INFINITE,
                        CONFIGURATION_INFINITE);
            } else if ("action.hide".equals(intent.getAction())) {
                hide();
            }
        }
    }

    /**
     * Clearing the field lets the next "action.show" create a new tip.
     */
    private void hide() {
        if (infiniteCrouton != null) {
            TopTips.hide(infiniteCrouton);
            infiniteCrouton = null;
        }
    }
}
