/*
 * Keeps the single Application instance in a static field and splits third-party setup into two
 * steps. onCreate only pre-initialises the analytics SDK. initSetting, run once the privacy policy
 * is accepted, configures the shared ImageLoader that the adapters use and sets page collection.
 * initSetting reads instance, so it works only after onCreate has run.
 */
package com.velrerel.common;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * Description: <br>
 * 应用入口：保存实例，同意隐私政策后初始化第三方库<br>
 */
public class MyApplication extends Application {

    /** 友盟 appkey（占位） */
    private static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
    private static final String CHANNEL = "velrerel";

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 预初始化不采集也不上报数据，可在同意隐私政策之前调用
        UMConfigure.preInit(this, UMENG_APPKEY, CHANNEL);
    }

    /**
     * 添加页面到 AppConfig.activityList，AppConfig.finish() 时一起关闭
     */
    public void addActivity(Activity activity) {
        // The contains check keeps each activity in the list once, so finish() handles it once.
        if (!AppConfig.activityList.contains(activity)) {
            AppConfig.activityList.add(activity);
        }
    }

    /**
     * 同意隐私政策后调用，可重复调用
     */
    public static void initSetting() {
        if (!ImageLoader.getInstance().isInited()) {
            // NORM_PRIORITY - 2 gives 3, below normal priority. LIFO serves the newest requests
            // first, such as rows just scrolled into view. Each URI keeps only one size in memory,
            // and disk cache files are named by the MD5 of the URI.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(instance)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);
        }
        // 页面统计由 SDK 自动采集
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
