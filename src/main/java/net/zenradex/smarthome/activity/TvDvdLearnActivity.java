/*
 * Lets the user tap a button on an on-screen TV/DVD remote and starts IR learning for the key name
 * that button stands for. The remote Device arrives as the "device" extra. Each tap maps the
 * button to a key name in mKey and launches IRLearnActivity with that key and the current remote.
 * The remote returned from each learning session replaces the one held here. Leaving through the
 * back button or the hardware back key hands the latest remote back to the caller with RESULT_OK.
 */
package net.zenradex.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.Device;

public class TvDvdLearnActivity extends BaseActivity {
    
    
    /**
     * Key name for the most recent tap; every mapped button overwrites it before learning starts.
     */
    private String mKey = "";

    /**
     * Remote being taught; it is replaced after each successful learn session and returned on
     * exit.
     */
    private Device mRemote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_dvd_learn);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        // Cast back from a serializable extra, so Device must be Serializable for this intent
        // round trip.
        mRemote = (Device)intent.getSerializableExtra("device");
        
        
    }

    @OnClick({
            R.id.btn_remote_00,
            R.id.btn_remote_01,
            R.id.btn_remote_02,
            R.id.btn_remote_03,
            R.id.btn_remote_04,
            R.id.btn_remote_05,
            R.id.btn_remote_06,
            R.id.btn_remote_07,
            R.id.btn_remote_08,
            R.id.btn_remote_09,
            R.id.btn_remote_open,
            R.id.btn_remote_ok,
            R.id.btn_remote_up,
            R.id.btn_remote_repeat,
            R.id.btn_remote_left,
            R.id.btn_remote_menu,
            R.id.btn_remote_right,
            R.id.btn_remote_back,
            R.id.btn_remote_down,
            R.id.btn_remote_home,
            R.id.btn_remote_prev,
            R.id.btn_remote_next,
            R.id.btn_remote_slow,
            R.id.btn_remote_fast,
            R.id.btn_remote_play,
            R.id.btn_remote_pause,
            R.id.btn_remote_source,
            R.id.btn_remote_smenu,
            R.id.btn_remote_on,
            R.id.btn_vol_plus,
            R.id.btn_ch_plus,
            R.id.btn_remote_mute,
            R.id.btn_vol_sub,
            R.id.btn_ch_sub,
            R.id.btn_remote_record,
            R.id.btn_remote_preset,
            R.id.btn_remote_off,
            R.id.btn_back
    })
    public void click(View v) {
        // Every id in the annotation except btn_back has a case here that sets mKey, so the learn
        // call below always gets the key for this tap.
        switch(v.getId()) {
            case R.id.btn_back:
                goBack();
                break;
            // 按钮0-9
            case R.id.btn_remote_00:
            case R.id.btn_remote_01:
            case R.id.btn_remote_02:
            case R.id.btn_remote_03:
            case R.id.btn_remote_04:
            case R.id.btn_remote_05:
            case R.id.btn_remote_06:
            case R.id.btn_remote_07:
            case R.id.btn_remote_08:
            case R.id.btn_remote_09:
                // Digit buttons send their own label as the key, so for these the key name follows
                // the layout's button text rather than a fixed constant.
                mKey = ((Button)v).getText().toString();
                break;
            // 关机
            case R.id.btn_remote_off:
                mKey = "OFF";
                break;
            // 弹出
            case R.id.btn_remote_open:
                mKey = "OPEN";
                break;
            // 确定
            case R.id.btn_remote_ok:
                mKey = "OK";
                break;
            // 主页
            case R.id.btn_remote_home:
                mKey = "HOME";
                break;
            //返回
            case R.id.btn_remote_back:
                mKey = "RETURN";
                break;
            // 上
            case R.id.btn_remote_up:
                mKey = "UP";
                break;
            // 下
            case R.id.btn_remote_down:
                mKey = "DOWN";
                break;
            // 左
            case R.id.btn_remote_left:
                mKey = "LEFT";
                break;
            // 右
            case R.id.btn_remote_right:
                mKey = "RIGHT";
                break;
            case R.id.btn_remote_on:
                mKey = "ON";
                break;
            case R.id.btn_remote_preset:
                mKey = "PRESET";
                break;
            case R.id.btn_remote_record:
                mKey = "RECORD";
                break;
            case R.id.btn_remote_repeat:
                mKey = "REPEAT";
                break;
            // ch-next
            case R.id.btn_ch_plus:
                mKey = "CH_NEXT";
                break;
            case R.id.btn_remote_mute:
                mKey = "MUTE";
                break;
            // ch-pre
            case R.id.btn_ch_sub:
                mKey = "CH_PRE";
                break;
            // 快退
            case R.id.btn_remote_slow:
                // Key names do not always echo the ids: slow sends "PRE", prev "FIRST", pause
                // "STOP", fast "NEXT" and next "END".
                mKey = "PRE";
                break;
            //  上一曲
            case R.id.btn_remote_prev:
                mKey = "FIRST";
                break;
            // 停止
            case R.id.btn_remote_pause:
                mKey = "STOP";
                break;
            case R.id.btn_remote_play:
                mKey = "PLAY";
                break;
            case R.id.btn_remote_fast:
                mKey = "NEXT";
                break;
            case R.id.btn_remote_next:
                mKey = "END";
                break;
            case R.id.btn_remote_source:
                mKey = "SOURCE";
                break;
            case R.id.btn_remote_smenu:
                // smenu sends "SETTING", and the remote's back button sends "RETURN".
                mKey = "SETTING";
                break;
            // vol+
            case R.id.btn_vol_plus:
                mKey = "VOL_PLUS";
                break;
            case R.id.btn_remote_menu:
                mKey = "MENU";
                break;
            case R.id.btn_vol_sub:
                mKey = "VOL_SUB";
                break;
        }
        // btn_back only leaves; every other tap immediately opens the learn screen for the key
        // just chosen.
        if (v.getId() != R.id.btn_back) goLearn(mKey);
    }
    
    /**
     * Request code 1024 ties the result back to onActivityResult; the remote goes out as "remote"
     * so the learn screen works on the latest copy.
     */
    private void goLearn(String key) {
        Intent intent = new Intent(this, IRLearnActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("remote", mRemote);
        this.startActivityForResult(intent, 1024);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1024) {
                // Takes the remote the learn screen sends back under "returnRemote", the same
                // extra name goBack uses toward this activity's own caller.
                mRemote = (Device)data.getSerializableExtra("returnRemote");
            }
        }
    }

    /**
     * Reports RESULT_OK even if nothing was learned, so the caller receives the current remote
     * whenever the user leaves through goBack.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra("returnRemote", mRemote);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the default finish, which would return no remote, does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
       return super.onKeyDown(keyCode, event);
    }
}
