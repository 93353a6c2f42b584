/*
 * Lets the user set the server language to ZH, EN or VI. The option matching the "server_lang"
 * extra starts checked, and tapping another option posts its tag through NetManager while a
 * progress dialog shows; tapping the current language just leaves. On an "ok" reply the language
 * is stored in serverInfo. If the stored datetime then parses in the old language's order, its day
 * and month fields are swapped for a change into or out of ZH, so the date screen reads it in the
 * new order. Leaving always opens SystemSettingActivity with serverInfo.
 */
package net.zenradex.smarthome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;

/**
 * 修改服务器语言类型
 */
public class SetServerLangActivity extends BaseActivity implements View.OnClickListener{

    private String TAG = SetServerLangActivity.class.getSimpleName();
    private CheckedTextView zhCheckedTV,enCheckedTV,viCheckedTV;
    private String lang, newLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(net.zenradex.smarthome.R.layout.activity_select_server_language);
        initTitle(getString(R.string.language), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        zhCheckedTV = (CheckedTextView)findViewById(net.zenradex.smarthome.R.id.zh_checkedTV);
        enCheckedTV = (CheckedTextView)findViewById(net.zenradex.smarthome.R.id.en_checkedTV);
        viCheckedTV = (CheckedTextView)findViewById(R.id.vi_checkedTV);
        // If the extra is absent, lang is null and no option starts checked. equalsIgnoreCase in
        // onClick is then false for every tag, so any tap sends a request.
        lang = getIntent().getStringExtra("server_lang");

        zhCheckedTV.setText("ZH");
        zhCheckedTV.setTag("ZH");
        // ZH and EN are checked by case-insensitive comparison with their text. VI's label is
        // longer, so it is checked by case-insensitive comparison of its tag with lang.
        zhCheckedTV.setChecked(zhCheckedTV.getText().toString().equalsIgnoreCase(lang));
        zhCheckedTV.setOnClickListener(this);

        enCheckedTV.setText("EN");
        enCheckedTV.setTag("EN");
        enCheckedTV.setChecked(enCheckedTV.getText().toString().equalsIgnoreCase(lang));
        enCheckedTV.setOnClickListener(this);

        viCheckedTV.setText("Việt Nam(VI)");
        viCheckedTV.setTag("VI");
        viCheckedTV.setChecked(((String) viCheckedTV.getTag()).equalsIgnoreCase(lang));
        viCheckedTV.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SystemSettingActivity.class);
        intent.putExtra("serverInfo", serverInfo);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(final View v) {
        // Every target of this listener is one of the three CheckedTextViews, so the cast and the
        // tag read hold.
        newLang = (String) ((CheckedTextView)v).getTag();
        // Like the check marks in onCreate, this comparison is case-insensitive.
        if(newLang.equalsIgnoreCase(lang)) {
            onBackPressed();
        } else {
            final ProgressDialog dlg = showProgressDlg(this, getString(R.string.is_posting_request));
            NetManager.getInstance().setServerLang(newLang, new OnNetListener() {
                @Override
                public void onSuccess(String result) {
                    if(dlg != null) {
                        dlg.dismiss();
                    }
                    // Only the exact reply "ok" counts. On it only the tapped option gets checked,
                    // and each branch below then leaves the screen.
                    if("ok".equals(result)) {
                        ((CheckedTextView)v).setChecked(true);
                        Toast.makeText(context, R.string.modify_success, Toast.LENGTH_SHORT).show();

                        // The language is saved before the datetime conversion, so it stays
                        // changed even when that conversion fails.
                        serverInfo.setLang(newLang);

                        // An empty datetime has nothing to convert.
                        if(serverInfo.getDateTime().isEmpty()) {
                            onBackPressed();
                        } else {
                            SimpleDateFormat sim  = new SimpleDateFormat("dd/MM/yyyy");
                            SimpleDateFormat sim1 = new SimpleDateFormat("MM/dd/yyyy");
                            try {
                                // Parsing in the old language's order checks that the value is a
                                // date before its fields are swapped. A failure goes to the catch
                                // and leaves the value as it is.
                                if ("zh".equalsIgnoreCase(lang)) {
                                    sim.parse(serverInfo.getDateTime());
                                } else {
                                    sim1.parse(serverInfo.getDateTime());
                                }
                                // Swapping the first two fields converts between dd/MM/yyyy and
                                // MM/dd/yyyy, only when ZH is on one side alone. The time after the
                                // space must exist; otherwise the exception path leaves the
                                // datetime unchanged.
                                if ("zh".equalsIgnoreCase(lang) != "zh".equalsIgnoreCase(newLang)) {
                                    // On a move from ZH, a value whose date part starts "05/03"
                                    // becomes "03/05". The year and the part after the space are
                                    // appended unchanged.
                                    String[] dates = serverInfo.getDateTime().split(" ")[0].split("/");
                                    String newDate = dates[1] + "/" + dates[0] + "/" + dates[2];
                                    serverInfo.setDateTime(newDate + " " + serverInfo.getDateTime().split(" ")[1]);
                                }
                                onBackPressed();
                            } catch (Exception e) {
                                onBackPressed();
                            }

                        }
                    } else {
                        // On any reply other than "ok", the screen stays open and the server's
                        // reply is appended to the message.
                        if(dlg != null) {
                            dlg.dismiss();
                        }
                        Toast.makeText(context, getString(R.string.request_failure) + result, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    if(dlg != null) {
                        dlg.dismiss();
                    }
                    // As on the date screen, this message carries the error code.
                    Toast.makeText(context, getString(R.string.request_failure_with_errorcode) + errorCode, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
