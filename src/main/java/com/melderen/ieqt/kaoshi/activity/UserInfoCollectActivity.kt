/*
 * Shows a screen listing kinds of collected personal information, where each row opens
 * PrivacyActivity with its own number and the top bar's back button closes the screen. init sets
 * up the top bar, then calls setupInfoClickListeners to wire the four rows. Each click handler
 * applies the same 200 ms repeat-tap filter, using the view's lastClickTime as its state. The
 * companion start sends logged-out users to LoginIndexActivity instead of opening this screen.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import android.widget.Checkable
import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.base.BaseActivity
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import lib.base.app.core.user.UserUtils as UserManager
import common.ui.base.base.extension.view.lastClickTime
import org.jetbrains.anko.startActivity

/**
 * 个人信息收集清单
 *
 */
class UserInfoCollectActivity : BaseActivity() {

    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        //初始化标题
        topBar.setTitle("个人信息收集清单")
        //添加点击事件,关闭当前页面
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener {
            //200毫秒内的重复点击忽略,Checkable控件除外
            val currentTimeMillis = System.currentTimeMillis()
            // lastClickTime changes only on an accepted tap, so ignored taps don't extend the
            // window: a tap at 1000 ms is accepted, one at 1150 gives 150 and is dropped, and one
            // at 1201 gives 201 and is accepted.
            if (currentTimeMillis - backButton.lastClickTime > 200L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                finish()
            }
        }
        setupInfoClickListeners()
    }

    fun setupInfoClickListeners() {
        // Each lookup returns null if the layout from getLayoutId lacks that id, and the listener
        // call would then throw.
        val tvUserInfo = findViewById<TextView>(R.id.tvUserInfo)
        tvUserInfo.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvUserInfo.lastClickTime > 200L || tvUserInfo is Checkable) {
                tvUserInfo.lastClickTime = currentTimeMillis
                // Each row passes a different number (4, 5, 6, 7), and that number is all that
                // tells PrivacyActivity which row was tapped.
                PrivacyActivity.start(this, 4)
            }
        }

        val tvUserIdCardInfo = findViewById<TextView>(R.id.tvUserIdCardInfo)
        tvUserIdCardInfo.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvUserIdCardInfo.lastClickTime > 200L || tvUserIdCardInfo is Checkable) {
                tvUserIdCardInfo.lastClickTime = currentTimeMillis
                PrivacyActivity.start(this, 5)
            }
        }
        val tvUserServiceInfo = findViewById<TextView>(R.id.tvUserServiceInfo)
        tvUserServiceInfo.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvUserServiceInfo.lastClickTime > 200L || tvUserServiceInfo is Checkable) {
                tvUserServiceInfo.lastClickTime = currentTimeMillis
                PrivacyActivity.start(this, 6)
            }
        }
        val tvUserDevice = findViewById<TextView>(R.id.tvUserDevice)
        tvUserDevice.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvUserDevice.lastClickTime > 200L || tvUserDevice is Checkable) {
                tvUserDevice.lastClickTime = currentTimeMillis
                PrivacyActivity.start(this, 7)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info_collect
    }
    
    companion object {
        fun start(context: Context) {
            // Opens this screen only when isLogin() is true; otherwise it starts the login screen
            // with false as its second argument.
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<UserInfoCollectActivity>()
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }
}
