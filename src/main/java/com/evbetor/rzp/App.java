/*
 * Sets up process-wide state when the app starts: multidex and library init in attachBaseContext,
 * then, in onCreate, restored history maps, cache directories, a Glide disk cache, the scanner
 * library and WeChat registration. Paths and maps live in static fields, so any screen can read
 * them through App. getDiskCacheDir and createDirs work only after onCreate has stored mInstance.
 */
package com.evbetor.rzp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.view.animation.AlphaAnimation;

import cn.ieclipse.pay.wxpay.Wxpay;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.hjq.toast.ToastUtils;
import com.simple.spiderman.SpiderMan;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.evbetor.rzp.util.SPHelper;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.net.NetConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class App extends Application {
    public static boolean isDebug = true;
    private static App mInstance;
    /**
     * Activities added by addActivity, in order. Duplicates are kept, and entries stay until
     * finishActivity clears the list.
     */
    public static List<Activity> activitiyList = new LinkedList<Activity>();
    /**
     * 微信api
     */
    public static IWXAPI mWxApi;
    /**
     * Set by getDiskCacheDir. Each path ends in a slash, e.g. <cache dir>/file/.
     */
    public static String FilePath;
    public static String ImgPath;
    public static String CachePath;
    /**
     * 状态保存
     */
    public static Map<String, Boolean> historyMap;
    /**
     * Loaded from the SPHelper key "historyMap", which differs only in case from "HistoryMap", the
     * key historyMap uses.
     */
    public static Map<String, String> historyMap1;
    public static Map<String, String> giftMap;
    public static Map<String, String> draftMap;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs first so that classes in secondary dex files can be loaded by the library setup
        // that follows.
        MultiDex.install(this);
        SpiderMan.init(this);
        x.Ext.init(this);
        x.Ext.setDebug(isDebug); // 输出debug日志
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before initCache and createDirs, since getDiskCacheDir reads mInstance.
        mInstance = this;
        initCache();
        // Must come before the Glide setup, which reads CachePath assigned here.
        createDirs();
        ToastUtils.init(this);
        // Disk cache of 200 * 1024 * 1024 = 209,715,200 bytes under CachePath.
        Glide.setup(new GlideBuilder(this).setDiskCache(new DiskLruCacheFactory(CachePath, 200 * 1024 * 1024)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // An empty builder gives a VM policy with no checks enabled, replacing whatever policy
            // was set before.
            StrictMode.setVmPolicy(builder.build());

        }
        ZXingLibrary.initDisplayOpinion(this);
        //静态变量的初始化，一开始就要注册到微信
        registToWX();
    }

    public static void createDirs() {
        getDiskCacheDir();
        U.createDirs(FilePath);
        U.createDirs(ImgPath);
        U.createDirs(CachePath);
    }

    /**
     * 注册微信
     */
    private void registToWX() {
        Wxpay.init(getApplicationContext(),
                NetConfig.WX_APPID,
                Wxpay.Config.checkSignature);
        //appid值跟你申请是的保持一致就可以
        mWxApi = WXAPIFactory.createWXAPI(this, NetConfig.WX_APPID, false);
        //将应用的appId注册到微信
        mWxApi.registerApp(NetConfig.WX_APPID);

    }

    public static void getDiskCacheDir() {
        // Uses the external cache dir when external storage is mounted or built in, else the app's
        // internal cache dir.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()){
            FilePath = mInstance.getExternalCacheDir().getPath() + "/file/";
            ImgPath = mInstance.getExternalCacheDir().getPath() + "/img/";
            CachePath = mInstance.getExternalCacheDir().getPath() + "/cache/";
        }else{
            FilePath = mInstance.getCacheDir().getPath() + "/file/";
            ImgPath = mInstance.getCacheDir().getPath() + "/img/";
            CachePath = mInstance.getCacheDir().getPath() + "/cache/";
        }
    }

    private void initCache() {
        SPHelper.put("CacheRun", false);
        // Restores the map saved as JSON. When parsing yields null, an empty HashMap is used, so
        // the field is non-null after this method.
        historyMap = (Map<String, Boolean>) JSON.parse((String) SPHelper.get("HistoryMap", ""));
        if (historyMap == null) {
            historyMap = new HashMap<>();
        }
        historyMap1 = (Map<String, String>) JSON.parse((String) SPHelper.get("historyMap", ""));
        if (historyMap1 == null) {
            historyMap1 = new HashMap<>();
        }

    }

    public static String getApplicationDirectory() {
        return FilePath;
    }

    public static App getInstance() {
        return mInstance;
    }

    public static AlphaAnimation getAlphaAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(800);
        return alphaAnimation;
    }

    public static void addActivity(Activity activity) {
        activitiyList.add(activity);
    }

    /**
     * Finishes every registered activity, then empties the list so finished activities are no
     * longer held.
     */
    public static void finishActivity() {
        for (Activity a : activitiyList) {
            a.finish();
        }
        if (activitiyList.size() != 0) {
            activitiyList.clear();
        }
    }

}
