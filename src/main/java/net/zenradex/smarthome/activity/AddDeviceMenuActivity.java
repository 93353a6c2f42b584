/*
 * Runs two host-side searches that share one countdown flow. The add request goes out first. When
 * the host accepts it, countDown shows a non-cancelable dialog that counts the seconds down and
 * then sends the matching result request. FoundDevicesListener parses the answer and hands the
 * devices to showFound. Only camera results need one more save request after the user confirms.
 * countDownTimer is held so that onDestroy can stop a countdown that is still running.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.Devices;

/**
 * Ways to add devices. Zigbee opens the host's network for joining and, after a countdown, asks
 * which devices joined. Camera asks the host to scan the LAN and saves the cameras it found.
 * Either returns RESULT_OK once devices were added, so the device list reloads. Remote and
 * background music open their own flows and flag the device list for a reload instead.
 */
public class AddDeviceMenuActivity extends BaseNavigationBarActivity implements View.OnClickListener {

    /**
     * How long the host is given for devices to join before the joined list is asked for.
     */
    private static final int ZIGBEE_JOIN_SECONDS = 60;
    /**
     * How long the host is given to scan the LAN before the scan result is asked for.
     */
    private static final int CAMERA_SCAN_SECONDS = 10;

    /**
     * Also used by FoundDevicesListener to parse search answers.
     */
    private Gson gson = new Gson();
    /**
     * One dialog reused by both searches; it cannot be cancelled, so the user cannot leave during
     * the countdown.
     */
    private ProgressDialog searchDialog;
    /**
     * Non-null only while a countdown runs; onFinish resets it and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_menu);
        mNavigationBar.setTitle(R.string.add_device_title);
        findViewById(R.id.tv_add_zigbee).setOnClickListener(this);
        findViewById(R.id.tv_add_remote).setOnClickListener(this);
        findViewById(R.id.tv_add_bgm).setOnClickListener(this);
        findViewById(R.id.tv_add_camera).setOnClickListener(this);
        searchDialog = new ProgressDialog(this);
        searchDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_zigbee:
                addZigbeeDevice();
                break;
            case R.id.tv_add_remote:
                // These flows give no result back, so the device list is marked for a reload
                // before they start.
                NetManager.needRefreshDevicelist = true;
                startActivity(new Intent(this, ChooseNewRemoteActivity.class));
                break;
            case R.id.tv_add_bgm:
                NetManager.needRefreshDevicelist = true;
                startActivity(new Intent(this, AddBgmLoadingActivity.class));
                break;
            case R.id.tv_add_camera:
                addCamera();
                break;
        }
    }

    private void addZigbeeDevice() {
        showProgressDialog();
        NetManager.getInstance().zigbeeOpen(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // The wait starts only after the host has accepted the open request; the joined
                // devices are asked for when it ends.
                countDown(ZIGBEE_JOIN_SECONDS, new Runnable() {
                    @Override
                    public void run() {
                        NetManager.getInstance().zigbeeSearch(new FoundDevicesListener() {
                            @Override
                            void onFound(List<Device> devices) {
                                showFound(devices, false);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                dismissProgressDialog();
                Toast.makeText(AddDeviceMenuActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addCamera() {
        showProgressDialog();
        NetManager.getInstance().scanCamera(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // The scan result is asked for only after the fixed wait, not as soon as the host
                // finishes.
                countDown(CAMERA_SCAN_SECONDS, new Runnable() {
                    @Override
                    public void run() {
                        NetManager.getInstance().scanResult(new FoundDevicesListener() {
                            @Override
                            void onFound(List<Device> devices) {
                                showFound(devices, true);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                dismissProgressDialog();
                Toast.makeText(AddDeviceMenuActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the remaining seconds while the host searches, then runs whenDone.
     */
    private void countDown(int seconds, final Runnable whenDone) {
        // The message is set before show so the dialog opens with the full count rather than an
        // empty text.
        searchDialog.setMessage(getString(R.string.searching, seconds));
        searchDialog.show();
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 9,980 ms left shows as 9.
                searchDialog.setMessage(getString(R.string.searching, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Dismissed before whenDone, so the result request and its dialog do not run
                // behind the countdown.
                searchDialog.dismiss();
                // Cleared so onDestroy does not cancel a timer that has already finished.
                countDownTimer = null;
                whenDone.run();
            }
        }.start();
    }

    /**
     * Lists the found devices. Joined Zigbee devices are already stored by the host; found
     * cameras are stored only when the user confirms.
     */
    private void showFound(List<Device> devices, final boolean isCamera) {
        if (devices.isEmpty()) {
            Toast.makeText(this, R.string.not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog shows the names only; item taps have no listener, so only the confirm button
        // acts.
        String[] names = new String[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            names[i] = devices.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.search_result)
                .setItems(names, null)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isCamera) {
                            saveCameras();
                        } else {
                            // Zigbee devices are not saved here; RESULT_OK is what makes the
                            // caller reload.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void saveCameras() {
        showProgressDialog();
        // The request carries no device list from this screen.
        NetManager.getInstance().scanCameraSave(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Toast.makeText(AddDeviceMenuActivity.this, R.string.save_succeed, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int errorCode) {
                dismissProgressDialog();
                Toast.makeText(AddDeviceMenuActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads a search answer, a device list as the host sends it, and passes its devices on.
     */
    private abstract class FoundDevicesListener implements OnNetListener {

        /**
         * Called with the parsed devices, or with the list of an empty Devices when nothing could
         * be read.
         */
        abstract void onFound(List<Device> devices);

        @Override
        public void onSuccess(String result) {
            // Stays null when parsing fails, and Gson itself can return null, for example, for an
            // empty answer.
            Devices devices = null;
            try {
                devices = gson.fromJson(result, Devices.class);
            } catch (JsonSyntaxException e) {
                // Any other answer means nothing was found.
                e.printStackTrace();
            }
            onFound(devices == null ? new Devices().getDevices() : devices.getDevices());
        }

        @Override
        public void onFailure(int errorCode) {
            // Nothing to dismiss here: the countdown dialog was closed before the result request
            // was sent.
            Toast.makeText(AddDeviceMenuActivity.this, R.string.error_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running would open a dialog on a screen that is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Dismissing a dialog that is not showing does nothing, so this needs no check.
        searchDialog.dismiss();
    }
}
