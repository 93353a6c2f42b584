/*
 * Shows a host's settings as a list and wires buttons that send host commands through NetManager.
 * initView binds every button to this activity's onClick. Only when the intent carries a
 * "serverInfo" HostInfo does setListData build rows from it for SettingListAdapter. Each row is a
 * map of title, display value and a canModify flag. Editable rows open a per-field editor and
 * close this screen, while row 0 copies its value to the clipboard.
 */
package net.zenradex.smarthome.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.callback.ChooseOnClickListener;
import net.zenradex.smarthome.dialog.InputNumberDialog;
import net.zenradex.smarthome.network.HttpAddress;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.util.ToastUtils;
import net.zenradex.smarthome.vo.HostInfo;

/**
 * 系统设置界面
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

    private ListView setItemList;

    private Button openNetBtn;

    private Button initNetBtn;

    private Button restoreDataBtn;

    private Button unlock_net, lock_net, initialize_433_net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.activity_system_setting);

        // The title bar's listener is this activity; onClick treats R.id.left_btn as back.
        initTitle(getString(R.string.system_setting), this);
        initView();
    }

    private void initView() {
        setItemList = (ListView) findViewById(R.id.setting_list);

        openNetBtn = (Button) findViewById(R.id.open_net);
        openNetBtn.setOnClickListener(this);

        initNetBtn = (Button) findViewById(R.id.init_net);
        initNetBtn.setOnClickListener(this);

        restoreDataBtn = (Button) findViewById(R.id.restore_data);
        restoreDataBtn.setOnClickListener(this);

        findViewById(R.id.reboot_btn).setOnClickListener(this);
        findViewById(R.id.backup_data).setOnClickListener(this);

        initialize_433_net = (Button) findViewById(R.id.initialize_433_net);
        lock_net = (Button) findViewById(R.id.lock_net);
        unlock_net = (Button) findViewById(R.id.unlock_net);

        initialize_433_net.setOnClickListener(this);
        lock_net.setOnClickListener(this);
        unlock_net.setOnClickListener(this);

        // Without a "serverInfo" extra the list stays empty, but all buttons still work.
        serverInfo = (HostInfo) getIntent().getSerializableExtra("serverInfo");
        if (serverInfo != null) {
            setListData();
        }
    }

    private void setListData() {
        List<Map<String, Object>> setItemDatas = new ArrayList<>();
        String[] titles = getResources().getStringArray(R.array.server_infos);
        // Index i is row i's editable flag. The true entries (1, 3, 4, 6, 7, 8) are exactly the
        // positions handled by the editor switch in setItemContent. The titles array must not be
        // longer than this array or msg, since the loop indexes all three by i.
        boolean[] canModifyItems = {false, true, false, true, true, false, true, true, true, false, false};

        String[] dateTimeStrs = null;
        String dateStr = "";
        String timeStr = "";
        // The date-time is split on single spaces, and only an exact two-part value fills the
        // rows: "X Y" gives date "X" and time "Y". A value with no space, or with three parts,
        // leaves both rows blank.
        if (serverInfo.getDateTime() != null && serverInfo.getDateTime().length() > 0) {
            dateTimeStrs = serverInfo.getDateTime().split(" ");
            if (dateTimeStrs != null && dateTimeStrs.length == 2) {
                dateStr = dateTimeStrs[0];
                timeStr = dateTimeStrs[1];
            }
        }

        String appVer = "";
        // Every "-snb" in versionName is removed. Prefixing "" turns a null versionName into the
        // text "null", and a failed lookup leaves the version empty.
        try {
            appVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            appVer = ("" + appVer).replaceAll("-snb", "");
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Entry order must match R.array.server_infos. getLang must be non-null because it is
        // upper-cased, and the auto-store flag shows as "true" or "false".
        String[] msg = new String[]{
                serverInfo.getId(),
                serverInfo.getName(),
                "Host:" + serverInfo.getVersion() + ",Dongle:" + serverInfo.getDongleVersion() + ",App:" + appVer,
                serverInfo.getLang().toUpperCase(),
                serverInfo.getTimezone(),
                serverInfo.getIp(),
                dateStr,
                timeStr,
                serverInfo.getCloudServerNode(),
                serverInfo.isEnableAutoStoreDevice() + "",
                SnbAppContext.imei
        };
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> itemMap = new HashMap<String, Object>();
            itemMap.put("title", titles[i]);
            // Null values are stored as empty text, so setItemContent can call toString on every
            // value.
            itemMap.put("value", msg[i] == null ? "" : msg[i]);
            itemMap.put("canModify", canModifyItems[i]);
            setItemDatas.add(itemMap);
        }
        SettingListAdapter adapter = new SettingListAdapter(SystemSettingActivity.this, setItemDatas);
        setItemList.setAdapter(adapter);
        setListViewHeight(setItemList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.open_net:
                // Network opening is sent at once, while initialization below is sent only after
                // the confirmation dialog's positive button.
                NetManager.getInstance().sendOperateReq(this, HttpAddress.OPEN_NET);

                break;
            case R.id.init_net:
                new AlertDialog.Builder(this).setMessage(R.string.init_net_certain).setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetManager.getInstance().sendOperateReq(SystemSettingActivity.this, HttpAddress.iNIT_NET);
                    }
                }).setNegativeButton(R.string.btn_cancel, null).show();

                break;
            case R.id.backup_data:

                NetManager.getInstance().backupDataToCloud(new OnNetListener() {
                    @Override
                    public void onSuccess(String result) {
                        Toast.makeText(SystemSettingActivity.this, R.string.operate_success, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(int error) {
                        Toast.makeText(SystemSettingActivity.this, R.string.request_failure, Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case R.id.restore_data:
                // Restoring is allowed only for the login user "admin"; others get a toast and
                // onClick returns without opening RecoverDataActivity.
                if (!MyApp.getInstance().getLoginUser().equals("admin")) {
                    ToastUtils.showToast(context, getString(R.string.user_error_recovery_limit));
                    return;
                }
                startActivity(new Intent(this, RecoverDataActivity.class));
                break;
            case R.id.reboot_btn:
                NetManager.getInstance().reboot(new OnNetListener() {
                    @Override
                    public void onSuccess(String result) {
                        Toast.makeText(SystemSettingActivity.this, R.string.Host_is_restart_it_takes_about_5_minutes, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(int error) {
                        Toast.makeText(SystemSettingActivity.this, R.string.request_failure, Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case R.id.initialize_433_net:
                // The dialog's input field still holds its text after dismiss, so affirm can read
                // it afterwards.
                final InputNumberDialog dialog = new InputNumberDialog(this);
                dialog.setChooseOnClickListener(new ChooseOnClickListener() {
                    @Override
                    public void cancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void affirm() {
                        dialog.dismiss();
                        String value = dialog.et_input.getText().toString().trim();
                        // Empty input, input that is not an int, or a value of 0 or less sends
                        // nothing.
                        int maxRandom;
                        try {
                            maxRandom = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            maxRandom = 0;
                        }
                        // nextInt gives a value from 0 to maxRandom - 1. An input of 100, for
                        // example, sends an id between 0 and 99 to initNetJoinNet.
                        if (maxRandom > 0) {
                            Random random = new Random();
                            int newId = random.nextInt(maxRandom);
                            NetManager.getInstance().initNetJoinNet(new OnNetListener() {
                                @Override
                                public void onSuccess(String msg) {
                                    Toast.makeText(SystemSettingActivity.this, R.string.operate_success, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onFailure(int code) {
                                    Toast.makeText(SystemSettingActivity.this, R.string.request_failure, Toast.LENGTH_LONG).show();
                                }
                            }, newId);
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.unlock_net:
                NetManager.getInstance().unLockNet(new OnNetListener() {
                    @Override
                    public void onSuccess(String result) {
                        Toast.makeText(SystemSettingActivity.this, R.string.operate_success, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(int error) {
                        Toast.makeText(SystemSettingActivity.this, R.string.request_failure, Toast.LENGTH_LONG).show();
                    }
                });

                break;
            case R.id.lock_net:

                NetManager.getInstance().lockNet(new OnNetListener() {
                    @Override
                    public void onSuccess(String result) {
                        Toast.makeText(SystemSettingActivity.this, R.string.operate_success, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(int error) {
                        Toast.makeText(SystemSettingActivity.this, R.string.request_failure, Toast.LENGTH_LONG).show();
                    }
                });

                break;
        }
    }

    /**
     * Binds the row maps built in setListData to list items. The item id is simply the position.
     */
    class SettingListAdapter extends BaseAdapter {

        private Context context; //运行上下文

        private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();

        public SettingListAdapter(Context context, List<Map<String, Object>> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ItemViews itemView;
            // Inflates and looks up the child views only for a new row. The views are cached in an
            // ItemViews tag, so recycled rows skip findViewById.
            if (convertView == null) {
                itemView = new ItemViews();
                convertView = LayoutInflater.from(context).inflate(R.layout.system_setting_listitem, null);
                itemView.title = (TextView) convertView.findViewById(R.id.item_title);
                itemView.value = (TextView) convertView.findViewById(R.id.item_value);
                itemView.canModify = (ImageView) convertView.findViewById(R.id.can_modify_flag);

                convertView.setTag(itemView);
            } else {
                itemView = (ItemViews) convertView.getTag();
            }
            setItemContent(position, itemView, convertView);

            return convertView;
        }

        /**
         * Fills a row's text and attaches its click behavior; the "title", "value" and "canModify"
         * keys must all be present.
         */
        private void setItemContent(final int position, final ItemViews itemView, View convertView) {
            Map<String, Object> itemData = datas.get(position);
            itemView.title.setText(itemData.get("title").toString());
            itemView.value.setText(itemData.get("value").toString());

            // Row 0 is not editable, so it gets a copy-to-clipboard listener instead. The later
            // else branch skips setClickable(false) for position 0 so this listener stays active.
            if (position == 0) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cbm.setText(itemView.value.getText());
                        Toast.makeText(SystemSettingActivity.this, getString(R.string.copied_to_the_clipboard), Toast.LENGTH_LONG).show();
                    }
                });
            }

            // The flag was stored as a Boolean in an Object map, so it is cast and unboxed here.
            boolean canModify = (boolean) itemData.get("canModify");
            itemView.canModify.setVisibility(canModify ? View.VISIBLE : View.GONE);
            if (canModify) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The position picks the editor and the extra key, each filled with the
                        // row's shown text. Rows 6 and 7 both use "server_datetime", but carry the
                        // date part and the time part respectively.
                        switch (position) {
                            case 1:
                                intent.setClass(context, ModifyServerNameActivity.class);
                                intent.putExtra("server_name", itemView.value.getText());
                                break;
                            case 3:
                                intent.setClass(context, SetServerLangActivity.class);
                                intent.putExtra("server_lang", itemView.value.getText());
                                break;
                            case 4:
                                intent.setClass(context, SetTimeZoneActivity.class);
                                intent.putExtra("server_timezone", itemView.value.getText());
                                break;
                            case 6:
                                intent.setClass(context, SetServerDateActivity.class);
                                intent.putExtra("server_datetime", itemView.value.getText());
                                break;
                            case 7:
                                intent.setClass(context, SetServerTimeActivity.class);
                                intent.putExtra("server_datetime", itemView.value.getText());
                                break;
                            case 8:
                                intent.setClass(context, ChooseCloudServerActivity.class);
                                intent.putExtra("cloud_server_node", itemView.value.getText());
                                break;
                            default:
                                break;
                        }
                        // This screen is finished as soon as the editor starts, so pressing back
                        // from the editor does not return to it.
                        context.startActivity(intent);
                        finish();
                    }
                });
            } else {
                if (position != 0)
                    convertView.setClickable(false);
            }
        }

        /**
         * Holds the three child views of one inflated row; it is stored as that row's tag.
         */
        class ItemViews {
            private TextView title;
            private TextView value;
            private ImageView canModify;
        }
    }
}
