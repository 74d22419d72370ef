/*
 * Settings tab: it sets the title, shows the personalized-recommendation icon in its on or off
 * state from AdSdkManager, and routes taps on feedback, the two privacy entries and that icon
 * through viewClick. Tapping the icon flips the AdSdkManager setting and the image together, so
 * the state initData shows next time matches the stored setting.
 */
package com.solnero.welrla.test.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.melderen.ieqt.kaoshi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.melderen.ieqt.kaoshi.activity.FeedbackCenterActivity;
import com.melderen.ieqt.kaoshi.activity.PrivacyActivity;
import com.solnero.welrla.test.ad.AdSdkManager;

import lib.base.app.core.fragment.BaseFragment;

public class SettingFragment extends BaseFragment
{
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_setting_ui;
    }

    @Override
    public void initData()
    {
        topBar.setTitle("我的");
        // The icon reflects the stored setting each time the view is set up, not only after a tap.
        if (AdSdkManager.isPersonalizedEnabled()) {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
        }
        // The personalized-recommendation switch is only shown on these channels
        if ("vivo".equals(getString(R.string.channel)) || "xiaomi".equals(getString(R.string.channel)) || "baidu".equals(getString(R.string.channel))) {
            qib_user_notice.setVisibility(View.VISIBLE);
        } else {
            qib_user_notice.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.feedback, R.id.policy, R.id.layoutPrivacy, R.id.qib_user_notice})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.feedback:
                // Its start() sends a user who is not logged in to the login screen first.
                FeedbackCenterActivity.Companion.start(getActivity());
                break;
            // layoutPrivacy and policy open the same PrivacyActivity, told apart only by the 0 or
            // 1 passed to it.
            case R.id.layoutPrivacy:
                PrivacyActivity.start(getContext(), 0);
                break;
            case R.id.policy:
                PrivacyActivity.start(getContext(), 1);
                break;
            case R.id.qib_user_notice:
                // Decides from the stored setting, not from the image, then writes the opposite
                // value along with its icon; a toast reports the new state.
                if (AdSdkManager.isPersonalizedEnabled()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdSdkManager.setPersonalizedEnabled(false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdSdkManager.setPersonalizedEnabled(true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
