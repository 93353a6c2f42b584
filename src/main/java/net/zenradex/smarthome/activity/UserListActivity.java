/*
 * Lists the users of a server and is the entry point for adding, editing and deleting them. The
 * list is fetched in onResume, so returning from UserEditActivity reloads it. Both the fetch
 * callback and the delete callback rewrite the shared users list in place and then notify the
 * adapter built over that same list. In company mode the list comes from the first server in the
 * server list, deletions go to every server, and the flag is passed on to UserEditActivity.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.UserListAdapter;
import net.zenradex.smarthome.bean.GsonRequest;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.GsonBeanUtils;
import net.zenradex.smarthome.util.MD5Utils;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.ServerInfo;
import net.zenradex.smarthome.vo.User;

/**
 * 用户列表界面，用于添加、修改、删除用户
 */
public class UserListActivity extends BaseActivity {

    /**
     * The fetch request carries this tag, so onDestroy can cancel it.
     */
    private static final String TAG_USER = "user_add_edit";
    ListView lvUser;
    /**
     * The adapter holds this same instance. Callbacks must therefore clear and refill it rather
     * than assign a new list, or the adapter would keep showing the old one.
     */
    private List<User> users = new ArrayList<User>();
    private UserListAdapter adapter;
    private boolean isComanyEnter = false;
    

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        ButterKnife.bind(this);
        isComanyEnter = getIntent().getBooleanExtra("isComanyEnter", false);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The adapter is given the screen width in pixels along with the list it displays.
        adapter = new UserListAdapter(context, metric.widthPixels, users);
        lvUser.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again whenever the edit screen closes, so the list is
        // refetched each time the screen becomes visible.
        getUsers();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProgressDialog.dismiss();
        MyApp.getInstance().cancelPendingRequests(TAG_USER);
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.lvAdd:
                // No "user" extra is passed, which puts UserEditActivity into add mode.
                startActivity(new Intent(this, UserEditActivity.class).putExtra("isComanyEnter", isComanyEnter));
                break;
        }
    }

    private void getUsers() {
        mProgressDialog.show();
        String token = UUID.randomUUID().toString();
        String serverId ;
        // Company mode reads the list from the first configured server only.
        if(isComanyEnter)
            serverId = GsonBeanUtils.INSTANCE.getServerInfoList().get(0).getId();
        else
            serverId = SnbAppContext.id;
        // Signed the same way as UserEditActivity: a random token plus the MD5 of key_v1, id and
        // the token.
        final String url = "http://" + SnbAppContext.host + ":" + SnbAppContext.port + "/user/list.dhtml?api=true"
                + "&sign=" + sign(token)
                + "&token=" + token
                + "&serverId=" + serverId;
        GsonRequest<User[]> request = new GsonRequest<User[]>(url, User[].class, new Response.Listener<User[]>() {
            @Override
            public void onResponse(User[] Users) {
                mProgressDialog.hide();
                // The response array replaces the list contents, and null entries from the JSON
                // are skipped.
                List<User> listUser = Arrays.asList(Users);
                UserListActivity.this.users.clear();
                for (User b : listUser) {
                    if (b != null)
                        UserListActivity.this.users.add(b);
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed fetch shows the error and closes the screen, since there is no list to
                // show.
                mProgressDialog.hide();
                volleyError.printStackTrace();
                ToastUtils.showToast(UserListActivity.this, volleyError.getMessage());
                UserListActivity.this.finish();
            }
        });
        MyApp.getInstance().addToRequestQueue(request, TAG_USER);
    }

    /**
     * MD5 of key_v1 + id + token.
     */
    private String sign(String token) {
        String signStr = SnbAppContext.key_v1 + SnbAppContext.id + token;
        return MD5Utils.md5(signStr);
    }


    /**
     * Refuses to delete the user named exactly "admin" before any dialog is shown. Otherwise it
     * asks for confirmation first.
     */
    public void delUser(final User user) {
        if ("admin".equals(user.getUsername())) {
            ToastUtils.showToast(context, getString(R.string.user_error_del_limit));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.Are_you_sure_you_want_to_delete));
        builder.setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mProgressDialog.show();
                // In company mode the user is deleted on every server, each signed with that
                // server's own MD5 key. Otherwise the current id and key_v1 are used.
                if (isComanyEnter) {
                    List<ServerInfo> mlist = GsonBeanUtils.INSTANCE.getServerInfoList();
                    for (ServerInfo info : mlist) {
                        requestDelUser(info.getId(), user,info.getMd5Key());
                    }
                } else {
                    requestDelUser(SnbAppContext.id, user, SnbAppContext.key_v1);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * On success the result is parsed as a JSON array of User and replaces the list contents. With
     * several servers, each reply replaces the list in turn, so the last reply to arrive is what
     * stays on screen.
     */
    private void requestDelUser(final String serverId, User user, String key) {
        OnNetListener listener = new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                mProgressDialog.hide();
                Type type = new TypeToken<ArrayList<User>>(){}.getType();
                List<User> users = new Gson().fromJson(result, type);
                UserListActivity.this.users.clear();
                UserListActivity.this.users.addAll(users);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode) {
                mProgressDialog.hide();
                // Failures are shown only as the numeric error code.
                ToastUtils.showToast(UserListActivity.this, "" + errorCode);
            }
        };
        NetManager.getInstance().deleteUser(serverId, key, listener, user.getId());
    }

    /**
     * The user goes in under "user", the key UserEditActivity reads as TAG_USER to switch into
     * change-password mode.
     */
    public void editUser(User user) {
        Intent intet = new Intent(this, UserEditActivity.class);
        intet.putExtra("user", user);
        intet.putExtra("isComanyEnter",isComanyEnter);
        startActivity(intet);
    }

}
