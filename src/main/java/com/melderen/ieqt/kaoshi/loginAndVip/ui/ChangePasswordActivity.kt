/*
 * Lets a signed-in user change their password on a form with three password fields: current, new
 * and confirmation. Taps on the show/hide buttons and on the submit button all go to
 * changePasswordBtnClick. That method either switches a field between masked and plain text or
 * starts checkInputAndSubmit. checkInputAndSubmit checks the fields in order and only then calls
 * submitPasswordChange, which posts the encrypted old and new passwords and, on success, stores
 * the returned user before closing the screen. Every outcome of the request dismisses the progress
 * dialog first.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.ui

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.Toast

import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.base.BaseActivity
import com.melderen.ieqt.kaoshi.loginAndVip.model.ApiModel
import com.melderen.ieqt.kaoshi.loginAndVip.model.User
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView

import reactive.core.base.functions.ResponseCallback

import kotlinx.android.synthetic.main.activity_changepassword.*

import base.rx.life.LifecycleBinder
import rxhttp.wrapper.param.RxHttp
import net.http.request.HttpClient
import common.ui.base.base.extension.view.ClickUtils
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime
import com.common.module.core.utils.CryptoUtils
import lib.base.app.core.user.UserUtils as UserManager

class ChangePasswordActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_changepassword

    /**
     * Adds the close button to the top bar and makes the bar's background fully transparent.
     */
    override fun init() {
        topBar.addLeftImageButton(R.mipmap.cancel_black, R.id.back_btn).apply {
            val button = this
            // 200ms 内的重复点击不处理
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val curClickTime = System.currentTimeMillis()
                    val lastClickTime = getLastClickTime(button)
                    // A tap counts only when more than 200 ms have passed since the last recorded
                    // tap, or when the button is Checkable. For example, a last tap at 1000 and a
                    // current tap at 1150 gives 150, so the tap is ignored and the stored time
                    // stays at 1000.
                    if (curClickTime - lastClickTime > 200 || button is Checkable) {
                        setLastClickTime(button, curClickTime)
                        val btn: QMUIAlphaImageButton = button as QMUIAlphaImageButton
                        finish()
                    }
                }
            })
        }
        topBar.setBackgroundAlpha(0)
    }

    /**
     * Repeat taps are dropped first whenever ClickUtils.isFastClick() reports true. The handler
     * then picks a branch by comparing v with the views found by ID, and any other view falls
     * through with no effect.
     */
    fun changePasswordBtnClick(v: View) {
        if (ClickUtils.isFastClick()) {
            return
        }
        if (v == findViewById(R.id.login_password_op) as QMUIAlphaImageButton) {
            (v as QMUIAlphaImageButton).isSelected = !v.isSelected()
            // The selected state is flipped first, so selected means the text is now shown plainly
            // with the visible icon, and unselected masks it again. After either change the cursor
            // is placed at the end of the current text.
            if (v.isSelected()) {
                v.setImageResource(R.mipmap.visible)
                (findViewById(R.id.login_password) as EditText).setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance(),
                )
            } else {
                v.setImageResource(R.mipmap.invisible)
                (findViewById(R.id.login_password) as EditText).setTransformationMethod(
                    PasswordTransformationMethod.getInstance(),
                )
            }
            (findViewById(R.id.login_password) as EditText).setSelection(
                (findViewById(R.id.login_password) as EditText).text.toString().length,
            )
        } else if (v == findViewById(R.id.login_password_op1) as QMUIAlphaImageButton) {
            (v as QMUIAlphaImageButton).isSelected = !v.isSelected()
            // Same show/hide toggle as above, applied to the new-password field.
            if (v.isSelected()) {
                v.setImageResource(R.mipmap.visible)
                (findViewById(R.id.login_password1) as EditText).setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance(),
                )
            } else {
                v.setImageResource(R.mipmap.invisible)
                (findViewById(R.id.login_password1) as EditText).setTransformationMethod(
                    PasswordTransformationMethod.getInstance(),
                )
            }
            (findViewById(R.id.login_password1) as EditText).setSelection(
                (findViewById(R.id.login_password1) as EditText).text.toString().length,
            )
        } else if (v == findViewById(R.id.login_password_op2) as QMUIAlphaImageButton) {
            (v as QMUIAlphaImageButton).isSelected = !v.isSelected()
            // Same show/hide toggle, applied to the confirmation field.
            if (v.isSelected()) {
                v.setImageResource(R.mipmap.visible)
                (findViewById(R.id.login_password2) as EditText).setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance(),
                )
            } else {
                v.setImageResource(R.mipmap.invisible)
                (findViewById(R.id.login_password2) as EditText).setTransformationMethod(
                    PasswordTransformationMethod.getInstance(),
                )
            }
            (findViewById(R.id.login_password2) as EditText).setSelection(
                (findViewById(R.id.login_password2) as EditText).text.toString().length,
            )
        } else if (v == findViewById(R.id.change) as QMUIAlphaTextView) {
            this@ChangePasswordActivity.checkInputAndSubmit()
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a tip on the top bar: current
     * password not empty, new password not empty, new password at least 6 characters, confirmation
     * equal to the new password. For example, a 5-character new password is rejected before the
     * confirmation is read. Spaces are not trimmed, so six spaces pass the length checks.
     */
    fun checkInputAndSubmit() {
        val password: String = (findViewById(R.id.login_password) as EditText).text.toString()
        if (password.length == 0) {
            this.showInfoTip(topBar, "请输入当前密码")
            return
        }

        val newPassword: String = (findViewById(R.id.login_password1) as EditText).text.toString()
        if (newPassword.length == 0) {
            this.showInfoTip(topBar, "请输入新密码")
            return
        }
        if (newPassword.length < 6) {
            this.showInfoTip(topBar, "新密码的长度不能少于6个字符")
            return
        }
        val passwordCheck: String = (findViewById(R.id.login_password2) as EditText).text.toString()
        if (passwordCheck != newPassword) {
            this.showInfoTip(topBar, "密码不一致")
            return;
        }
        this.submitPasswordChange(password, newPassword)
    }

    /**
     * Both passwords go through CryptoUtils.encrypt. The encrypted new password is kept in enPass
     * so that the value saved locally after success matches the one sent.
     */
    fun submitPasswordChange(oldPassword: String, newPassword: String) {
        this.replaceProgressDialog("请稍后...")
        val enPass = CryptoUtils.encrypt(newPassword)
        val request: RxHttp = HttpClient.post("api/updatePswOnNew")
        request.add("appid", "YOUR_APP_ID")
        // The username of the current user in UserManager identifies the account.
        request.add("username", UserManager.getInstance().getUser().username)
        request.add("oldPsw", CryptoUtils.encrypt(oldPassword))
        request.add("newPsw", enPass)
        // The subscription is bound to this activity through LifecycleBinder. The first callback
        // receives the parsed ApiModel and the second receives any error.
        request.asClass(ApiModel::class.java).to(LifecycleBinder.bind(this)).subscribe(
            ResponseCallback<ApiModel> { model ->
                this.dismissProgressDialog()
                // Only code 200 counts as success. The user object from the response is saved with
                // its password set to the encrypted new password, and then the screen closes.
                if (model.code == 200) {      // 修改成功
                    val toast: Toast = Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT)
                    toast.show()
                    val user: User = model.obj
                    user.password = enPass
                    UserManager.getInstance().saveUser(user)
                    this.finish()
                } else {
                    // Any other code shows the server's message, or a generic network-retry tip
                    // when that message is null or empty.
                    if (TextUtils.isEmpty(model.msg)) {
                        this.showInfoTip(topBar, "网络异常，请重试！")
                    } else {
                        this.showInfoTip(topBar, model.msg)
                    }
                }
            },
            ResponseCallback<Throwable> { error ->
                this.dismissProgressDialog()
                // Request errors show a fixed failure tip and leave the screen open, so the form
                // can be submitted again.
                this.showInfoTip(topBar, "密码修改失败")
            })
    }

}
