/*
 * Shows a form that either adds a user or changes a user's password, chosen by whether a User
 * arrived in the intent under "user". onCreate sets the title and hints for that mode, and a save
 * click runs AddOrSaveUser, which checks the three fields before anything goes out.
 * requstAddOrSave then sends one signed Volley POST per target server: every ServerInfo in company
 * mode, otherwise the current server. The username travels in the URL and the passwords in the
 * form body. Every request carries the TAG_USER tag, and onDestroy cancels whatever is still
 * pending under it.
 */
package net.zenradex.smarthome.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.util.GsonBeanUtils;
import net.zenradex.smarthome.util.MD5Utils;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.ServerInfo;
import net.zenradex.smarthome.vo.User;

/**
 * 添加用户或修改密码界面
 */
public class UserEditActivity extends BaseActivity {
    
    /**
     * Used both as the Volley tag for this screen's requests and as the intent extra key for the
     * user being edited.
     */
    private static final String TAG_USER = "user";
    
    TextView tvTitle;
    // 原密码或用户名
    EditText tvUser01;
    // 新密码
    EditText tvUser02;
    // 再次输入的密码
    EditText tvUser03;
    
    /**
     * When true, the add or change is sent to every server in GsonBeanUtils' server list instead
     * of only SnbAppContext.id.
     */
    private boolean isComanyEnter = false;
    /**
     * Null means add mode, non-null means change-password mode for this user. requstAddOrSave and
     * its response handler both test it again.
     */
    private User user;
    
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit);
        ButterKnife.bind(this);
        isComanyEnter = getIntent().getBooleanExtra("isComanyEnter", false);
        user = (User)getIntent().getSerializableExtra(TAG_USER);
        // In add mode the first field holds the new username, so it keeps its plain text input
        // type.
        if (user == null) {
            //添加
            tvTitle.setText(R.string.user_add_title);
            tvUser01.setHint(R.string.user_add_user);
            tvUser02.setHint(R.string.user_add_pwd);
            tvUser03.setHint(R.string.user_add_com);
        } else {
            //修改
            tvTitle.setText(R.string.user_edit_title);
            tvUser01.setHint(R.string.user_pwd_ori);
            // In edit mode the first field holds the old password, so it is switched to masked
            // input.
            tvUser01.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            tvUser02.setHint(R.string.user_pwd_new);
            tvUser03.setHint(R.string.user_pwd_com);
        }
    }
    
    /**
     * Dispatches on the clicked view's id: back closes the screen, save submits, and any other id
     * does nothing.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                AddOrSaveUser();
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops Volley from delivering late responses to this finished activity.
        mProgressDialog.dismiss();
        MyApp.getInstance().cancelPendingRequests(TAG_USER);
    }
    
    /**
     * MD5 of key_v1 + id + token. Because the token is a fresh UUID per request, every request
     * gets a different signature.
     */
    private String sign(String token) {
        String signStr = SnbAppContext.key_v1 + SnbAppContext.id + token;
        return MD5Utils.md5(signStr);
    }
    
    // 对参数做URL编码，避免特殊字符破坏请求参数
    private String encode(String value) {
        // Null is returned as is rather than encoded.
        if (value == null) {
            return null;
        }
        try {
            // Encodes as a form value, so "a b&c" becomes "a+b%26c" and cannot split the query
            // string.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this fallback returns the raw text only in
            // theory.
            return value;
        }
    }
    
    /**
     * Fields are trimmed and checked in order, and the first empty one produces a toast of its
     * hint plus empty_text and stops. Only after all three are filled and the last two match is
     * the progress dialog shown.
     */
    private void AddOrSaveUser() {
        String str01 = tvUser01.getText().toString().trim();
        String str02 = tvUser02.getText().toString().trim();
        String str03 = tvUser03.getText().toString().trim();
        if ("".equals(str01)) {
            ToastUtils.showToast(context, tvUser01.getHint().toString() + getString(R.string.empty_text));
            return;
        }
        if ("".equals(str02)) {
            ToastUtils.showToast(context, tvUser02.getHint().toString() + getString(R.string.empty_text));
            return;
        }
        if ("".equals(str03)) {
            ToastUtils.showToast(context, tvUser03.getHint().toString() + getString(R.string.empty_text));
            return;
        }
        // The comparison is exact after trimming, so "abc" against "abd" fails and the toast names
        // both fields by their hints.
        if (!str02.equals(str03)) {
            ToastUtils.showToast(context,
                    tvUser02.getHint().toString() + getString(R.string.and) + tvUser03.getHint().toString()
                            + getString(R.string.not_the_same));
            return;
        }
        // One dialog covers all requests, and the first response of any kind hides it.
        mProgressDialog.show();
        if (isComanyEnter) {
            List<ServerInfo> mlist = GsonBeanUtils.INSTANCE.getServerInfoList();
            for (ServerInfo info : mlist) {
                requstAddOrSave(str01, str02, str03, info.getId());
            }
        } else {
            requstAddOrSave(str01, str02, str03, SnbAppContext.id);
        }
    }
    
    /**
     * Builds the endpoint for the current mode and signs it, then posts str03 as the confirmation
     * field so the server can check it too.
     */
    private void requstAddOrSave(String str01, String str02, String str03, final String serverId) {
        // A new token per server call gives each request its own signature.
        String token = UUID.randomUUID().toString();
        final StringBuilder builder = new StringBuilder("http://" + SnbAppContext.host + ":" + SnbAppContext.port);
        if (user == null) {
            builder.append("/user/add.dhtml?api=true");
        } else {
            builder.append("/changePassword.dhtml?api=true");
        }
        builder.append("&sign=");
        builder.append(sign(token));
        builder.append("&token=");
        builder.append(token);
        builder.append("&serverId=");
        builder.append(serverId);
        // Passwords go only into this map, which getParams returns, so they travel in the POST
        // body rather than the URL.
        final Map<String, String> params = new HashMap<String, String>();
        if (user == null) {
            builder.append("&username=");
            builder.append(encode(str01));
            params.put("password", str02);
            params.put("reEnterPassword", str03);
        } else {
            builder.append("&username=");
            // In edit mode the username comes from the passed User, and str01 is sent as the old
            // password instead.
            builder.append(encode(user.getUsername()));
            params.put("snboldpassword", str01);
            params.put("snbnewpassword", str02);
            params.put("snbrepassword", str03);
        }
        StringRequest request = new StringRequest(StringRequest.Method.POST, builder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Success is decided by substring: add needs "success", and a change needs "ok".
                // In change mode a body containing "003" gets its own error message. Only success
                // closes the screen.
                mProgressDialog.hide();
                if (user == null) {
                    if (s.contains("success")) {
                        ToastUtils.showToast(context, getString(R.string.add_user_succeed));
                        finish();
                    } else {
                        ToastUtils.showToast(context, getString(R.string.add_user_failed));
                    }
                } else {
                    if (s.contains("ok")) {
                        ToastUtils.showToast(context, getString(R.string.edit_pwd_succeed));
                        finish();
                    } else if (s.contains("003")) {
                        ToastUtils.showToast(context, getString(R.string.edit_pwd_failed_error));
                    } else {
                        ToastUtils.showToast(context, getString(R.string.edit_pwd_failed));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or HTTP error shows Volley's message and leaves the form open for
                // another try.
                mProgressDialog.hide();
                volleyError.printStackTrace();
                ToastUtils.showToast(context, volleyError.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the request body.
                return params;
            }
        };
        MyApp.getInstance().addToRequestQueue(request, TAG_USER);
    }
    
}
