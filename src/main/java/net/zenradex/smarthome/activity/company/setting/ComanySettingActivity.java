/*
 * Settings screen with two entries. The add-host entry opens SimpleListActivity with the "type"
 * extra set to 11, and the user-management entry opens UserListActivity with "isComanyEnter" set
 * to true. An intent delivered to an existing instance is relaunched as a fresh start, and the
 * current instance then closes.
 */
package net.zenradex.smarthome.activity.company.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.BaseNavigationBarActivity;
import net.zenradex.smarthome.activity.SimpleListActivity;
import net.zenradex.smarthome.activity.UserListActivity;

public class ComanySettingActivity extends BaseNavigationBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comany_setting);
        // Binding must follow setContentView so the bound ids exist in the inflated layout; it
        // fills tvAddHost and attaches both click handlers through the generated binding class.
        ButterKnife.bind(this);
        mNavigationBar.setTitle("系统设置");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The delivered intent is not handled here. It is started as a new launch, and finish()
        // then removes this instance so two copies do not remain on the stack.
        startActivity(intent);
        finish();
    }

    @BindView(R.id.tv_add_host)
    TextView tvAddHost;

    @OnClick(R.id.tv_add_host)
    public void onViewClicked() {
        Intent intent = new Intent(context, SimpleListActivity.class);
        intent.putExtra("type", 11);
        startActivity(intent);
    }

    @OnClick(R.id.user_manage)
    public void onUserManage() {
        startActivity(new Intent(this, UserListActivity.class).putExtra("isComanyEnter", true));
    }
}
