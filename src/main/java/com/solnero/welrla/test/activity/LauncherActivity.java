/*
 * Runs the launch screen: it asks the server for configuration, copies the answer into static
 * fields of AdConfig and AdActivity, then, after a short delay, starts the ad SDK and either shows
 * a splash ad or opens MainActivity. init picks one of two config requests. Both requests lead to
 * scheduleAdInit, and initAdSdk then chooses between the splash path and going straight to the
 * main screen. The steps share state only through AdConfig's static flags adDisabled, adMode and
 * splashEnabled, so each later step reads what an earlier one wrote. The usual end of each path is
 * goToMain, which also finishes this activity.
 */
package com.solnero.welrla.test.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.ad.AdActivity;
import com.melderen.ieqt.kaoshi.base.BaseActivity;
import com.rxjava.rxlife.RxLife;
import com.solnero.welrla.test.ad.AdConfig;
import com.solnero.welrla.test.ad.AdSdkManager;
import common.util.core.screen.ScreenUtils;
import com.solnero.welrla.test.entity.AdConfigModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DisposableObserver;

import rxhttp.wrapper.param.RxHttp;

import java.util.Map;

public class LauncherActivity extends BaseActivity {

    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Counts attempts of the config request, starting at 1, and is shared by both fetch methods.
     * onError retries while it is 2 or less, so the flow goes 1 fails, then 2 fails, then 3 fails
     * and moves on to scheduleAdInit: three attempts in all.
     */
    private int retryCount = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so both window changes come
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    /**
     * 跳转到主页面
     */
    private void goToMain() {
        // Clears the splash container so no ad view stays attached. finish then closes the
        // launcher, so pressing back in MainActivity does not return here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

    /**
     * 从远端获取广告配置
     */
    private void fetchAdConfig() {
        // Posts a form with AdConfig's key. The answer is parsed into AdConfigModel and delivered
        // on the main thread, tied to this activity's lifecycle through RxLife.
        RxHttp request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AdConfig.getConfigKey());

        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new DisposableObserver<AdConfigModel>() {
            @Override
            public void onNext(AdConfigModel response) {
                // Only a 200 code with a non-null obj map applies the full settings. Any other
                // answer only sets adDisabled from closeAd.
                int code = response.getCode();
                if (code == 200) {
                    Map<String, String> object = response.getObj();
                    if (object != null) {
                        //广告开关
                        if ("0".equals(object.get("status"))
                                && "1.5.2".equalsIgnoreCase(object.get(getString(R.string.channel)))) {
                            // Ads turn off when status is "0" and the value stored under this
                            // build's channel string equals "1.5.2", ignoring case. A missing key
                            // fails these checks.
                            AdConfig.adDisabled = true;
                        }
                        // A closeAd of 1 also turns ads off. Neither check turns them back on, so
                        // otherwise adDisabled keeps its earlier value.
                        if (response.getCloseAd() == 1) {
                            AdConfig.adDisabled = true;
                        }
                        // vacation gives the default mode. An adMode entry of "1" to "8" overrides
                        // it, and any other text, or no key at all, keeps the vacation value.
                        AdConfig.adMode = response.getVacation();
                        //广告显示逻辑
                        String adMode = object.get("adMode");
                        if ("1".equals(adMode)) {
                            AdConfig.adMode = 1;
                        } else if ("2".equals(adMode)) {
                            AdConfig.adMode = 2;
                        } else if ("3".equals(adMode)) {
                            AdConfig.adMode = 3;
                        } else if ("4".equals(adMode)) {
                            AdConfig.adMode = 4;
                        } else if ("5".equals(adMode)) {
                            AdConfig.adMode = 5;
                        } else if ("6".equals(adMode)) {
                            AdConfig.adMode = 6;
                        } else if ("7".equals(adMode)) {
                            AdConfig.adMode = 7;
                        } else if ("8".equals(adMode)) {
                            AdConfig.adMode = 8;
                        }
                        // Minutes to milliseconds, e.g. "5" gives 300000. Empty or non-numeric
                        // text keeps the previous interval.
                        String adDelay = object.get("adDelay");
                        if (!TextUtils.isEmpty(adDelay)) {
                            try {
                                AdActivity.adIntervalMillis = Integer.parseInt(adDelay) * 60 * 1000L;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // && binds tighter than ||, so splash is on when zol is empty and the mode
                        // is not 3, or whenever isAdAvailable returns false. For example, zol
                        // empty with mode 3 and ads available gives false.
                        if (TextUtils.isEmpty(object.get("zol")) && AdConfig.adMode != 3 || !AdConfig.isAdAvailable()) {
                            AdConfig.splashEnabled = true;
                        } else {
                            AdConfig.splashEnabled = false;
                        }
                    } else {
                        // With a 200 code but no map, adDisabled is set from closeAd alone, so
                        // here it can also become false.
                        AdConfig.adDisabled = (response.getCloseAd() == 1);
                    }
                } else {
                    AdConfig.adDisabled = (response.getCloseAd() == 1);
                }

                //最后初始化广告
                scheduleAdInit();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable error) {
                // Once the retries are used up, the flow goes on with whatever AdConfig already
                // holds.
                if (retryCount > 2) {
                    scheduleAdInit();
                } else {
                    retryCount++;
                    fetchAdConfig();
                }
            }
        });
    }

    private void initUmengSdk() {
        // Umeng analytics starts only on the path where ads are enabled, and it uses this build's
        // channel string. Page views are then collected automatically.
        UMConfigure.init(this, AdConfig.umengAppKey
                , getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * 初始化头条的广告引擎
     */
    private void initAdSdk() {
        // Runs 500 ms after scheduleAdInit. With ads off it opens the main screen at once;
        // otherwise the SDK init callback decides what happens next.
        if (!AdConfig.adDisabled) {
            initUmengSdk();

            Log.i("广告TAG", "开始初始化");
            AdSdkManager.init(new TTAdSdk.Callback() {
                @Override
                public void fail(int i, String s) {
                    Log.i("广告TAG", "初始化失败");
                    // A failed init marks ads off for the rest of the app. runOnUiThread makes
                    // goToMain run on the UI thread, whatever thread the SDK calls back on.
                    AdConfig.adDisabled = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            goToMain();
                        }
                    });
                }

                @Override
                public void success() {
                    Log.i("广告TAG", "初始化成功");
                    // An ad is requested only when the config step enabled splash; otherwise the
                    // main screen opens at once.
                    if (AdConfig.splashEnabled) {
                        loadSplashAd2();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goToMain();
                            }
                        });
                    }
                }
            });
        } else {
            goToMain();
        }
    }

    /**
     * 穿山甲开屏的广告加载函数
     */
    private void loadSplashAd2() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // The SDK takes the template view size in dp and the image size in px, so the screen size
        // is passed both ways; for example, 1080 px at a density of 3 is 360 dp.
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        float expressViewWidth = ScreenUtils.pxToDp(this, screenWidth);
        float expressViewHeight = ScreenUtils.pxToDp(this, screenHeight);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId())
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(screenWidth, screenHeight)
                .build();

        // 3500 is the load timeout in milliseconds given to the SDK. A load or render failure goes
        // to main; a successful render shows the ad and waits for its close event.
        AdSdkManager.getTtAdManager().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // A null ad returns without moving on, so the launcher stays on screen.
                if (csjSplashAd == null) {
                    return;
                }
                //显示开屏广告
                mSplashContainer.setVisibility(View.VISIBLE);
                // The ad draws into the splash container, which is made visible first.
                csjSplashAd.showSplashView(mSplashContainer);
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        // Closing the ad is the way out of a shown splash. The show and click
                        // callbacks only log.
                        goToMain();
                    }

                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdClicked");
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                goToMain();
            }

            // Nothing happens on load; the ad is shown only once it has rendered.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {

            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                goToMain();
            }
        }, 3500);
    }

    /**
     * 获取应用配置
     */
    private void fetchAppConfig() {
        // Works like fetchAdConfig but with a fixed key. Besides the ad settings it stores
        // appName, huawei, vivo, xiaomi, oppo and three in AdConfig.
        RxHttp request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", "com.melderen.ieqt.kaoshi");

        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new DisposableObserver<AdConfigModel>() {
            @Override
            public void onNext(AdConfigModel response) {
                int code = response.getCode();
                if (code == 200) {
                    Map<String, String> object = response.getObj();
                    if (object != null) {
                        AdConfig.setAppName(object.get("appName"));
                        AdConfig.setHuawei(object.get("huawei"));
                        AdConfig.setVivo(object.get("vivo"));
                        AdConfig.setXiaomi(object.get("xiaomi"));
                        AdConfig.setOppo(object.get("oppo"));
                        AdConfig.setThree(object.get("three"));

                        // Unlike fetchAdConfig, no status or channel check runs here; only closeAd
                        // turns ads off.
                        if (response.getCloseAd() == 1) {
                            AdConfig.adDisabled = true;
                        }
                        AdConfig.adMode = response.getVacation();

                        String adMode = object.get("adMode");
                        if ("1".equals(adMode)) {
                            AdConfig.adMode = 1;
                        } else if ("2".equals(adMode)) {
                            AdConfig.adMode = 2;
                        } else if ("3".equals(adMode)) {
                            AdConfig.adMode = 3;
                        } else if ("4".equals(adMode)) {
                            AdConfig.adMode = 4;
                        } else if ("5".equals(adMode)) {
                            AdConfig.adMode = 5;
                        } else if ("6".equals(adMode)) {
                            AdConfig.adMode = 6;
                        } else if ("7".equals(adMode)) {
                            AdConfig.adMode = 7;
                        } else if ("8".equals(adMode)) {
                            AdConfig.adMode = 8;
                        }

                        String adDelay = object.get("adDelay");
                        if (!TextUtils.isEmpty(adDelay)) {
                            try {
                                AdActivity.adIntervalMillis = Integer.parseInt(adDelay) * 60 * 1000L;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // Same splash rule as in fetchAdConfig: empty zol with a mode other than
                        // 3, or ads not available, turns splash on.
                        if (TextUtils.isEmpty(object.get("zol")) && AdConfig.adMode != 3 || !AdConfig.isAdAvailable()) {
                            AdConfig.splashEnabled = true;
                        } else {
                            AdConfig.splashEnabled = false;
                        }
                    } else {
                        AdConfig.adDisabled = (response.getCloseAd() == 1);
                    }
                } else {
                    AdConfig.adDisabled = (response.getCloseAd() == 1);
                }

                scheduleAdInit();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable error) {
                if (retryCount > 2) {
                    scheduleAdInit();
                } else {
                    retryCount++;
                    // A retry calls this same method again and uses the shared retryCount.
                    fetchAppConfig();
                }
            }
        });
    }

    private void scheduleAdInit() {
        // Without a splash code id, ads are forced off, so initAdSdk goes straight to main.
        if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            AdConfig.adDisabled = true;
        }
        // Posts initAdSdk 500 ms later on a Handler of the calling thread. Both a parsed answer
        // and the last failed attempt come through here.
        new Handler().postDelayed(this::initAdSdk, 500);
    }

    @Override
    public void init() {
        // The flag marks an existing task brought to the front, so this instance closes without
        // fetching config.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Resets AdActivity's ad timing for the new session.
        AdActivity.lastAdShowTime = 0;

        // A key other than "1" with a splash code id uses fetchAdConfig; any other case uses
        // fetchAppConfig. A null key also takes the first branch when the code id is set.
        String key = AdConfig.getConfigKey();
        if (!"1".equals(key) && !TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            fetchAdConfig();
        } else {
            fetchAppConfig();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Calling overridePendingTransition with 0, 0 right after finish turns off the closing
        // animation.
        overridePendingTransition(0, 0);
    }
}
