/*
 * Sets up the app's main screen: a bottom tab bar bound to a four-page pager. init builds the tabs
 * first and then the pager, because the pager is linked to tabs that already exist. After that it
 * loads feature switches and runs a version check. Outside that flow, the class uploads locally
 * stored answered-question data, offers static entry points that route by login state, and clears
 * the banner for VIP users.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import android.graphics.Color
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.HttpResult
import com.melderen.ieqt.kaoshi.fragment.InfoFragment
import com.melderen.ieqt.kaoshi.fragment.MainFragment
import com.melderen.ieqt.kaoshi.fragment.Tab2Fragment
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity
import com.melderen.ieqt.kaoshi.util.CheckVersionUtils
import com.melderen.ieqt.kaoshi.util.FuncSwitchUtils
import kotlinx.android.synthetic.main.activity_main.*
import lib.base.app.core.adapter.ViewPagerAdapter
import lib.base.app.core.fragment.BaseFragment
import common.lib.core.core.util.SpUtils
import lib.base.app.core.user.UserUtils
import lib.base.app.core.user.ui.MineFragment
import base.rx.life.LifecycleBinder
import common.util.core.screen.ScreenUtils
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder as TabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITab as TabItem
import net.http.request.HttpClient
import org.jetbrains.anko.startActivity
import androidx.core.content.ContextCompat as ClickUtils

class MainActivity : AdActivity() {

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun init() {

        overridePendingTransition(com.melderen.ieqt.kaoshi.R.anim.glide_fade_in, com.melderen.ieqt.kaoshi.R.anim.glide_fade_out)
        initTabs()
        initPager()

        FuncSwitchUtils.loadSwitchConfig()
        // 版本检测
        CheckVersionUtils.checkAppVersion()
    }

    fun initTabs() {
        // Swiping is disabled, so pages change only through the tabs.
        pager.setSwipeable(false)
        val padding = ScreenUtils.dp2px(this, 10)
        val builder = tabs.tabBuilder()
        // The pixel value of 10dp serves as both the normal and the selected text size. Sizes and
        // colors set on this shared builder carry into every tab built below.
        builder.setTextSize(padding, padding)
        builder.setColor(Color.parseColor("#CDCDCD"), Color.parseColor("#65C5AF"))
        builder.setDynamicChangeIconColor(false)

        // buildTab reuses one builder, so each call only overrides the icons and title. The order
        // of these addTab calls fixes the tab positions, which must match the fragment order in
        // initPager.
        tabs.addTab(
            buildTab(
                builder,
                R.mipmap.ic_tab_index,
                R.mipmap.ic_tab_index_select, "首页"
            )
        )
        tabs.addTab(
            buildTab(
                builder,
                R.mipmap.ic_tab_reading,
                R.mipmap.ic_tab_reading_select, "真题"
            )
        )
        tabs.addTab(
            buildTab(
                builder,
                R.mipmap.ic_tab_inform,
                R.mipmap.ic_tab_inform_select, "资讯"
            )
        )
        tabs.addTab(
            buildTab(
                builder,
                R.mipmap.ic_tab_mine,
                R.mipmap.ic_tab_mine_select, "我的"
            )
        )
        tabs.notifyDataChanged()
    }

    // 构建 tab
    fun buildTab(builder: TabBuilder, normalIconRes: Int, selectedIconRes: Int, title: String): TabItem {
        builder.setNormalDrawable(ClickUtils.getDrawable(this, normalIconRes))
        builder.setSelectedDrawable(ClickUtils.getDrawable(this, selectedIconRes))
        builder.setText(title)
        return builder.build(this)
    }

    /**
     * Runs the callback exactly once on every path: at once when nothing is stored, otherwise
     * after the request succeeds or fails.
     */
    fun submitDoneQuestions(callback: () -> Unit) {
        val sp = SpUtils(this, "sp_name_constant")
        val question = sp.getString("done_question_list", "")
        // A null or empty stored value means there is nothing to upload, so no dialog or request
        // is made.
        if(question.isNullOrEmpty()) {
            callback.invoke()
            return
        }

        showProgressDialog("")
        val httpReq = HttpClient.post("api/teacherCertification/addTeacherCertificationDone/v1")
        httpReq.add("userId", UserUtils.instance.userId)
        httpReq.add("doneQuestionsGraduateList", question)

        httpReq.asClass(HttpResult::class.java).to(LifecycleBinder.bind(this))
            .subscribe({ result ->
                dismissProgressDialog()
                // Codes 200 and 201 both clear the stored list so it is not sent again. Any other
                // code keeps it for a later attempt.
                if (result.code == 200) {
                    sp.put("done_question_list", "")
                } else if (result.code == 201) {
                    sp.put("done_question_list", "")
                }
                callback.invoke()
            }, {
                dismissProgressDialog()
                callback.invoke()
            })
    }


    fun initPager() {
        val fragments = arrayListOf<BaseFragment>().apply {
            add(MainFragment())
            add(Tab2Fragment())
            add(InfoFragment())
            add(MineFragment())
        }

        pager.adapter = ViewPagerAdapter(supportFragmentManager, fragments)
        // A limit equal to the page count (4) keeps every page alive instead of recreating it when
        // the user switches tabs.
        pager.offscreenPageLimit = fragments.size

        // The false flag keeps the tabs added in initTabs rather than taking titles from the
        // adapter, so initTabs must run first.
        tabs.setupWithViewPager(pager, false)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) = context.startActivity<MainActivity>()

        @JvmStatic
        fun launchHome(mContext: Context) {
            // Logged-in users go straight to this screen. Everyone else is sent to the login entry
            // screen instead.
            if (UserUtils.instance.isLogin()) {
                mContext.startActivity<MainActivity>()
            } else {
                LoginIndexActivity.start(mContext)
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // This check runs on every resume, so a user who becomes VIP loses the banner the next
        // time the screen returns to the foreground.
        if (UserUtils.instance.isVip()) {
            if (bannerView.childCount > 0) {
                bannerView.removeAllViews()
            }
        }
    }


}
