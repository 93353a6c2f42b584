/*
 * Application object that publishes itself as the static instance in onCreate. It sets up logging,
 * the EZVIZ SDK, Bugly and LiteOrm. It also registers a lifecycle callback that sends the user
 * back to the launch screen when an activity outside a short allow-list starts while
 * SnbAppContext.imei is blank. The xUtils database, Volley queue and image loader are built lazily
 * on first request and then reused. getEZVIZOpenSDK reuses a stored EZVIZ token until it expires
 * and otherwise fetches a new one. The class also holds shared in-memory state such as the login
 * user, the event list and the static device cache.
 */
package net.zenradex.smarthome.bean;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.litesuits.orm.LiteOrm;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;
import com.uuzuche.lib_zxing.ZApplication;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.util.SnbStringUtil;
import net.zenradex.smarthome.vo.Devices;
import net.zenradex.smarthome.vo.Event;
import net.zenradex.smarthome.vo.SEZAccessTokenResponse;

public class MyApp extends ZApplication {
    /**
     * Serves both as a log tag and as the default Volley request tag, so
     * cancelPendingRequests(getTag()) cancels every request queued without an explicit tag.
     */
    private static final String TAG = "JPush";
    Gson gson = new Gson();
    public static MyApp instance;
    private String loginUser;
    private DbUtils db;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    public static String password = "";
    public static String comId = "";
    private final List<String> noNeedLoginActivities = new ArrayList<>();
    public static Devices cacheDevices = new Devices();
    private List<Event> allEventDatas;

    @Override
    public void onCreate() {
        Log.d(TAG, "[ExampleApplication] onCreate");
        super.onCreate();
        // Set after super.onCreate; getInstance returns null before this point.
        instance = this;
        Logger.init("SNB");
        EZOpenSDK.showSDKLog(true);
        EZOpenSDK.enableP2P(false);

        //Bugly
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // Creates the LiteOrm database eagerly, so it exists before any activity runs.
        getLiteOrm();

        // These names are matched as substrings of activity.toString(), which by default begins
        // with the full class name. Any activity whose name contains one of them is therefore also
        // exempt.
        noNeedLoginActivities.add("SelectHouseActivity");
        noNeedLoginActivities.add("LoginActivity");
        noNeedLoginActivities.add("MainActivity");
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Runs on every activity start. loginActivity stays true unless the activity's string
            // contains an allow-listed name.
            String className = activity.toString();
            boolean loginActivity = true;
            for (String s : noNeedLoginActivities) {
                int index = className.indexOf(s);
                if (index != -1) {
                    loginActivity = false;
                    break;
                }
            }
            // 未登录时回到启动页
            if (loginActivity) {
                if (SnbStringUtil.isBlank(SnbAppContext.imei)) {
                    Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static synchronized MyApp getInstance() {
        return instance;
    }

    /**
     * Returns the EZOpenSDK singleton after trying to give it a valid token. A stored token is
     * reused unless it is absent or its expireTime, in milliseconds since the epoch, is before
     * now; for example, an expireTime one second in the past triggers a new fetch. The fetch runs
     * synchronously through doHttpsPost and blocks its thread. Any failure is logged, and the SDK
     * is returned without a new token.
     */
    public EZOpenSDK getEZVIZOpenSDK(String appKey, String appSecret) {
        EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();
        DataRepository dataRepository = new DataRepository(MyApp.this);
        String s = null;
        try {
            s = dataRepository.getEZVIZAccessToken(appKey);
            SEZAccessTokenResponse sezAccessTokenResponse = null;
            boolean getToken = false;
            if (!SnbStringUtil.isBlank(s)) {
                sezAccessTokenResponse = gson.fromJson(s, SEZAccessTokenResponse.class);
                getToken = sezAccessTokenResponse.data == null || sezAccessTokenResponse.data.expireTime < new Date().getTime();
            } else {
                getToken = true;
            }
            if (getToken) {
                String s1 = NetManager.getInstance().doHttpsPost(SnbAppContext.ezvizServer + "/api/lapp/token/get?appKey=" + appKey + "&appSecret=" + appSecret, 5000, new HashMap<>());
                sezAccessTokenResponse = gson.fromJson(s1, SEZAccessTokenResponse.class);
                // Any non-blank response is stored, even one without data. The next call then sees
                // null data and fetches again.
                if (!SnbStringUtil.isBlank(s1)) {
                    dataRepository.saveEZVIZAccessToken(appKey, s1);
                }
            }
            if (sezAccessTokenResponse != null) {
                ezOpenSDK.setAccessToken(sezAccessTokenResponse.data.accessToken);
            }
        } catch (Exception e) {
            Log.e("SNB", "", e);
        }

        return ezOpenSDK;
    }

    /**
     * 获得DbUtils数据库
     *
     * @return
     */
    public DbUtils getDb() {
        // Opened once as snbdata.db at version 6. The listener adds the captureFile column only
        // when the upgrade target is 6.
        if (db == null) {
            DbUtils.DaoConfig config = new DbUtils.DaoConfig(this);
            config.setDbName("snbdata.db");
            config.setDbVersion(6);
            config.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {

                @Override
                public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                    if(newVersion == 6) {
                        db.getDatabase().execSQL("ALTER TABLE cn_drarelin_vo_MobileAppMessage ADD COLUMN captureFile TEXT");
                    }
                }
            });

            db = DbUtils.create(config);
        }
        return db;
    }

    /**
     * 获得当前登录的用户名
     *
     * @return
     */
    public String getLoginUser() {
        return loginUser;
    }

    /**
     * 设置当前登录的用户名
     *
     * @param loginUser
     */
    public void setLoginUser(String loginUser) {
        this.loginUser = loginUser;
    }


    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on the application context so the queue does not hold on to an activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // Shares the single request queue and keeps decoded bitmaps in an LruBitmapCache.
            mImageLoader = new ImageLoader(this.getRequestQueue(),
                    new LruBitmapCache());
        }
        return this.mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public int getVersionCode() {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(),0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取所有的报警信息
     *
     * @return
     */
    public List<Event> getAllEventDatas() {
        return allEventDatas;
    }

    /**
     * 设置报警信息
     *
     * @param allEventDatas
     */
    public void setAllEventDatas(List<Event> allEventDatas) {
        this.allEventDatas = allEventDatas;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static, so all callers share one LiteOrm over alarm_message.db. Debug logging is turned on
     * when it is created.
     */
    static LiteOrm liteOrm;

    public LiteOrm getLiteOrm() {
        if (liteOrm == null) {
            liteOrm = LiteOrm.newSingleInstance(this, "alarm_message.db");
            /** 开启Debug模式会显示日志 */
            liteOrm.setDebugged(true);
        }
        return liteOrm;
    }
}
