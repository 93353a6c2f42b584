/*
 * Wraps one private SharedPreferences file as a process-wide singleton, storing strings under
 * caller keys and a long under the fixed key msg_time; writes use commit, so they finish before
 * the call returns.
 */
package net.zenradex.smarthome.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

public class PreferencesUtils {
	private static PreferencesUtils utils;
	private SharedPreferences preferences;
	public static final String PREF_COOKIE = "cookie";
	public static final String PREF_LAST_CAMERA="last_camera";
	public static final String PREF_MSG_CONFIG="msg_config";
	public PreferencesUtils(Context context,String file){
		preferences=context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}
	public static PreferencesUtils getInstance(Context context,String file) {
		// Only the first call's file name is used; later calls naming a different file still get
		// that first instance.
		if(utils==null){
			utils=new PreferencesUtils(context,file);
		}
		return utils;
	}
	public void saveValue(String key,String value){
		preferences.edit().putString(key, value).commit();
	}
	public String getValue(String key){
		// A missing key yields an empty string, so an absent value and a stored empty string look
		// the same.
		return preferences.getString(key, "");
	}
	public ArrayList<String> getKeys(){
		// Each key is also printed to standard output as it is collected.
		Map<String, Object> values= (Map<String, Object>) preferences.getAll();
		ArrayList<String> keys=new ArrayList<String>();
		for (Map.Entry<String, Object> entry : values.entrySet()) {  
			keys.add(entry.getKey());
			System.out.println(entry.getKey());
		}  
		return keys;
	}
	public void setMessageTime(long value){
		preferences.edit().putLong("msg_time", value).commit();
	}
	public long getMessageTime(){
		// Returns -1 until setMessageTime has stored a value.
		return preferences.getLong("msg_time", -1);
	}
	
}
