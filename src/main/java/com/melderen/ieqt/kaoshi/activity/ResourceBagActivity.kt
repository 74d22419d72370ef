/*
 * Shows a login-gated screen with two tabbed resource lists for one type. start either launches it
 * with "type" and "position" extras or sends the user to login. init adds a debounced back button,
 * sets the title, then setupTabs builds one fragment per title, hands them to the pager adapter,
 * binds the tab strip and selects the requested tab.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import android.widget.Checkable
import app.core.library.common.adapter.ResourcePagerAdapter
import app.core.library.common.factory.ResourceFactory
import app.core.library.common.fragment.ResourceListFragment
import lib.base.app.core.user.UserUtils as UserManager
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity
import kotlinx.android.synthetic.main.activity_resource_bag.*
import org.jetbrains.anko.startActivity

class ResourceBagActivity : AdActivity() {

    /**
     * Titles pair with fragments by index, so this order must match the order fragments are added
     * in setupTabs.
     */
    private val titles: ArrayList<String> = arrayListOf("初试资料", "面试资料")

    companion object {
        fun start(mContext: Context, type: Int,position:Int) {
            if (UserManager.getInstance().isLogin()) {
                mContext.startActivity<ResourceBagActivity>("type" to type,"position" to position)
            } else {
                LoginIndexActivity.start(mContext, false)
            }
        }
    }

    private fun setupTabs() {
        val type = intent.getIntExtra("type", 0)
        val fragments = arrayListOf<ResourceListFragment>()
        fragments.add(ResourceFactory.newInstance(type, "2"))
        fragments.add(ResourceFactory.newInstance(type, "3"))
        viewPager.adapter = ResourcePagerAdapter(
                supportFragmentManager, fragments, titles)
        tabLayout.setViewPager(viewPager)
        // Position defaults to 0, the first tab, and is applied only after the tab strip is bound
        // to the pager.
        tabLayout.currentTab = intent.getIntExtra("position", 0)
    }

    override fun init() {
        val backButton = topBar.addLeftImageButton(R.mipmap.ico_back, R.id.topbar_left_button)
        backButton.setOnClickListener {
            // Ignore repeated clicks within 200 ms
            val currentTime = System.currentTimeMillis()
            // A second tap 150 ms after the first is ignored, while a Checkable button skips the
            // wait entirely.
            if (currentTime - getLastClickTime(backButton) > 200L || backButton is Checkable) {
                setLastClickTime(backButton, currentTime)
                finish()
            }
        }
        topBar.setTitle("复习资料")

        setupTabs()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_resource_bag
    }


}
