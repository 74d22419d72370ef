/*
 * Password login screen: it reads the account and password fields, checks them, then shows a
 * progress dialog and hands off to the inherited login or register call. One click handler serves
 * every tappable view and routes each tap to a third-party login start, the password visibility
 * toggle, a policy page or the agree toggle. The agree state lives only in the selected flag of
 * login_policy_agree, which attemptLogin reads before going on.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.ui

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.activity.PrivacyActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import kotlinx.android.synthetic.main.activity_login_password.*

import common.ui.base.base.extension.view.ClickUtils

class LoginPasswordActivity : LoginBaseActivity() {

    override val topBar: QMUITopBarLayout
        get() = findViewById<QMUITopBarLayout>(R.id.topBar)

    /**
     * Checks run in order: account, then password, then agreement. The first failure shows a tip
     * on the top bar and returns, so at most one tip appears per tap. The register flag only picks
     * the final call, and doRegister gets the account string for both of its first two arguments.
     */
    fun attemptLogin(register: Boolean = false) {
        val account = login_account.text.toString()
        if (account.isEmpty()) {
            showInfoTip(topBar, "请输入账号")
            return
        }
        val password = login_password.text.toString()
        if (password.isEmpty()) {
            showInfoTip(topBar, "请输入密码")
            return
        }
        if (!login_policy_agree.isSelected) {
            showInfoTip(topBar, "请阅读并同意隐私政策和用户协议")
            return
        }

        // The dialog opens only after every check passes.
        replaceProgressDialog("正在登录")

        // registering an account that exists logs in to it (LoginBaseActivity.doRegister)
        if (register) doRegister(account, account, password, "1") else doLogin(account, password, "1")
    }

    override fun init() {
        initView()

        tvWelcome.text = "欢迎登录" + getString(R.string.app_name)
    }

    fun loginPasswordBtnClick(v: View) {
        // Rapid repeat taps are dropped before any branch runs.
        if (ClickUtils.isFastClick()) return

        when {
            v == login_huawei -> {//使用华为账号登录
                startHuaweiLogin()
            }
            v == login_wechat -> {
                startWechatLogin()
            }
            v == login_password_op -> {
                // The eye icon's selected flag doubles as the visibility state: selected means the
                // password shows as plain text.
                login_password_op.isSelected = !login_password_op.isSelected
                if (login_password_op.isSelected) {//显示密码
                    login_password_op.setImageResource(R.drawable.password_visible)
                    login_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {//隐藏密码
                    login_password_op.setImageResource(R.drawable.password_invisible)
                    login_password.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // Swapping the transformation method moves the cursor, so this puts it back after
                // the last character.
                login_password.setSelection(login_password.length())
            }
            v == login_turn_register -> {//注册
                attemptLogin(true)
            }
            v == login -> {//登录
                attemptLogin()
            }
            v == login_privacy_policy -> {//隐私政策
                PrivacyActivity.start(activityContext, 0)
            }
            v == login_user_agreement -> {//用户协议
                PrivacyActivity.start(activityContext, 1)
            }
            v == login_policy -> {
                // This toggled flag is the one attemptLogin checks before it logs in.
                login_policy_agree.isSelected = !login_policy_agree.isSelected
                if (login_policy_agree.isSelected) {
                    login_policy_agree.setImageResource(R.drawable.choice_item_checked)
                } else {
                    login_policy_agree.setImageResource(R.drawable.choice_item_nochecked)
                }
            }
        }
    }

    override fun onLoginSuccess() = Unit

    override fun getLayoutId(): Int = R.layout.activity_login_password
}
