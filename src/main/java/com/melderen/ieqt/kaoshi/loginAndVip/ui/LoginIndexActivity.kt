/*
 * Runs a login screen whose main path is one-tap login with the device's own mobile number, beside
 * buttons for other login routes. On start it requests a number prefetch from QuickLoginManager
 * and watches that manager's prefetchLiveData, which moves prefetchState and refreshes the number
 * label. Tapping the mobile button, once the policy box is ticked, opens the authorization page
 * for a token. The server checks the token in a signed form post, then doRegister is called with
 * the returned phone. Any failure clears the manager cache and prefetches again.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Checkable

import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.activity.PrivacyActivity
import com.melderen.ieqt.kaoshi.loginAndVip.model.MobileLoginCheckModel
import com.melderen.ieqt.kaoshi.loginAndVip.model.MobileLoginModel
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import rxhttp.wrapper.param.RxHttp
import com.rxjava.rxlife.RxLife
import com.common.lib.core.data.ServerConfig

import app.common.base.core.login.QuickLoginManager
import app.module.common.core.account.WxConfig
import app.common.base.core.login.NetSigner
import common.ui.base.base.extension.view.ClickUtils
import common.ui.base.base.extension.view.lastClickTime

import kotlinx.android.synthetic.main.activity_login_index.*

import org.jetbrains.anko.startActivity

import java.util.HashMap
import java.util.UUID

class LoginIndexActivity : LoginBaseActivity() {

  companion object {
    /**
     * The isBuy flag is passed as an intent extra; a null context starts nothing.
     */
    @JvmStatic
    fun start(context: Context?, isBuy: Boolean = false) {
      context?.startActivity<LoginIndexActivity>("isBuy" to isBuy)
    }
  }

  /**
   * -1 means no prefetch result tracked yet, 0 a prefetch is pending, 1 a number was prefetched, 2
   * the prefetch failed.
   */
  private var prefetchState = -1

  override fun getLayoutId(): Int = R.layout.activity_login_index

  override val topBar: QMUITopBarLayout
    get() = findViewById<QMUITopBarLayout>(R.id.topBar)

  /**
   * The cached prefetch is cleared so a later visit does not reuse it.
   */
  override fun onLoginSuccess() {
    QuickLoginManager.instance.clearCache()
  }

  /**
   * State goes to 0 before the new prefetch starts, so taps wait until prefetchLiveData reports 1
   * or 2.
   */
  private fun resetLoginState() {
    prefetchState = 0
    //重置登录前置条件
    QuickLoginManager.instance.clearCache()
    QuickLoginManager.instance.prefetchMobile()
  }

  private fun updateMobileDisplay() {
    val phoneInfo = QuickLoginManager.instance.phoneInfo
    if (phoneInfo?.mobile.isNullOrEmpty()) {
      login_mobile.isEnabled = false //未取回手机号码时禁用手机号码登录
      tvMobile.text = "正在获取本机号码..."
    } else {
      login_mobile.isEnabled = true
      val mobile = phoneInfo!!.mobile
      // A number whose text contains this marker leaves the label blank instead of showing it.
      tvMobile.text = if (mobile.contains("移动")) "" else mobile
    }
  }

  private fun onMobileLoginClick() {
    if (!login_policy_agree.isSelected) {
      showInfoTip(topBar, "请阅读并同意隐私政策和用户协议")
      return
    }
    // The prefetch started in init leaves the state at -1, so a tap before its result arrives
    // starts another prefetch.
    if (prefetchState == -1) {
      prefetchState = 0
      QuickLoginManager.instance.prefetchMobile()
    } else if (prefetchState == 0) {
      showInfoTip(topBar, "正在获取本机号码, 请稍后")
    } else if (prefetchState == 1) {
      //已预取
      replaceProgressDialog("正在登录")
      //开始拉起授权页面，并获取登录Token
      startQuickLogin()
    } else if (prefetchState == 2) {
      // State 2 is only set after a prefetch result arrived, which is why phoneInfo is read
      // without a null check here.
      val msg = QuickLoginManager.instance.phoneInfo!!.msg
      showInfoTip(topBar,
        if (msg.isEmpty()) "获取本机号码失败\n请检查移动数据是否开启" else msg)
      //预取失败,重试
      resetLoginState()
    }
  }

  private fun startQuickLogin() {
    QuickLoginManager.instance.getLoginToken(object : QuickLoginTokenListener {
      override fun onGetTokenSuccess(YDToken: String, accessCode: String) {
        println("MobileLogin: onGetTokenSuccess")
        //结束拉起页面
        QuickLoginManager.instance.finishQuickLogin()
        requestOneClickCheck(YDToken, accessCode)
      }

      override fun onCancelGetToken() {
        dismissProgressDialog()
        showInfoTip(topBar, "取消本机号码一键登录")
      }

      // The progress dialog and page are closed and the state reset, so the next tap waits for a
      // new prefetch.
      override fun onGetTokenError(YDToken: String, msg: String) {
        println("MobileLogin: onGetTokenError: $msg")
        dismissProgressDialog()
        QuickLoginManager.instance.finishQuickLogin()
        showInfoTip(topBar, if (msg.isEmpty()) "登陆失败" else msg)
        resetLoginState()
      }
    })
  }

  /**
   * The signature is computed over params before the signature field is added, so it is not part
   * of its own input.
   */
  private fun requestOneClickCheck(token: String, accessCode: String) {

    val params = HashMap<String?, String?>()
    params["token"] = token
    params["accessToken"] = accessCode
    params["secretId"] = "YOUR_SECRET_ID"
    params["businessId"] = WxConfig.MobileBusinessId //易盾业务id
    params["version"] = "v1"
    params["timestamp"] = System.currentTimeMillis().toString()
    // The hyphens are removed, leaving a 32-character hex nonce.
    params["nonce"] = UUID.randomUUID().toString().replace("-", "")
    val oneClickCheackUrl = ServerConfig.BASE_URL + "v1/oneclick/check"

    // RxLife.toMain delivers results on the main thread and ties the request to this activity's
    // lifecycle.
    RxHttp.postForm(oneClickCheackUrl)
      .addAll(params)
      .add("signature", NetSigner.sign("YOUR_SECRET_KEY", params))
      .asClass(MobileLoginCheckModel::class.java)
      .to(RxLife.toMain(this))
      .subscribe({ response ->
        var phone: String
        // Only code 200 counts as success, and the returned phone fills all three doRegister
        // arguments.
        when (response.code) {
          200 -> {
            phone = response.data.phone
            doRegister(phone, phone, phone, "5")
          }
          else -> {
            // A non-200 reply and a network error are handled alike: close the dialog, reset, show
            // a tip.
            dismissProgressDialog()
            //网络请求成功，校验一键登录失败
            resetLoginState()
            System.out.println("${response.code}, ${response.msg}")
            showInfoTip(topBar, "登录失败，请重试")
          }
        }
      },
        {
          dismissProgressDialog()
          resetLoginState()
          showInfoTip(topBar, "网络异常，请重试！")
        })

  }

  /**
   * The observer is registered before the prefetch call, so the result is not missed.
   */
  override fun init() {
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

    initView()

    val exitView = topBar.addRightTextButton("退出", R.id.login_exit_btn)
    exitView.setOnClickListener {
      val currentTimeMillis = System.currentTimeMillis()
      //200毫秒内的重复点击不处理
      if (currentTimeMillis - exitView.lastClickTime > 200L || exitView is Checkable) {
        exitView.lastClickTime = currentTimeMillis
        finish()
      }
    }

    tvWelcome.text = "欢迎登录" + getString(R.string.app_name)

    updateMobileDisplay()

    QuickLoginManager.instance.prefetchLiveData.observe(this) { model: MobileLoginModel? ->
      if (model != null) {
        prefetchState = if (model.isPrefetchResult) 1 else 2
        updateMobileDisplay()
      }
    }

    QuickLoginManager.instance.prefetchMobile()

  }

  /**
   * Handles clicks from the layout's buttons, matched by view identity. ClickUtils.isFastClick
   * drops rapid repeat taps first.
   */
  fun loginIndexBtnClick(v: View) {
    //防止重复点击
    if (ClickUtils.isFastClick()) return
    when (v) {
      login_huawei -> startHuaweiLogin()
      login_wechat -> startWechatLogin()
      login_mobile -> onMobileLoginClick()
      login_password -> {
        val intent = Intent(mContext, LoginPasswordActivity::class.java)
        intent.putExtra("isBuy", isBuy)
        otherLoginLauncher.launch(intent)
      }
      login_privacy_policy -> PrivacyActivity.start(mContext, 0)
      login_user_agreement -> PrivacyActivity.start(mContext, 1)
      // The agree box keeps its state in isSelected, which onMobileLoginClick reads, and the image
      // follows it.
      login_policy -> {
        login_policy_agree.isSelected = !login_policy_agree.isSelected
        if (login_policy_agree.isSelected) {
          login_policy_agree.setImageResource(R.mipmap.login_agree_checked)
        } else {
          login_policy_agree.setImageResource(R.mipmap.login_agree_unchecked)
        }
      }
    }
  }

}
