/*
 * Main screen with four tab pages over a pager and a bottom banner ad. init builds the tab bar
 * first, then fills the pager and links it to those tabs, then loads the banner. Every view lookup
 * goes through findView, which caches each view by id. Ad display itself comes from AdActivity.
 */
package com.solnero.welrla.test.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.melderen.ieqt.kaoshi.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.melderen.ieqt.kaoshi.ad.AdActivity;
import com.solnero.welrla.test.ad.AdConfig;
import com.solnero.welrla.test.adapter.FragmentAdapter;
import lib.base.app.core.fragment.BaseFragment;
import com.solnero.welrla.test.fragment.HomeFragment;
import com.solnero.welrla.test.fragment.SettingFragment;
import com.solnero.welrla.test.fragment.Tab2Fragment;
import com.solnero.welrla.test.fragment.Tab3Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import sdk.module.core.main.ad.AdManager;

public final class MainActivity extends AdActivity {
    /**
     * Maps each view id to the view found for it. findView creates it on first use.
     */
    private HashMap viewCache;

    /**
     * 创建tab的类别
     */
    private QMUITab createTabItem(QMUITabBuilder builder, int normalId, int selectId, String title) {
        // The same builder is reused for every tab, so the settings made in initTabSegment carry
        // into each one, and only the drawables and text change per call.
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalId));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectId));
        builder.setText(title);
        QMUITab tabItem = builder.build(this);
        return tabItem;
    }

    /**
     * 创建并设置窗口上的页面
     */
    private void initPager() {
        // Pages are added in the same order as the tabs in initTabSegment, because they are paired
        // by index.
        ArrayList<BaseFragment> fragmentsList = new ArrayList<>();
        fragmentsList.add(new HomeFragment());
        fragmentsList.add(new Tab2Fragment());
        fragmentsList.add(new Tab3Fragment());
        fragmentsList.add(new SettingFragment());
        QMUIViewPager pager = (QMUIViewPager) findView(com.solnero.welrla.test.R.id.pager);
        pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentsList));
        pager = (QMUIViewPager) findView(com.solnero.welrla.test.R.id.pager);
        // The offscreen limit equals the page count, so all four fragments stay alive once
        // created.
        pager.setOffscreenPageLimit(fragmentsList.size());
        ((QMUITabSegment) findView(com.solnero.welrla.test.R.id.tabSegment)).setupWithViewPager((QMUIViewPager) findView(com.solnero.welrla.test.R.id.pager), false);
    }

    /**
     * 设置标签栏
     */
    private void initTabSegment() {
        ((QMUIViewPager) findView(com.solnero.welrla.test.R.id.pager)).setSwipeable(false);
        // Swiping is off, so pages change only through the tab bar.
        QMUITabBuilder builder = ((QMUITabSegment) findView(com.solnero.welrla.test.R.id.tabSegment)).tabBuilder();
        // Selected icons keep their normal size, and the text is 10 sp and white in both states,
        // so only the icon marks the selected tab.
        builder.setSelectedIconScale(1.0F);
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 10), QMUIDisplayHelper.sp2px(this, 10));
        builder.setColor(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
        // Icons are not tinted, so the separate normal and selected drawables show as drawn.
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUIBasicTabSegment segment = (QMUITabSegment) findView(com.solnero.welrla.test.R.id.tabSegment);
        segment.addTab(createTabItem(builder, R.mipmap.tab1_nor, R.mipmap.tab1_sel, "首页"));
        ((QMUITabSegment) findView(com.solnero.welrla.test.R.id.tabSegment)).addTab(createTabItem(builder, R.mipmap.tab2_nor, R.mipmap.tab2_sel, "成语故事"));
        ((QMUITabSegment) findView(com.solnero.welrla.test.R.id.tabSegment)).addTab(createTabItem(builder, R.mipmap.tab3_nor, R.mipmap.tab3_sel, "翻译"));
        ((QMUITabSegment) findView(com.solnero.welrla.test.R.id.tabSegment)).addTab(createTabItem(builder, R.mipmap.tab4_nor, R.mipmap.tab4_sel, "我的"));
        ((QMUITabSegment) findView(com.solnero.welrla.test.R.id.tabSegment)).notifyDataChanged();
    }

    /**
     * 加载底部Banner广告
     */
    private void loadBannerAd() {
        // adMode 2 binds the ad manager to this screen before the banner loads.
        if (!AdConfig.adDisabled) {
            if (AdConfig.adMode == 2) {
                AdManager manager = AdManager.getInstance();
                manager.bindActivity(this);
            }
            // showAdInContainer comes from AdActivity and is skipped entirely when ads are
            // disabled.
            showAdInContainer((FrameLayout) findView(com.solnero.welrla.test.R.id.bannerView));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.solnero_activity_main;
    }

    @Override
    public void init() {
        // Fades this screen in as it opens.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initTabSegment();
        initPager();
        loadBannerAd();
    }

    /**
     * Looks up each id once and reuses the result. A null from findViewById is stored too, but
     * because get then returns null, the lookup repeats on the next call.
     */
    public View findView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
