/*
 * Serves the given fragments by index and resumes only the current page; the list is held rather
 * than copied, so its size is the page count.
 */
package lib.base.app.core.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import lib.base.app.core.fragment.BaseFragment

/** The pages of MainActivity's pager, one fragment per tab. */
class ViewPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<BaseFragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]
}
