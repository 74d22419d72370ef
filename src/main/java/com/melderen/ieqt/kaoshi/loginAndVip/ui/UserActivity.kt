/*
 * Shows the signed-in user's account and membership details and handles the account actions on
 * that screen. init sets up the top bar and registers a launcher for the membership screen. It
 * then fills the views from the user manager, and refreshVipState runs again whenever that screen
 * returns RESULT_OK. userBtnClick routes taps by comparing the tapped view with cached views,
 * leading to password change, the membership screen, logout, or a confirmation dialog that posts a
 * deletion request. All view access goes through findCachedView, whose map is shared state filled
 * on first lookup.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.base.BaseActivity
import com.melderen.ieqt.kaoshi.loginAndVip.model.AdConfigModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import net.http.request.HttpClient
import org.jetbrains.anko.startActivity
import reactive.core.base.functions.ResponseCallback
import lib.base.app.core.user.UserUtils
import common.ui.base.base.extension.view.ClickUtils
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime
import base.rx.life.LifecycleBinder
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

class UserActivity : BaseActivity() {

    /**
     * Maps a view id to the view found for it. findCachedView fills it on first lookup and it is
     * never cleared, so each id is searched in the layout once per activity instance.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Stays null until init registers it, which is why userBtnClick launches through a safe call.
     */
    var vipCenterLauncher: ActivityResultLauncher<Intent>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_user
    }

    override fun init() {
        with(findCachedView(R.id.topBar) as QMUITopBarLayout) {
            setTitle("个人中心")
            val backButton = addLeftBackImageButton()
            backButton.setOnClickListener {
                // Ignore repeated clicks within 200 ms
                val currentTimeMillis = System.currentTimeMillis()
                // A click counts only when more than 200 ms have passed since the time stored for
                // this button; clicks at 1000 and 1150 ms differ by 150, so the second is dropped.
                // A Checkable button skips the time check entirely.
                if (currentTimeMillis - getLastClickTime(backButton) > 200L || backButton is Checkable) {
                    setLastClickTime(backButton, currentTimeMillis)
                    finish()
                }
            }
        }
        // Registered during init, before any button can be tapped. The callback refreshes only the
        // membership views, and only when the membership screen finishes with RESULT_OK.
        vipCenterLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                refreshVipState()
            }
        }
        // Both refreshes read the current user from the user manager, so the screen reflects
        // whatever state it holds when init runs.
        refreshUserInfo()
        refreshVipState()
    }

    fun refreshUserInfo() {
        with(UserUtils.getUserManager().user) {
            // Login type "1" shows the username in both fields and offers password change; any
            // other type, null included, shows the nickname and hides the password row.
            if ("1" == loginType) {
                (findCachedView(R.id.username) as TextView).setText(username)
                (findCachedView(R.id.nick) as TextView).setText(username)
                (findCachedView(R.id.changePassword) as RelativeLayout).visibility = View.VISIBLE
            } else {
                (findCachedView(R.id.username) as TextView).setText(nickName)
                (findCachedView(R.id.nick) as TextView).setText(nickName)
                (findCachedView(R.id.changePassword) as RelativeLayout).visibility = View.GONE
            }
        }
    }

    fun refreshVipState() {
        with(UserUtils.getUserManager().user) {
            // Membership status comes from the manager's isVip, not from vipType; vipType only
            // chooses the label and the days text.
            if (UserUtils.getUserManager().isVip) {
                (findCachedView(R.id.continueVip) as TextView).visibility = View.GONE
                (findCachedView(R.id.vipState) as TextView).setText("已开通会员")
                (findCachedView(R.id.vipType) as TextView).setText(UserUtils.getVipTypeName(vipType))

                // Type "0" shows the fixed long-term label instead of a day count, and the days
                // row keeps whatever visibility it already had.
                if ("0" == vipType) {
                    (findCachedView(R.id.vipAvailableDays) as TextView).setText("长期")
                } else {
                    // An empty or null vipDay hides the whole days row instead of showing a blank
                    // value.
                    if (TextUtils.isEmpty(vipDay)) {
                        (findCachedView(R.id.limitDayLayout) as RelativeLayout).visibility = View.GONE
                    } else {
                        (findCachedView(R.id.limitDayLayout) as RelativeLayout).visibility = View.VISIBLE
                        (findCachedView(R.id.vipAvailableDays) as TextView).setText(vipDay)
                    }
                }
            } else {
                (findCachedView(R.id.continueVip) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.vipState) as TextView).setText("未开通会员")
                (findCachedView(R.id.vipType) as TextView).setText("普通用户")
                (findCachedView(R.id.vipAvailableDays) as TextView).setText("0")
            }
        }
    }

    fun requestDeleteAccount ( ) {
        showProgress()
        // Sends the current user's username, the app id and the stored password as form fields,
        // and parses the reply as AdConfigModel, of which only code is read.
        HttpClient.post("api/delAccount")
            .add(
                "username",
                UserUtils.getUserManager().user.username
            )
            .add("appid", "YOUR_APP_ID")
            .add(
                "password",
                UserUtils.getUserManager().user.password
            )
            .asClass(AdConfigModel::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe(
                ResponseCallback<AdConfigModel> { result ->
                    dismissProgressDialog()
                    // Only code 200 counts as success: the user is logged out locally, a toast is
                    // shown and the activity finishes with -1, which equals RESULT_OK. Any other
                    // code keeps the user signed in and shows a tip on the top bar.
                    if (result.code == 200) {
                        UserUtils.getUserManager().logout()
                        val toast = Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT)
                        toast.show()
                        setResult(-1)
                        finish()
                    } else {
                        showInfoTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "注销失败，请重试")
                    }
                },
                ResponseCallback<Throwable> { throwable ->
                    dismissProgressDialog()
                    // A request or parsing failure shows the same tip as a rejected request. Both
                    // paths dismiss the progress dialog first, so it never stays open.
                    showInfoTip(findCachedView(R.id.topBar) as QMUITopBarLayout, "注销失败，请重试")
                })
    }

    fun showDeleteAccountDialog ( ) {
        val builder = QMUIDialog.MessageDialogBuilder(activityContext)
        builder.setMessage("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。")
            .addAction("取消") { dialog, index -> dialog.dismiss() }
            .addAction("注销") { dialog, index ->
                run {
                    // The delete request is sent only from this action, after the dialog closes;
                    // the cancel action just dismisses.
                    dialog.dismiss()
                    requestDeleteAccount()
                }
            }
            .show()
    }


    fun userBtnClick(view: View) {
        // One shared debounce covers every button routed here, apart from the back button's own
        // 200 ms check.
        if ( ClickUtils.isFastClick()) {
            return
        }

        // Branches compare identity with cached views, so a view absent from the layout returns
        // null, never matches, and the tap does nothing.
        if (view === findCachedView(R.id.changePassword)) {
            startActivity<ChangePasswordActivity>()
        } else if (view === findCachedView(R.id.continueVip)) {
            vipCenterLauncher?.launch(Intent(this, VipCenterActivity::class.java))
        } else if (view === findCachedView(R.id.loginOut)) {
            // Mirrors a successful deletion with a local logout, toast, result -1 and finish; no
            // request is posted here.
            UserUtils.getUserManager().logout()
            val toast = Toast.makeText(this , "退出登录成功", Toast.LENGTH_SHORT)
            toast.show()
            setResult(-1)
            finish()
        } else if (view === findCachedView(R.id.delAccount)) {
            showDeleteAccountDialog()
        }
    }

    // Looks up a view by id once and keeps it for later calls
    fun findCachedView(id: Int): View? {
        // A null entry means not yet cached. A view missing from the layout is never stored, so
        // later calls search again and return null.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
