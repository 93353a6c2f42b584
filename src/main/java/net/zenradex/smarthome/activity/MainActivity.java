package net.zenradex.smarthome.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import java.util.UUID;

import net.zenradex.smarthome.activity.company.home.CompanyHomeActivity;
import net.zenradex.smarthome.bean.DataRepository;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.service.NetCheckService;
import net.zenradex.smarthome.util.SnbStringUtil;

/**
 * The launcher. Sets the phone's id and killedFlg, restores the last gateway that
 * DataRepository.save() kept, starts NetCheckService, then opens LoginActivity when a gateway is
 * known, else SelectHouseActivity. Started through the company build's entry (the CompanyMain alias), it
 * sets the phone's id and opens CompanyHomeActivity.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences config = new DataRepository(this).getPreferences();
        String imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (SnbStringUtil.isBlank(imei)) {
            // no device id: a random one, kept for the next starts
            imei = config.getString("imei", UUID.randomUUID().toString());
            config.edit().putString("imei", imei).commit();
        }
        SnbAppContext.imei = imei;
        if (getComponentName().getClassName().endsWith(".CompanyMain")) {
            // the company build's launcher entry: its home reads its own host settings
            startActivity(new Intent(this, CompanyHomeActivity.class));
            finish();
            return;
        }
        SnbAppContext.killedFlg = "home";
        SnbAppContext.id = config.getString("id", "");
        SnbAppContext.host = config.getString("host", "");
        SnbAppContext.ip = config.getString("ip", "");
        SnbAppContext.port = config.getInt("port", 0);
        SnbAppContext.version = config.getInt("version", 0);
        SnbAppContext.homeName = config.getString("name", "");
        startService(new Intent(this, NetCheckService.class));
        startActivity(new Intent(this, SnbAppContext.id.equals("") ? SelectHouseActivity.class : LoginActivity.class));
        finish();
    }
}
