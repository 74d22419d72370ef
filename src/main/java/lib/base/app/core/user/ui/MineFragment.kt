/*
 * Shows the login name, a VIP entry and a menu list whose rows are string resource ids; taps on
 * the rows open screens, log out or flip the personal-recommendation setting. The name is redrawn
 * from UserUtils in initData, on every UserEvent and on resume. After a logout from the list, the
 * handler loop started in initData resets the adapter's unread count every 3 seconds until the
 * view is destroyed.
 */
package lib.base.app.core.user.ui

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.activity.AboutUsActivity
import com.melderen.ieqt.kaoshi.activity.PrivacyActivity
import com.melderen.ieqt.kaoshi.activity.UserInfoCollectActivity
import com.melderen.ieqt.kaoshi.adapter.LoginMineAdapter
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity
import com.melderen.ieqt.kaoshi.loginAndVip.ui.UserActivity
import com.melderen.ieqt.kaoshi.loginAndVip.ui.VipCenterActivity
import lib.base.app.core.fragment.BaseFragment
import com.melderen.ieqt.kaoshi.loginAndVip.model.UserEvent
import kotlinx.android.synthetic.main.activity_mine.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.toast
import common.base.app.core.config.AppConfig
import lib.base.app.core.user.UserUtils as UserManager
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

/** The mine tab (page 4 of MainActivity). */
class MineFragment : BaseFragment() {



    /**
     * BaseFragment.onCreateView inflates this layout, and tvPersonal, ivVip and recycler_mine are
     * its synthetic views.
     */
    override fun getLayoutId() = R.layout.activity_mine

    /**
     * Assigned in initData, so each new view gets a new adapter.
     */
    lateinit var mAdapter: LoginMineAdapter
    /**
     * Set only by the logout row and never reset here, so once true it stays true for this
     * fragment instance.
     */
    var pendingLogout = false
    /**
     * Runs on the main looper, so the adapter is only touched from the UI thread. Once started,
     * every message re-posts the next one, so the refresh repeats every 3 seconds.
     */
    private val refreshHandler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Counts are refreshed only after a logout was started from the list. The
            // isInitialized check keeps a message from reaching the lateinit adapter before init()
            // assigns it.
            if (pendingLogout && ::mAdapter.isInitialized) {
                // no message box here: a logged-out user has no unread count
                mAdapter.setUnreadCount(0)
            }
            // Re-posts even when nothing was refreshed, so the loop keeps running.
            scheduleRefresh()
        }

        // re-posts itself every 3 seconds
        fun scheduleRefresh() = this.sendEmptyMessageDelayed(258, 3000)
    }

    /**
     * A logged-out user goes to login instead, with true as the second argument, where
     * openUserCenter and the logout row pass false.
     */
    fun openVipCenter() {
        if (UserManager.getInstance().isLogin) {
            startActivity<VipCenterActivity>()
        } else {
            LoginIndexActivity.start(mContext, true)
        }
    }

    private fun updatePersonalName() {
        if(UserManager.getInstance().isLogin) {
            var user = UserManager.getInstance().user
            // A loginType of "1" shows the username; any other value, null included, shows the
            // nickname.
            if ("1".equals(user.loginType)) {
                tvPersonal.text = user.username
            } else {
                tvPersonal.text = user.nickName
            }
        } else {
            tvPersonal.text = "登录/注册";
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        updatePersonalName()
    }

    override fun initData() {
        updatePersonalName()
        val personalView = tvPersonal
        personalView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated clicks within 200 ms
            if (currentTimeMillis - getLastClickTime(personalView) > 200 || personalView is Checkable) {
                // The time is stored only for accepted clicks. With taps at 0, 150 and 300 ms, the
                // 150 ms tap is dropped and the 300 ms tap is accepted.
                setLastClickTime(personalView, currentTimeMillis)
                openUserCenter()
            }
        }
        val vipView = ivVip
        vipView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated clicks within 200 ms
            if (currentTimeMillis - getLastClickTime(vipView) > 200 || vipView is Checkable) {
                // The time is kept on the VIP view's own tag, so this view is throttled separately
                // from the name row.
                setLastClickTime(vipView, currentTimeMillis)
                openVipCenter()
            }
        }
        // Items are string resource ids, and clicks are dispatched by id, not by position, so
        // items can be reordered or added.
        var list = arrayListOf(
                R.string.mine_center_moreSetting,
                R.string.mine_center_aboutUs,
                R.string.mine_center_exitApp,
                R.string.mine_social_policy,
                R.string.mine_usage_state,
                R.string.mine_upms_manager,
                R.string.terms_use)

        // The recommendation item is added last, and only when the notice state is on. Its label
        // names the action a tap will take: "off" while recommendations are on.
        var notice = AppConfig.opNoticeState()
        // The state is read once here; a later change shows only when initData runs again.
        if(notice) {
            if (AppConfig.isPersonalRecommendOn()) {
                list.add(R.string.personal_recommendation_off);
            } else {
                list.add(R.string.personal_recommendation_on)
            }
        }

        // BaseQuickAdapter keeps this list as its data, so setData below replaces entries in it.
        mAdapter = LoginMineAdapter(list);
        mAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            var stringId = mAdapter.getItem(i)
            // i is a position, but the match is on the id read back from the adapter, so a row
            // relabelled by setData still matches.
            when(stringId) {
                R.string.mine_center_exitApp -> {
                    var logined = UserManager.getInstance().isLogin
                    if(logined) {
                        // logout only removes the stored user and posts no UserEvent, so the name
                        // is redrawn right here.
                        UserManager.getInstance().logout()
                        // This turns on the unread-count reset at the handler's next tick, at most
                        // 3 seconds later.
                        pendingLogout = true
                        updatePersonalName()
                    } else {
                        // When no one is logged in, the same row opens login instead.
                        LoginIndexActivity.start(mContext, false)
                    }
                }
                R.string.mine_center_aboutUs -> {
                    startActivity<AboutUsActivity>()
                }
                R.string.mine_center_moreSetting -> {
                    openUserCenter()
                }
                R.string.mine_social_policy -> {
                    // PrivacyActivity.start picks its page from the second argument; the three
                    // policy rows pass 0, 1 and 3.
                    PrivacyActivity.start(mContext, 0)
                }
                R.string.mine_upms_manager -> {
                    PrivacyActivity.start(mContext, 1)
                }
                R.string.terms_use -> {
                    PrivacyActivity.start(mContext, 3)
                }
                R.string.mine_usage_state -> {
                    UserInfoCollectActivity.start(mContext);
                }

                R.string.personal_recommendation_on, R.string.personal_recommendation_off -> {
                    // The branch follows the stored setting, not the tapped label. Example: with
                    // the setting on, a tap turns it off, relabels the row to the "on" action and
                    // shows the closed toast.
                    if(AppConfig.isPersonalRecommendOn()) {
                        // The row is relabelled with the opposite action before the setting flips,
                        // so the label keeps naming the next tap's effect.
                        mAdapter.setData(i, R.string.personal_recommendation_on)
                        // Written through SpUtils.put with apply, so the next read already returns
                        // false.
                        AppConfig.setPersonalRecommendOn(false)
                        mContext.toast("个性化推荐已关闭")
                    } else {
                        mAdapter.setData(i, R.string.personal_recommendation_off)
                        AppConfig.setPersonalRecommendOn(true)
                        mContext.toast("个性化推荐已开启")
                    }

                }
            }
        }
        // Change animations are turned off on the next line so that a row relabelled by setData
        // redraws in place without a cross-fade.
        recycler_mine.layoutManager = LinearLayoutManager(mContext)
        (recycler_mine.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_mine.adapter = mAdapter
        // Started once per view; onDestroyView drops every pending message, so a recreated view
        // begins a fresh loop instead of a second one.
        refreshHandler.scheduleRefresh()
    }

    // the login screens return here without an event: show who is logged in now
    override fun onResume() {
        super.onResume()
        updatePersonalName()
    }

    override fun onDestroyView() {
        // Without this, the loop would keep re-posting on the main looper after the views are
        // gone, and the handler would keep this fragment reachable.
        refreshHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Used by the name row and the more-settings row: a logged-in user goes to UserActivity, and
     * anyone else goes to login.
     */
    fun openUserCenter() {
        if (UserManager.getInstance().isLogin) {
            startActivity<UserActivity>()
        } else {
            LoginIndexActivity.start(mContext, false)
        }
    }
}
