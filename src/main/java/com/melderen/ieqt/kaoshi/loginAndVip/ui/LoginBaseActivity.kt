package com.melderen.ieqt.kaoshi.loginAndVip.ui

import net.http.request.HttpClient
import base.rx.life.LifecycleBinder
import reactive.core.base.functions.ResponseCallback
import com.common.module.core.utils.CryptoUtils
import app.module.common.core.account.WechatAuthDispatcher
import lib.base.app.core.user.UserUtils
import app.module.common.core.account.WxConfig
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.account.service.AccountAuthService
import com.melderen.ieqt.kaoshi.App
import com.melderen.ieqt.kaoshi.base.BaseActivity
import com.melderen.ieqt.kaoshi.loginAndVip.model.ApiModel
import com.melderen.ieqt.kaoshi.loginAndVip.wechatpay.WechatLoginModel
import com.melderen.ieqt.kaoshi.loginAndVip.wechatpay.WechatUserInfo
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import com.melderen.ieqt.kaoshi.R

/**
 * Abstract base for login screens. Subclasses supply topBar and onLoginSuccess, call initView
 * during setup, and hook their buttons to startWechatLogin or startHuaweiLogin. Both flows end in
 * doRegister, which falls back to doLogin when the account already exists. A successful response
 * saves the user, sets RESULT_OK and finishes the activity.
 */
@SuppressLint("SetTextI18n")
abstract class LoginBaseActivity : BaseActivity() {
    /**
     * Starts false. initView replaces it with the "isBuy" intent extra and keeps the current value
     * when that extra is absent.
     */
    var isBuy = false

    abstract val topBar: QMUITopBarLayout

    /**
     * Assigned in initView and launched only by onHuaweiSilentSignInError, so initView must run
     * before any Huawei login starts or this lateinit read throws.
     */
    private lateinit var mHuaweiLogin: ActivityResultLauncher<Intent>
    /**
     * Registered in initView. When the screen it launches returns RESULT_OK, this activity passes
     * RESULT_OK on and finishes. Any other result code leaves the activity open.
     */
    lateinit var otherLoginLauncher: ActivityResultLauncher<Intent>

    override fun useTransparentStatusBar(): Boolean {
        return true
    }

    /**
     * Both launchers are registered here, and AndroidX only allows registerForActivityResult
     * before the activity reaches STARTED. Call this from onCreate.
     */
    fun initView() {
        // back button ignores repeated taps within 200 ms
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: taps at 1000 ms and then 1150 ms are 150 ms apart, which is not more than
            // 200, so the second tap does nothing. Only an accepted tap updates the stored time. A
            // Checkable view always passes.
            if (currentTimeMillis - backButton.getLastClickTime() > 200L || backButton is Checkable) {
                backButton.setLastClickTime(currentTimeMillis)
                finish()
            }
        }
        topBar.setPadding(0, 0, 0, 0)

        isBuy = intent.getBooleanExtra("isBuy", isBuy)

        // The layout_zhuxiao view is shown only when a user is logged in and is also a VIP. In
        // every other case it is GONE.
        findViewById<View>(R.id.layout_zhuxiao).visibility =
            if (UserUtils.getInstance().isLogin() && UserUtils.getInstance().isVip()) View.VISIBLE else View.GONE

        mHuaweiLogin = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> this.onHuaweiAuthResult(result) }

        val appId = WxConfig.WeChatAppId
        // An empty WeChat app id hides the WeChat login group. With a non-empty id, the app is
        // registered with the WeChat SDK.
        if (appId.isEmpty()) {
            findViewById<View>(R.id.wx_login_group).visibility = View.GONE
        } else {
            val api = WXAPIFactory.createWXAPI(this, appId, false)
            api.registerApp(appId)
        }

        otherLoginLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> this.onWechatAuthResult(result) }
    }

    fun startWechatLogin() {
        //判断协议是否同意
        val selectCb = findViewById<ImageView>(R.id.login_policy_agree)
        // The policy control is an ImageView whose selected state means the user agreed. While it
        // is unselected, the login stops here with a tip and nothing is sent.
        if (!selectCb.isSelected) {
            showInfoTip(topBar, "请阅读并同意隐私政策和用户协议")
            return
        }
        // This only sets up the dispatcher and its listener. A returned auth code continues in
        // getWechatAccessToken, while an error or a cancel just shows a tip, because no progress
        // dialog is open yet.
        WechatAuthDispatcher.register(this, WxConfig.WeChatAppId)
        WechatAuthDispatcher.getInstance()
            .setListener(object : WechatAuthDispatcher.WechatAuthListener {
                override fun onSuccess(code: String) {
                    getWechatAccessToken(code)
                }

                override fun onError() {
                    showInfoTip(topBar, "登录失败")
                }

                override fun onCancel() {
                    showInfoTip(topBar, "用户取消")
                }
            })
    }

    private fun onWechatAuthResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    fun startHuaweiLogin() {
        //判断协议是否同意
        val selectCb = findViewById<ImageView>(R.id.login_policy_agree)
        if (!selectCb.isSelected) {
            showInfoTip(topBar, "请阅读并同意隐私政策和用户协议")
            return
        }
        // The default auth parameters are used, and silentSignIn is tried first so that no sign-in
        // UI appears. Success continues in loginWithHuaweiAccount, and failure goes to
        // onHuaweiSilentSignInError.
        val helper = AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
        val authParams = helper.createParams()
        val service = AccountAuthManager.getService(this, authParams)

        val task = service.silentSignIn()
        task.addOnSuccessListener { authAccount: AuthAccount? ->
            this.onHuaweiSilentSignInSuccess(
                authAccount!!
            )
        }
        task.addOnFailureListener { e: Exception ->
            this.onHuaweiSilentSignInError(
                service,
                e
            )
        }
    }

    private fun onHuaweiSilentSignInSuccess(authAccount: AuthAccount) {
        loginWithHuaweiAccount(authAccount)
    }

    private fun onHuaweiSilentSignInError(service: AccountAuthService, e: Exception) {
        // Only an ApiException switches to the interactive sign-in screen through mHuaweiLogin.
        // Any other exception ends the attempt with a failure tip.
        if (e is ApiException) {
            // silent sign-in failed, fall back to the interactive sign-in screen
            val signin = service.signInIntent
            signin.putExtra("intent.extra.isfullscreen", true)
            mHuaweiLogin.launch(signin)
        } else {
            showInfoTip(topBar, "华为账号登录失败")
        }
    }

    private fun onHuaweiAuthResult(result: ActivityResult) {
        // A result with no data intent is dropped without a tip, and no progress dialog has been
        // opened at this point.
        if (result.data == null) return

        val authAccountTask = AccountAuthManager.parseAuthResultFromIntent(result.data)
        if (authAccountTask.isSuccessful) {
            val authAccount = authAccountTask.result
            loginWithHuaweiAccount(authAccount)
        } else {
            // The status code from the failed task is mapped by WxConfig.getErrorMessage into the
            // second line of the tip. trimIndent removes the shared indentation, so both lines
            // start flush left.
            val errorCode = (authAccountTask.exception as ApiException).statusCode
            showInfoTip(
                topBar,
                """
                    华为账号登录失败
                    ${WxConfig.getErrorMessage(errorCode)}
                    """.trimIndent()
            )
        }
    }

    /**
     * The Huawei openId is used as both the username and the password, with loginType "4". The
     * WeChat path does the same with loginType "2".
     */
    private fun loginWithHuaweiAccount(authAccount: AuthAccount) {
        replaceProgressDialog("正在登录")
        val openId = authAccount.openId
        doRegister(authAccount.displayName, openId, openId, "4")
    }

    fun getWechatAccessToken(code: String?) {
        // The progress dialog opened here stays up through every later request. Only a final
        // success or error callback dismisses it.
        replaceProgressDialog("正在登录")
        // Step one of the WeChat flow sends the one-time auth code to the OAuth endpoint and gets
        // back an access token and an openid.
        val url = String.format(
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
            WxConfig.WeChatAppId, WxConfig.appSecret, code
        )
        val request = HttpClient.get(url)
        request.asClass(WechatLoginModel::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe(
                ResponseCallback<WechatLoginModel> { model ->
                    onWechatTokenResponse(model)
                },
                ResponseCallback<Throwable> { e ->
                    onWechatTokenError(e)
                }
            )
    }

    /**
     * openid and access_token are passed on without checks. A failed exchange reaches this point
     * only if the response still parses as WechatLoginModel.
     */
    private fun onWechatTokenResponse(model: WechatLoginModel) {
        val openid = model.openid
        val accessToken = model.access_token
        fetchWechatUserInfo(openid, accessToken)
    }

    /**
     * Step two of the WeChat flow uses the token and openid to ask for the user profile, with lang
     * set to zh_CN.
     */
    fun fetchWechatUserInfo(openId: String?, accessToken: String?) {
        val url = String.format(
            "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN",
            accessToken, openId
        )
        val request = HttpClient.get(url)
        request.asClass(WechatUserInfo::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe(
                ResponseCallback<WechatUserInfo> { userInfo ->
                    onWechatUserInfo(userInfo)
                },
                ResponseCallback<Throwable> { e ->
                    onWechatInfoError(e)
                }
            )
    }

    private fun onWechatTokenError(e: Throwable?) {
        dismissProgressDialog()
        showInfoTip(topBar, "登录失败，请重试")
    }

    private fun onWechatInfoError(e: Throwable?) {
        dismissProgressDialog()
        showInfoTip(topBar, "登录失败，请重试")
    }

    private fun onWechatUserInfo(userInfo: WechatUserInfo) {
        // A non-empty errcode in the body means the profile request failed even though the HTTP
        // call succeeded. This ends the flow just like a network error.
        if (!userInfo.errcode.isNullOrEmpty()) {
            dismissProgressDialog()
            showInfoTip(topBar, "登录失败，请重试")
            return
        }
        val nickName = userInfo.nickname
        val openId = userInfo.openid
        doRegister(nickName, openId, openId, "2")
    }

    /**
     * The password is encrypted with CryptoUtils before it is sent. The same encrypted key later
     * becomes the stored user's password. The plain password is also passed on, so doLogin can
     * encrypt it itself if registration reports an existing account.
     */
    fun doRegister(nickName: String, username: String, password: String, loginType: String) {
        val key = CryptoUtils.encrypt(password)
        val request = HttpClient.post("api/doRegisterOnNew")
        request.add("appid", "YOUR_APP_ID")
        request.add("username", username)
        request.add("pwd", key)
        request.add("loginType", loginType)
        request.add("nickName", nickName)
        request.add("appname", getString(R.string.app_name))
        request.add("packageName", App.instance.packageName)
        request.asClass(ApiModel::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe(
                ResponseCallback<ApiModel> { model ->
                    onPasswordLoginResponse(
                        key,
                        username,
                        password,
                        loginType,
                        model
                    )
                },
                ResponseCallback<Throwable> { e -> onRegisterError(e) }
            )
    }

    // an already registered account (code 1) falls through to a normal login
    private fun onPasswordLoginResponse(
        key: String?,
        name: String,
        password: String,
        loginType: String,
        model: ApiModel
    ) {
        // On code 200 the account is registered and logged in. onLoginSuccess runs first, and
        // after it the user is saved, RESULT_OK is set and the activity finishes.
        if (model.code == 200) {
            dismissProgressDialog()
            onLoginSuccess()
            val toast = Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT)
            toast.show()
            // The user object from the server gets the encrypted key as its password before
            // UserUtils' manager saves it.
            model.obj.password = key
            val userManager = UserUtils.getUserManager()
            userManager.saveUser(model.obj)
            setResult(RESULT_OK)
            finish()
        } else if (model.code == 1) {
            // The progress dialog stays open because doLogin continues the same flow, and
            // onLoginResponse dismisses it.
            doLogin(name, password, loginType)
        } else {
            dismissProgressDialog()
            // TextUtils.isEmpty treats a null msg as empty, so a missing or blank server message
            // falls back to the generic network tip.
            if (TextUtils.isEmpty(model.msg)) {
                showInfoTip(topBar, "网络异常，请重试！")
            } else {
                showInfoTip(topBar, model.msg)
            }
        }
    }

    private fun onRegisterError(e: Throwable?) {
        dismissProgressDialog()
        showInfoTip(topBar, "网络异常，请重试！")
    }

    /**
     * This method is public and never opens a progress dialog. A caller that shows one relies on
     * onLoginResponse or onLoginError to dismiss it.
     */
    fun doLogin(name: String, password: String, loginType: String) {
        val key = CryptoUtils.encrypt(password)
        val request = HttpClient.post("api/doLoginOnNew")
        request.add("appid", "YOUR_APP_ID")
        request.add("username", name)
        request.add("pwd", key)
        request.add("loginType", loginType)
        request.add("appname", getString(R.string.app_name))
        request.add("packageName", App.instance.packageName)
        request.asClass(ApiModel::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe(
                ResponseCallback<ApiModel> { model ->
                    onLoginResponse(
                        key,
                        model
                    )
                },
                ResponseCallback<Throwable> { e -> onLoginError(e) }
            )
    }

    private fun onLoginResponse(key: String?, model: ApiModel) {
        // The dialog is dismissed before the code is checked, because every login response,
        // whether success or failure, ends the flow.
        dismissProgressDialog()
        if (model.code == 200) {
            onLoginSuccess()
            val toast = Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT)
            toast.show()
            model.obj.password = key
            val userManager = UserUtils.getUserManager()
            userManager.saveUser(model.obj)
            setResult(RESULT_OK)
            finish()
        } else {
            if (TextUtils.isEmpty(model.msg)) {
                showInfoTip(topBar, "网络异常，请重试！")
            } else {
                showInfoTip(topBar, model.msg)
            }
        }
    }

    private fun onLoginError(e: Throwable?) {
        dismissProgressDialog()
        showInfoTip(topBar, "登录失败")
    }

    /**
     * Called after a successful register or login, before the user is saved and the activity
     * finishes.
     */
    abstract fun onLoginSuccess()

    /**
     * A read-only view of isBuy, so it reflects the intent extra only after initView has run.
     */
    val isBuyChecked: Boolean
        get() = isBuy
}
