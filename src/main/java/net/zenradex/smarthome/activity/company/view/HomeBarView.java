/*
 * Builds a horizontal bottom bar in code from three equally wide text tabs: home, calendar and
 * system. At click time each tab reads the current top activity through PackageUtils and does
 * nothing if its target is already showing. Home and calendar start their activity directly, and
 * home adds the extra "isBar" set to true. The system tab first shows a password dialog and opens
 * settings only after a login check. All three constructors share the same init.
 */
package net.zenradex.smarthome.activity.company.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.company.calendar.CompanyCalendarActivity;
import net.zenradex.smarthome.activity.company.home.CompanyHomeActivity;
import net.zenradex.smarthome.activity.company.setting.ComanySettingActivity;
import net.zenradex.smarthome.activity.company.utils.PackageUtils;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.GsonBeanUtils;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.ServerInfo;
import net.zenradex.smarthome.vo.UserValidationVo;

public class HomeBarView extends LinearLayout {

    public HomeBarView(Context context) {
        super(context);
        init();
    }

    public HomeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        String topActivityName = PackageUtils.getTopActivityName(getContext());
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.white);
        // One params object with weight 1 is shared by all three tabs. In a horizontal layout,
        // equal weights on MATCH_PARENT width give equal shares: a 900px bar gives each tab 300px.
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.weight = 1;
        TextView tv1 = new TextView(getContext());
        TextView tv2 = new TextView(getContext());
        TextView tv3 = new TextView(getContext());
        if (topActivityName.equals(CompanyHomeActivity.class.getName()))
            tv1.setTextColor(getResources()
                    .getColor(R.color.color_384b51));
        else tv1.setTextColor(getResources().getColor(R.color.color_384b51));
        tv1.setText("首页");
        tv1.setGravity(Gravity.CENTER);
        tv2.setText("日历");
        if (topActivityName.equals(CompanyHomeActivity.class.getName()))
            tv2.setTextColor(getResources()
                    .getColor(R.color.color_384b51));
        else
            tv2.setTextColor(getResources().getColor(R.color.color_384b51));
        tv2.setGravity(Gravity.CENTER);
        tv3.setText("系统");
        if (topActivityName.equals(CompanyHomeActivity.class.getName()))
            tv3.setTextColor(getResources()
                    .getColor(R.color.color_384b51));
        else
            tv3.setTextColor(getResources().getColor(R.color.color_384b51));
        tv3.setGravity(Gravity.CENTER);
        addView(tv1);
        addView(tv2);
        addView(tv3);
        // Params are applied after addView and replace the default params that addView gave each
        // child.
        tv1.setLayoutParams(param);
        tv2.setLayoutParams(param);
        tv3.setLayoutParams(param);

        tv1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top activity is read again on each click because the user may have navigated
                // since the bar was built. Tapping the tab of the current screen therefore starts
                // no duplicate.
                String top = PackageUtils.getTopActivityName(getContext());
                if (top.equals(CompanyHomeActivity.class.getName())) return;
                v.getContext().startActivity(new Intent(getContext(), CompanyHomeActivity.class)
                        .putExtra("isBar", true));
            }
        });
        tv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String top = PackageUtils.getTopActivityName(getContext());
                if (top.equals(CompanyCalendarActivity.class.getName())) return;
                v.getContext().startActivity(new Intent(getContext(), CompanyCalendarActivity.class));
            }
        });
        tv3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                String top = PackageUtils.getTopActivityName(getContext());
                // Already on settings, so no password dialog is shown.
                if (top.equals(ComanySettingActivity.class.getName())) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("只有管理员有该权限,请输入 admin 的密码！");
                final EditText et = new EditText(getContext());
                // The password variation masks the typed characters.
                et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                builder.setView(et);
                builder.setPositiveButton(getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before any check. An empty entry ends here, with no
                        // request and no toast.
                        dialog.dismiss();
                        if (TextUtils.isEmpty(et.getText())) return;
                        // When stored server entries exist, the first entry's id is copied into
                        // SnbAppContext.id before login is called. With an empty list, the earlier
                        // id is left as it was.
                        List<ServerInfo> serverInfoList = GsonBeanUtils.INSTANCE.getServerInfoList();
                        if (!serverInfoList.isEmpty())
                            SnbAppContext.id = serverInfoList.get(0).getId();
                        // The user name is always "admin"; only the typed password varies. An answer
                        // whose result is "true" opens settings; any other answer or failure code shows a toast.
                        NetManager.getInstance().login(new OnNetListener() {
                            @Override
                            public void onSuccess(String cmd) {
                                // The reply text is parsed into UserValidationVo. Comparing with
                                // "true".equals keeps a null result on the failure path, which
                                // reuses onFailure with code 0.
                                if ("true".equals(new Gson().fromJson(cmd, UserValidationVo.class).getResult()))
                                    v.getContext().startActivity(new Intent(getContext(), ComanySettingActivity.class));
                                else onFailure(0);
                            }

                            @Override
                            public void onFailure(int code) {
                                ToastUtils.showToast(v.getContext(), "密码检验失败！");
                            }
                        }, "admin", et.getText().toString());
                    }
                });
                // A null listener means Cancel only closes the dialog.
                builder.setNegativeButton(getResources().getString(R.string.btn_cancel), null);
                builder.show();
            }
        });
    }
}
