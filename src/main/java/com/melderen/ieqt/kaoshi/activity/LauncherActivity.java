/*
 * Runs the app's startup sequence. When ads are enabled it first fetches ad settings from a
 * server. It then initialises the ad SDK after a short delay, may show a splash ad, and finally
 * opens MainActivity and closes itself. Control goes init → requestAdConfig (ads enabled) →
 * delayedInit/scheduleAdSdkInit → initAdSdk → loadSplashAd or goToMain. The steps share static
 * flags in AdConfig (skipAd, showSplashAd, adMode): requestAdConfig writes them and the later
 * steps read them, so the SDK step starts only after the config request succeeds, fails or stops
 * retrying.
 */
package com.melderen.ieqt.kaoshi.activity;

import rxhttp.wrapper.param.RxHttp;
import net.http.request.HttpClient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.melderen.ieqt.kaoshi.App;
import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.ad.AdActivity;
import com.melderen.ieqt.kaoshi.base.BaseActivity;
import com.melderen.ieqt.kaoshi.loginAndVip.model.AdConfigModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import lib.ad.sdk.core.AdError;
import lib.ad.sdk.core.AdSlotConfig;
import lib.ad.sdk.core.SdkInit;
import lib.ad.sdk.core.SplashAd;
import lib.ad.sdk.core.SplashLoader;
import lib.base.common.core.UserManager.AdSdk;
import common.util.core.screen.ScreenUtils;
import lib.base.common.core.UserManager.AdConfig;
import lib.base.common.core.config.AdPreloader;
import lib.base.app.core.user.UserUtils;
import app.module.common.core.account.WxConfig;
import base.rx.life.LifecycleBinder;
import reactive.core.base.observer.BaseObserver;

public class LauncherActivity extends BaseActivity {

    /**
     * Assigned by LauncherActivity_ViewBinding. The splash ad is drawn into this container, and
     * onAdLoaded makes it visible.
     */
    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    public FrameLayout mSplashContainer;


    /**
     * Counts config requests made so far. It starts at 1 and onError retries while it is at most
     * 2, so one launch makes at most three requests before moving on.
     */
    public int retryCount = 1;

    @Override
    public void finish() {
        super.finish();
        // Removes the exit animation so closing the launcher shows no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void init() {
        // If the intent only brings an existing task to the front, the activity closes at once
        // instead of running the startup flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        UserUtils.getPrefs().setFirstLaunch(false);
        // Clears AdActivity's static timing fields so this launch starts counting from zero.
        AdActivity.adDisplayTime = 0L;
        AdActivity.lastAdShowTime = 0L;

        if (WxConfig.needReset) {
            WxConfig.reset();
        }
        AdPreloader.getInstance().preload();

        // With ads enabled, the server config sets the flags first. Otherwise the SDK step gets
        // false, and handleInitResult then goes straight to main.
        if (AdConfig.adEnabled) {
            requestAdConfig();
        } else {
            scheduleAdSdkInit(false);
        }
    }


    /**
     * Runs once the config request has finished or given up. Passing true lets handleInitResult
     * consider a splash ad.
     */
    public final void delayedInit() {
        scheduleAdSdkInit(true);
    }

    /**
     * 初始化广告SDK
     */
    private void initAdSdk(boolean isAdSdkInit) {
        Log.i("\u5e7f\u544aTAG", "\u5f00\u59cb\u521d\u59cb\u5316");
        // Both callbacks go through runOnUiThread before they touch views or start activities.
        AdSdk.init(new SdkInit.Callback() {
            @Override
            public void onInitSuccess() {
                Log.i("\u5e7f\u544aTAG", "\u521d\u59cb\u5316\u6210\u529f");

                runOnUiThread(() -> handleInitResult(isAdSdkInit));
            }

            @Override
            public void onInitFailed(int code, String msg) {
                Log.i("\u5e7f\u544aTAG", "\u521d\u59cb\u5316\u5931\u8d25");
                // On failure, skipAd is set and the app goes to main without trying a splash ad.
                AdConfig.skipAd = true;
                runOnUiThread(() -> jumpToMainOnUiThread());
            }

            private void handleInitResult(boolean isAdSdkInit) {
                // All three must hold. For example, isAdSdkInit false (ads disabled at start) or
                // skipAd true from the config both lead to main, even when showSplashAd is true.
                if (AdConfig.showSplashAd && isAdSdkInit && !AdConfig.skipAd) {
                    startSplashAd(LauncherActivity.this);
                } else {
                    jumpToMain(LauncherActivity.this);
                }
            }

            private void jumpToMainOnUiThread() {
                LauncherActivity.this.goToMain();
            }
        });
    }

    /**
     * Forwards to loadSplashAd on the given activity, as jumpToMain does for goToMain.
     */
    public static void startSplashAd(LauncherActivity launcherActivity) {
        launcherActivity.loadSplashAd();
    }

    public final void loadSplashAd() {
        // If the SDK is not initialised, this returns without loading an ad and without moving to
        // main.
        if (!AdSdk.isInitialized()) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        float density = ScreenUtils.getDensity(this);
        float pxToDp = ScreenUtils.pxToDp(this, screenHeight);
        AdSlotConfig.AdSlotBuilder builder = new AdSlotConfig.AdSlotBuilder();
        // The slot is built from the current token and from the screen size and density given by
        // ScreenUtils.
        builder.setUserId(AdConfig.getToken());
        builder.setExpressViewSize(density, pxToDp);
        builder.setImageSize(screenWidth, screenHeight);
        AdSlotConfig adSlot = builder.build();

        // Render failure, load failure, timeout and dismissal all call goToMain, so the launcher
        // closes in each of those cases.
        AdSdk.getAdManager().createAdNative(this).loadSplashAd(adSlot, new SplashLoader.LoadCallback() {
            @Override
            public void onAdRenderFailed(SplashAd splashAd, AdError adError) {
                goToMain();

            }

            @Override
            public void onAdLoaded(SplashAd splashAd) {
                // A null ad is ignored, and this path does not navigate anywhere.
                if (splashAd == null) {
                    return;
                }
                mSplashContainer.setVisibility(View.VISIBLE);
                //开屏加载成功后，立即显示
                splashAd.showSplashView(mSplashContainer);
                // Of the listener's callbacks, only dismissal leads to main; show and click are
                // only logged.
                splashAd.setSplashAdListener(new SplashAd.SplashAdListener() {
                    @Override
                    public void onAdShow(SplashAd splashAd) {
                        Log.d("\u5e7f\u544aTAG", "onAdShow");
                    }

                    @Override
                    public void onAdClicked(SplashAd splashAd) {
                        Log.d("\u5e7f\u544aTAG", "onAdClicked");
                    }

                    @Override
                    public void onAdDismissed(SplashAd splashAd, int dismissType) {
                        goToMain();
                    }
                });
            }

            @Override
            public void onAdLoadFailed(AdError adError) {
                goToMain();
            }

            @Override
            public void onAdTimeout(SplashAd splashAd) {
                goToMain();

            }
        }, 3000);
    }

    public static void jumpToMain(LauncherActivity launcherActivity) {
        launcherActivity.goToMain();
    }

    public final void scheduleAdSdkInit(boolean isAdSdkInit) {
        // An empty token forces skipAd, so handleInitResult skips the splash ad even after a
        // successful init.
        if (TextUtils.isEmpty(AdConfig.getToken())) {
            AdConfig.skipAd = true;
        }
        // Initialisation runs 500 ms later on the main looper.
        new Handler(getMainLooper()).postDelayed(() -> initAdSdk(isAdSdkInit), 500L);
    }

    public final void requestAdConfig() {
        RxHttp request = HttpClient.post("api/queryAdIdByPackage");
        // The package name sent is the fixed prefix followed by the app_channel string resource.
        request.add("packageName", "com.melderen.ieqt.kaoshi." + App.getInstance().getString(R.string.app_channel));
        request.asClass(AdConfigModel.class)
                .to(LifecycleBinder.bind(this))
                .subscribe(new BaseObserver<AdConfigModel>() {

                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        System.out.println(adConfigModel);
                        // Only a response with code 200 and status 1 copies the ad ids and flags.
                        // Any other response just sets skipAd from closeAd.
                        if (adConfigModel.getCode() == 200 && 1 == adConfigModel.getStatus()) {
                            AdConfig.setAdAppId(adConfigModel.getAdAppId());
                            AdConfig.setSplashCodeId(adConfigModel.getSplashCodeId());
                            AdConfig.setVideoCodeId(adConfigModel.getVideoCodeId());
                            AdConfig.setDialogCodeId(adConfigModel.getDialogCodeId());
                            AdConfig.setBannerCodeId(adConfigModel.getBannerCodeId());

                            final String channel = App.getInstance().getString(R.string.app_channel);
                            // For a listed channel, skipAd becomes true when that channel's field
                            // equals the literal "3.5.3". A channel not listed leaves skipAd as it
                            // was.
                            switch (channel) {
                                case "three":
                                    AdConfig.skipAd = "3.5.3".equalsIgnoreCase(adConfigModel.getThree());
                                    break;
                                case "huawei":
                                    AdConfig.skipAd = "3.5.3".equalsIgnoreCase(adConfigModel.getHuawei());
                                    break;
                                case "xiaomi":
                                    AdConfig.skipAd = "3.5.3".equalsIgnoreCase(adConfigModel.getXiaomi());
                                    break;
                                case "tecent":
                                    AdConfig.skipAd = "3.5.3".equalsIgnoreCase(adConfigModel.getTencent());
                                    break;
                                case "honor":
                                    AdConfig.skipAd = "3.5.3".equalsIgnoreCase(adConfigModel.getHonor());
                                    break;
                                case "oppo":
                                    AdConfig.skipAd = "3.5.3".equalsIgnoreCase(adConfigModel.getOppo());
                                    break;
                                case "vivo":
                                    AdConfig.skipAd = "3.5.3".equalsIgnoreCase(adConfigModel.getVivo());
                                    break;
                                case "baidu":
                                    AdConfig.skipAd = "3.5.3".equalsIgnoreCase(adConfigModel.getBaidu());
                                    break;
                            }

                            //查询是否关闭了广告
                            if (adConfigModel.getCloseAd() == 1) {
                                // This check comes after the switch, so closeAd 1 wins even when
                                // the channel check set skipAd to false.
                                AdConfig.skipAd = true;
                            }

                            /** 设置广告模式 **/
                            AdConfig.adMode = adConfigModel.getVacationNormal();
                            AdConfig.adMode = adConfigModel.getAdGeneralMode();

                            AdConfig.showSplashAd = (adConfigModel.getIsShowSplashAd() != 1);
                            // The key is replaced only when it is non-null and longer than 5
                            // characters. Otherwise WxConfig keeps its current value.
                            if (adConfigModel.getUmengId() != null && adConfigModel.getUmengId().length() > 5) {
                                WxConfig.umengKey = adConfigModel.getUmengId();
                            }
                        } else {
                            AdConfig.skipAd = adConfigModel.getCloseAd() == 1;
                        }
                        // Called in both branches, so any parsed response moves on to the SDK
                        // step.
                        delayedInit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Trace: the first error raises the count from 1 to 2 and retries, and the
                        // second raises it to 3 and retries. The third error sees 3 > 2 and moves
                        // on without config.
                        if (LauncherActivity.this.retryCount > 2) {
                            delayedInit();
                        } else {
                            ++LauncherActivity.this.retryCount;
                            requestAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Analytics setup happens here, after requestAdConfig may have replaced WxConfig.umengKey.
     * Then MainActivity opens and the launcher finishes.
     */
    public final void goToMain() {
        initUmeng();
        MainActivity.start(activityContext);
        finish();
    }

    /**
     * 参数1 上下文
     * 参数2 Umeng 后台申请的AppKey;
     * 参数3 渠道名称;
     * 参数4 设备类型(  UMConfigure.DEVICE_TYPE_PHONE = 手机; UMConfigure.DEVICE_TYPE_BOX = 盒子)
     * 参数5 Push推送业务的secret （传空串）
     */
    public final void initUmeng() {
        // Reads WxConfig.umengKey at call time, so any key stored from the config response is
        // used.
        UMConfigure.init(this,
                WxConfig.umengKey, getString(R.string.app_channel),
                UMConfigure.DEVICE_TYPE_PHONE,
                "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    public void onDestroy() {
        // Removes any splash ad views before teardown. The null check covers the case where the
        // field was never bound.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
