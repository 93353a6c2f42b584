/*
 * Shows the app version as name and code, then the home name and id already held in SnbAppContext.
 * It sends one server-info request to the host and fills the server-version line only when the
 * answer comes back. Until then that line shows whatever the layout gives it. A failed request, or
 * an answer that cannot be read, shows the failure text instead.
 */
package net.zenradex.smarthome.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.UpdateTools;
import net.zenradex.smarthome.vo.HostInfo;

/**
 * Shows the app's version and the current host's name, id and firmware versions, which are asked
 * from the host each time the screen opens.
 */
public class AboutActivity extends BaseNavigationBarActivity {

    private TextView tv_server_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mNavigationBar.setTitle(R.string.about);
        ((TextView) findViewById(R.id.tv_app_version)).setText(
                UpdateTools.getVerName(this) + " (" + UpdateTools.getVerCode(this) + ")");
        ((TextView) findViewById(R.id.tv_home_name)).setText(SnbAppContext.homeName);
        ((TextView) findViewById(R.id.tv_server_id)).setText(SnbAppContext.id);
        // Kept as a field because the network callback below writes to it after onCreate has
        // returned.
        tv_server_version = (TextView) findViewById(R.id.tv_server_version);

        // Sent again on every onCreate, so a rotation or a reopened screen asks the host again.
        NetManager.getInstance().getServerInfo(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    HostInfo hostInfo = new Gson().fromJson(result, HostInfo.class);
                    // Shown as "version / dongleVersion", the two firmware versions of the host.
                    tv_server_version.setText(hostInfo.getVersion() + " / " + hostInfo.getDongleVersion());
                } catch (Exception e) {
                    // Reached when the JSON is malformed, or when Gson yields null (for example,
                    // on an empty answer) and the getter call throws.
                    tv_server_version.setText(R.string.get_serverinfo_failure);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                tv_server_version.setText(R.string.get_serverinfo_failure);
            }
        });
    }
}
