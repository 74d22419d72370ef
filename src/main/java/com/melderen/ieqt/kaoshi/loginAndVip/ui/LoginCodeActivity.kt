/*
 * Runs a login screen that uses an SMS verification code: the user enters an 11-digit phone
 * number, asks for a code, then types it in to log in. requestVerifyCode sends a signed form POST.
 * onCodeResponse or onCodeError handles the reply, and on success the returned code, the send time
 * and the number are kept in fields and saved to SpUtils under "LoginCodeW". timerHandler reads
 * sendTime once a second to count down 60 seconds on the get-code button. init restores that
 * countdown from preferences, so reopening the screen keeps the cooldown. validateAndLogin checks
 * the typed code and number against the stored ones before it calls doRegister, and onLoginSuccess
 * clears the stored time and code.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import base.common.core.kit.crypto.SHA1Utils
import common.lib.core.core.util.SpUtils
import common.ui.base.base.extension.view.ClickUtils
import base.rx.life.LifecycleBinder
import com.common.lib.core.data.ServerConfig
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.activity.PrivacyActivity
import com.melderen.ieqt.kaoshi.loginAndVip.model.CodeLoginModel
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlin.random.Random
import net.http.request.HttpClient

/**
 * 验证码登录
 */
@SuppressLint("SetTextI18n")
class LoginCodeActivity : LoginBaseActivity() {

    /**
     * Preferences store that init creates; because it is lateinit, any use before init throws.
     */
    private lateinit var mSpUtils: SpUtils

    /**
     * Time in epoch milliseconds when the last code was sent, where 0 means no cooldown is
     * running; timerHandler reads it and sets it back to 0 when 60 seconds have passed.
     */
    private var sendTime: Long = 0

    /**
     * Code returned by the server on the last successful request; validateAndLogin compares the
     * typed code against it.
     */
    private var verifyCode: String = ""

    /**
     * Number the current code was requested for; validateAndLogin only proceeds when the typed
     * number equals it.
     */
    private var mobile: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_login_code
    }

    /**
     * Handler on the main looper that ticks once a second; each message posts the next one, so the
     * loop ends only when 60 seconds have passed or stopTimer removes the pending message.
     */
    private val timerHandler = object : Handler(Looper.getMainLooper()) {

        // 开始计时
        fun startTimer() {
            sendEmptyMessageDelayed(0x101, 1000)
        }

        // 停止计时
        fun stopTimer() {
            removeMessages(0x101)
        }

        // Elapsed seconds come from sendTime rather than a counter, so a late tick still shows the
        // right value; for example, 23,400 ms after sending gives time 23 and the label
        // "37s后重新获取".
        override fun handleMessage(msg: Message) {
            val time = (System.currentTimeMillis() - sendTime) / 1000

            println("time=$time")
            // At 60 seconds or more the cooldown ends: sendTime resets, the button is enabled
            // again and no further tick is posted.
            if (time >= 60) {
                sendTime = 0
                findViewById<QMUIAlphaTextView>(R.id.login_code_get).isEnabled = true
                findViewById<QMUIAlphaTextView>(R.id.login_code_get).text = "获取验证码"
            } else {
                findViewById<QMUIAlphaTextView>(R.id.login_code_get).text =
                    (60 - time).toString() + "s后重新获取"
                startTimer()
            }
        }
    }

    override val topBar: QMUITopBarLayout
        get() = findViewById<QMUITopBarLayout>(R.id.topBar)

    /**
     * Clears the saved cooldown and code so the next visit starts with no countdown; the saved
     * mobile stays and prefills the field.
     */
    override fun onLoginSuccess() {
        mSpUtils.put("time", 0L)
        mSpUtils.put("code", "")
    }

    override fun init() {
        initView()
        findViewById<TextView>(R.id.tvWelcome).text =
            "欢迎登录" + getString(R.string.app_name)

        // Restores what onCodeResponse saved, so the number, the code and the cooldown survive
        // leaving and reopening the screen.
        mSpUtils = SpUtils(this, "LoginCodeW")
        mobile = mSpUtils.getString("mobile", "")
        sendTime = mSpUtils.getLong("time", 0L)
        verifyCode = mSpUtils.getString("code", "")
        findViewById<EditText>(R.id.login_mobile).setText(mobile)

        val timeNow = System.currentTimeMillis()
        val elapsedSeconds: Long = (timeNow - sendTime) / 1000

        // A sendTime of 0 means no code was sent; otherwise, if 15 seconds have passed, for
        // example, the button shows "45s后重新获取", stays disabled and the ticks start again.
        if (sendTime != 0L && elapsedSeconds < 60) {
            findViewById<QMUIAlphaTextView>(R.id.login_code_get).text =
                (60 - elapsedSeconds).toString() + "s后重新获取"
            findViewById<QMUIAlphaTextView>(R.id.login_code_get).isEnabled = false
            timerHandler.startTimer()
        }
    }

    /**
     * 点击事件
     */
    fun loginCodeBtnClick(v: View) {
        // 防止快速点击
        if (ClickUtils.isFastClick()) {
            return
        }

        // Picks the branch by comparing the clicked view with each known view. The get-code branch
        // needs the policy box ticked and a non-empty 11-character number before it sends the
        // request.
        if (v == findViewById<QMUIAlphaTextView>(R.id.login_code_get)) {
            if (!findViewById<ImageView>(R.id.login_policy_agree).isSelected) {
                showInfoTip(
                    findViewById(R.id.topBar),
                    "请阅读并同意隐私政策和用户协议"
                )
                return
            }
            // The number is read into the field here because requestVerifyCode sends this field,
            // and on success it becomes the number the code belongs to.
            mobile = findViewById<EditText>(R.id.login_mobile).text.toString()
            if (mobile.isEmpty()) {
                showInfoTip(findViewById(R.id.topBar), "请输入手机号码")
                return
            }
            if (mobile.length != 11) {
                showInfoTip(findViewById(R.id.topBar), "手机号码有误")
                return
            }
            requestVerifyCode()
        } else if (v == findViewById<QMUIAlphaTextView>(R.id.login_huawei)) {
            startHuaweiLogin()
        } else
            if (v == findViewById<QMUIAlphaTextView>(R.id.login_wechat)) {
            startWechatLogin()
        } else
            if (v == findViewById<QMUIAlphaTextView>(R.id.login_password)) {
            val intent = Intent(activityContext, LoginPasswordActivity::class.java)
            intent.putExtra("isBuy", isBuy)
            otherLoginLauncher.launch(intent)
        } else
            if (v == findViewById<QMUIAlphaTextView>(R.id.login)) {
            validateAndLogin()
        } else if (v == findViewById<TextView>(R.id.login_privacy_policy)) {
            PrivacyActivity.start(activityContext, 0)
        } else if (v == findViewById<TextView>(R.id.login_user_agreement)) {
            PrivacyActivity.start(activityContext, 1)
        } else if (v == findViewById<LinearLayout>(R.id.login_policy)) {
            // Toggles the agreement state that both the get-code and login paths require, and
            // swaps the icon to match.
            findViewById<ImageView>(R.id.login_policy_agree).isSelected =
                !findViewById<ImageView>(R.id.login_policy_agree).isSelected
            if (findViewById<ImageView>(R.id.login_policy_agree).isSelected) {
                findViewById<ImageView>(R.id.login_policy_agree)
                    .setImageResource(R.mipmap.login_agree_checked)
            } else {
                findViewById<ImageView>(R.id.login_policy_agree)
                    .setImageResource(R.mipmap.login_agree_unchecked)
            }
        }
    }

    /**
     * 校验输入后登录
     */
    private fun validateAndLogin() {
        if (!findViewById<ImageView>(R.id.login_policy_agree).isSelected) {
            showInfoTip(findViewById(R.id.topBar), "请阅读并同意隐私政策和用户协议")
            return
        }
        val username = findViewById<EditText>(R.id.login_mobile).text.toString()
        if (username.isEmpty()) {
            showInfoTip(findViewById(R.id.topBar), "请输入手机号码")
            return
        }
        if (username.length != 11) {
            showInfoTip(findViewById(R.id.topBar), "手机号码有误")
            return
        }
        // The local value shadows the field, which is why the comparison below uses
        // this.verifyCode for the stored code.
        val verifyCode = findViewById<EditText>(R.id.login_code).text.toString()
        if (verifyCode.isEmpty()) {
            showInfoTip(findViewById(R.id.topBar), "请输入短信验证码")
            return
        }
        // Both must match: the typed code must equal the code from the last successful request,
        // and the typed number must equal the number it was sent to. Otherwise only the error tip
        // appears and no request is made.
        if (this.verifyCode == verifyCode && mobile == username) {
            replaceProgressDialog("正在登录")
            doRegister(username, username, username, "6")
        } else {
            showSuccessTip(findViewById(R.id.topBar), "验证码错误")
        }
    }

    /**
     * 请求发送短信验证码
     */
    private fun requestVerifyCode() {
        replaceProgressDialog("正在获取验证码")
        val random = Random
        // Six-digit nonce; nextDouble in [0,1) scaled by 900000 and shifted by 100000 truncates to
        // a value from 100000 to 999999.
        val nonce = (random.nextDouble() * 900000 + 100000).toInt().toString()
        // Time in whole seconds, sent as CurTime; the same nonce and timestamp feed the checksum
        // with the app secret, so the headers must carry exactly these values.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val checkSum = SHA1Utils.getCheckSum(getString(R.string.app_secret), nonce, timestamp)
        HttpClient.post(ServerConfig.BASE_URL + "sms/sendcode.action")
            .addHeader("AppKey", getString(R.string.app_key))
            .addHeader("Nonce", nonce)
            .addHeader("CurTime", timestamp)
            .addHeader("CheckSum", checkSum)
            .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
            .add("templateid", getString(R.string.app_template))
            .add("mobile", mobile)
            .add("codeLen", 6)
            .asClass(CodeLoginModel::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe(
                { codeLoginModel: CodeLoginModel -> onCodeResponse(codeLoginModel) }
            ) { throwable: Throwable -> onCodeError(throwable) }
    }

    private fun onCodeResponse(codeLoginModel: CodeLoginModel) {
        dismissProgressDialog()
        // Only code 200 counts as sent; any other code shows desc, or msg when desc is empty.
        when (codeLoginModel.code) {
            200 -> {
                showSuccessTip(findViewById(R.id.topBar), "验证码已发送")
                verifyCode = codeLoginModel.obj
                // The cooldown starts here, and the time, code and mobile are saved together so
                // init can resume it later.
                sendTime = System.currentTimeMillis()
                findViewById<QMUIAlphaTextView>(R.id.login_code_get).text = "60s后重新获取"
                findViewById<QMUIAlphaTextView>(R.id.login_code_get).isEnabled = false
                timerHandler.startTimer()

                mSpUtils.put("time", sendTime)
                mSpUtils.put("code", verifyCode)
                mSpUtils.put("mobile", mobile)
            }
            else -> {
                // A rejected request puts mobile back to the last number a code was sent to, so
                // validateAndLogin still matches the stored code.
                mobile = mSpUtils.getString("mobile", "")
                showInfoTip(
                    findViewById(R.id.topBar), if (codeLoginModel.desc.isEmpty())
                        codeLoginModel.msg
                    else
                        codeLoginModel.desc
                )
            }
        }
    }

    private fun onCodeError(throwable: Throwable) {
        dismissProgressDialog()
        // A network failure also puts mobile back to the saved number, as in the rejected-response
        // branch.
        mobile = mSpUtils.getString("mobile", "")
        showInfoTip(findViewById(R.id.topBar), "网络异常，请重试！")
    }

    override fun onDestroy() {
        // Removing the pending tick stops the handler from touching views after the activity is
        // destroyed.
        timerHandler.stopTimer()

        super.onDestroy()
    }

}
