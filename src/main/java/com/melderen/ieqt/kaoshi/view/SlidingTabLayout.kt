/*
 * Remembers the pager given to setViewPager and links the tabs to it. currentTab reads the pager's
 * page, or the selected tab when there is no pager; setting it only moves the pager.
 */
package com.melderen.ieqt.kaoshi.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * The tab strip of activity_resource_bag: material's TabLayout with the two calls the screen makes.
 */
class SlidingTabLayout(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {
    private var pager: ViewPager? = null

    fun setViewPager(viewPager: ViewPager) {
        pager = viewPager
        setupWithViewPager(viewPager)
    }

    var currentTab: Int
        get() = pager?.currentItem ?: selectedTabPosition
        set(value) {
            pager?.currentItem = value
        }
}
