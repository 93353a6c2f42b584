/*
 * Starts a scan for background music devices, shows a five-second countdown, then asks for the
 * scan results and opens them in a list screen. The scan request and the countdown start together,
 * and the result query runs only when the timer finishes. onDestroy cancels the timer, so no query
 * is made after the screen is left.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.ui.WaveView;
import net.zenradex.smarthome.util.ToastUtils;

public class AddBgmLoadingActivity extends BaseNavigationBarActivity {
    public static final String TAG = "AddBgmLoadingActivity";
    @BindView(R.id.tvCount)
    TextView tvCount;
    @BindView(R.id.pbLoading)
    WaveView loading;
    private String mResult;
    private CountDownTimer start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bgm);
        ButterKnife.bind(this);
        loading.start();
        mNavigationBar.setTitle(R.string.add_bgm);
        // Ticks each second for five seconds, and the label shows the whole seconds left; for
        // example, 3999 ms remaining shows 3.
        start = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCount.setText(getString(R.string.searching, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                //开始查询扫描结果
                NetManager.getInstance().getBgmApi().scanbgmResult(new OnNetListener() {
                    @Override
                    public void onSuccess(String json) {
                        // On success the raw result JSON goes to SimpleListActivity with type 13,
                        // and this screen then closes.
                        mResult = json;
                        Intent intent = new Intent(context, SimpleListActivity.class);
                        intent.putExtra("type", 13);
                        intent.putExtra("data", mResult);
                        startActivity(intent);
                        onBackPressed();

                    }

                    // When the result query fails, a not-found toast is shown and the screen stays
                    // open.
                    @Override
                    public void onFailure(int retCode) {
                        Log.d(TAG, "onFailure() called with: " + "errorCode = [" + retCode + "]");
                        ToastUtils.showToast(AddBgmLoadingActivity.this, getString(R.string.not_found));

                    }
                });
            }
        };
        // The timer starts before the scan request is sent. Only a failed request shows a network
        // error, and a successful one is not acted on.
        start.start();
        //发送查询指令
        NetManager.getInstance().getBgmApi().scanbgm(new OnNetListener() {
            @Override
            public void onSuccess(String json) {

            }

            @Override
            public void onFailure(int retCode) {
                ToastUtils.showToast(AddBgmLoadingActivity.this, getString(R.string.net_error));
                Log.d(TAG, "onFailure() called with: " + "errorCode = [" + retCode + "]");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks and the onFinish result query.
        start.cancel();
    }

}
