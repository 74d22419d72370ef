/*
 * Shows ads on top of the shared BaseActivity setup and calls subclass hooks when a requested
 * interstitial closes or the user becomes VIP. Static fields make the two-minute throttle and the
 * pending page shared by every subclass. onCreate registers for events and fills the layout's
 * ad_root container if there is one; prepareAd marks this class as pending before showing an
 * interstitial, and both handlers act only for that class.
 */
package com.melderen.ieqt.kaoshi.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.base.BaseActivity;
import com.melderen.ieqt.kaoshi.loginAndVip.model.UserEvent;
import com.melderen.ieqt.kaoshi.util.FuncSwitchUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

import sdk.module.core.main.ad.AdCloseEvent;
import lib.base.common.core.UserManager.AdConfig;
import sdk.module.core.main.ad.AdManager;
import lib.base.app.core.user.UserUtils;

/*
AdActivity是专门负责广告展示的，任何想展示二次广告的页面都应该继承于此
 */
public abstract class AdActivity extends BaseActivity {

    //广告的最小展示间隔，这里设置为2分钟
    public static long adIntervalMillis = 2 * 60 * 1000;

    //上次广告的展示时间
    public static long lastAdShowTime = 0;

    //下次广告准备展示在哪个页面上？
    public static String pendingAdActivity;

    public static long adDisplayTime = 0;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event){
        //只有当下次的广告页面是相同页面的时候，才执行该操作
        if (getClass().getName().equals(pendingAdActivity)){
            // The mark is cleared before the hook runs, so a later close event does not fire it
            // again.
            pendingAdActivity = null;
            onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doUserEvent(UserEvent event){
        //只有当下次的广告页面是相同页面的时候，才执行该操作
        if (UserUtils.getInstance().isVip() && getClass().getName().equals(pendingAdActivity)){
            onVipStatusChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already set the layout, so ad_root can be found here.
        registerEventBus();

        ViewGroup adRoot = findViewById(R.id.ad_root);
        if(adRoot != null){
            showAdInContainer(adRoot);
        }
    }

    public final void showAdInContainer(ViewGroup adRoot) {
        if(!AdConfig.adEnabled
                || AdConfig.skipAd
                || AdConfig.adMode == 5){
            return;
        }

        // Example: with the last ad at 0 ms, a call at 90000 ms is skipped and one at 130000 ms
        // goes ahead; the time is stored before the ad is shown.
        if (System.currentTimeMillis() - lastAdShowTime < adIntervalMillis){
            return;
        }
        lastAdShowTime = System.currentTimeMillis();
        AdManager adManager = AdManager.getInstance();
        adManager.bindActivity(this);
        adManager.showInContainer(adRoot);
    }

    public void prepareAd() {
        FuncSwitchUtils.loadSwitchConfig();
        pendingAdActivity = getClass().getName();
        AdManager.getInstance().showInterstitial(currentActivity);
    }

    public void onAdClosed(){

    }

    public void onVipStatusChanged(){

    }
}
