/*
 * Collects a server address, company ID and password for adding a company account, and either
 * hands them to a registered callback or saves them and starts a server-info query itself. The
 * binding class fills the view fields in onCreateView and routes both buttons to onClick, which
 * validates input and picks one of two paths. On the callback path only the host, ID and password
 * leave the dialog. On the default path the host and port go into static SnbAppContext fields, and
 * the ID and password go into static MyApp fields. Those fields are set before the query and the
 * home-activity refresh read them.
 */
package net.zenradex.smarthome.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.company.AddEnterpriseAccountCallBack;
import net.zenradex.smarthome.activity.company.home.CompanyHomeActivity;
import net.zenradex.smarthome.bean.DataRepository;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.GsonBeanUtils;
import net.zenradex.smarthome.util.PreferencesUtil;
import net.zenradex.smarthome.util.ToastUtils;

/**
 * company 公司添加dialog
 */
public class AddDialogFragment extends DialogFragment {

    /**
     * Created lazily on the first confirm that takes the default path, then reused on later
     * confirms.
     */
    private DataRepository dataRepository;
    EditText mServerEdit;
    EditText mComidEdit;
    EditText mPassEdit;
    TextView mTextSure;
    TextView mTextCancel;

    public static AddDialogFragment newInstance() {
        return new AddDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addinfo_dialog, container);
        // Assigns the three EditText and two TextView fields and attaches the click handlers, so
        // those fields are null until this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the title bar and makes the window background transparent, so only the layout's
        // own background shows; outside touches do not close the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clears the dialog's dismiss message so that destroying the view
        // does not also dismiss the dialog.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Shared handler for both buttons, selected by view id; cancel simply dismisses, confirm
     * validates and then dispatches.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_text_cancel:
                dismiss();
                break;
            case R.id.m_text_sure:
                String server = mServerEdit.getText().toString();
                String comId = mComidEdit.getText().toString();
                String password = mPassEdit.getText().toString();
                // Defaults to 80 when the server text has no colon or the part after it is not a
                // number; "host:8080" gives host "host" and port 8080.
                int port = 80;
                if (server.contains(":")) {
                    String[] serverInfo = server.split(":");
                    server = serverInfo[0];
                    try {
                        // "host:" splits to a single element and "host:abc" is not numeric; either
                        // way the exception is caught and the port stays 80.
                        port = Integer.parseInt(serverInfo[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Checked after the split, so ":8080" leaves an empty host and shows the server
                // prompt. Only the first empty field is reported.
                if (TextUtils.isEmpty(server)) {
                    ToastUtils.showToast(getActivity(), "请输入服务器");
                    return;
                } else if (TextUtils.isEmpty(comId)) {
                    ToastUtils.showToast(getActivity(), "请输入企业ID");
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(getActivity(), "请输入密码");
                    return;
                }

                // A registered callback takes over: it gets the host without the port, and this
                // branch does not call dismiss().
                if (addEnterpriseAccountCallBack != null) {
                    addEnterpriseAccountCallBack.onOkClick(server, comId, password);
                } else {
                    // Written first because the query below reads the host and port back from
                    // these static fields.
                    SnbAppContext.host = server;
                    SnbAppContext.port = port;
                    if (dataRepository == null) {
                        dataRepository = new DataRepository(getActivity());
                    }
                    dataRepository.saveCompanyHost(server, SnbAppContext.port);
                    // The port is sent as text. On success the raw result is stored under
                    // "KEY_SERVERLIST" and the server info is reloaded from it; a failure is only
                    // logged.
                    NetManager.getInstance().quaryServerInfoByCompany(comId, password,
                            SnbAppContext.host, SnbAppContext.port + "", new OnNetListener() {
                                @Override
                                public void onSuccess(String result) {
                                    PreferencesUtil.putString(MyApp.getInstance(), "KEY_SERVERLIST", result);
                                    GsonBeanUtils.INSTANCE.reloadServerInfo();
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    Log.d("", "");
                                }
                            });
                    // The query above returns before its listener runs, so these assignments and
                    // the home-activity refresh happen before any result is stored.
                    MyApp.comId = comId;
                    MyApp.password = password;
                    dataRepository.saveCompanyCountPassword(comId, password);
                    // Asks the hosting activity to refresh its server list only when it is a
                    // CompanyHomeActivity; the dialog dismisses in either case.
                    if (getContext() instanceof CompanyHomeActivity) {
                        ((CompanyHomeActivity) getContext()).quaryAllServerInfo(MyApp.comId, MyApp.password);
                    }
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * When set, replaces the save-and-query path in onClick; it is null unless
     * setAddEnterpriseAccountCallBack is called.
     */
    private AddEnterpriseAccountCallBack addEnterpriseAccountCallBack;

    public AddEnterpriseAccountCallBack getAddEnterpriseAccountCallBack() {
        return addEnterpriseAccountCallBack;
    }

    public void setAddEnterpriseAccountCallBack(AddEnterpriseAccountCallBack addEnterpriseAccountCallBack) {
        this.addEnterpriseAccountCallBack = addEnterpriseAccountCallBack;
    }
}
