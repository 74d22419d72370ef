/*
 * Pages the given fragments as tabs, and each tab takes its title from the same index in titles.
 * The two lists must have the same length and order.
 */
package app.core.library.common.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.core.library.common.fragment.ResourceListFragment

/**
 * The behavior flag moves only the visible page to resumed; the other pages stay at started.
 */
class ResourcePagerAdapter(
    fm: FragmentManager,
    private val fragments: ArrayList<ResourceListFragment>,
    private val titles: ArrayList<String>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = fragments.size
    override fun getItem(position: Int) = fragments[position]
    override fun getPageTitle(position: Int) = titles[position]
}
