/*
 * Builds a screen with a titled top bar, a back button that closes it, and a grid showing five
 * images through an ItemListAdapter. Every view is fetched through getCachedView, which keeps each
 * found view in viewCache so later lookups by the same id skip findViewById. The back button
 * ignores taps that come too soon after the last accepted one.
 */
package com.melderen.ieqt.kaoshi.activity.means

import android.view.View
import android.widget.Checkable
import app.ui.dialog.sheet.adapter.ItemHolder
import app.ui.dialog.sheet.adapter.ItemListAdapter
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.view.CommGridView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class TestInfoActivity : AdActivity() {

    /**
     * Holds the drawable resource id that one grid cell displays.
     */
    data class Item(
        val res: Int
    )

    override fun init() {
        (getCachedView(R.id.topBar) as QMUITopBarLayout).setTitle("考试服务")
        val backButton = (getCachedView(R.id.topBar) as QMUITopBarLayout).addLeftBackImageButton()
        backButton.setOnClickListener {
            // Ignore repeated clicks within 200 ms; checkable views always pass
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - backButton.getLastClickTime() > 200L || backButton is Checkable) {
                backButton.setLastClickTime(currentTimeMillis)
                finish()
            }
        }
        /**
         * The order of these additions is the order of the cells in the grid.
         */
        val dataList = ArrayList<Item>()
        dataList.add(Item(R.mipmap.way_3))
        dataList.add(Item(R.mipmap.way_5))
        dataList.add(Item(R.mipmap.way_6))
        dataList.add(Item(R.mipmap.way_1))
        dataList.add(Item(R.mipmap.way_2))

        val mAdapter: ItemListAdapter<Item> =
            object : ItemListAdapter<Item>(activityContext, dataList, R.layout.item_grid_way) {
                // Binds a cell by setting its item's image on iv_interact3.
                override fun convert(holder: ItemHolder, paramT: Item, i: Int) {
                    holder.setImageResource(R.id.iv_interact3, paramT.res)
                }
            }
        (getCachedView(R.id.grid_view) as CommGridView).setAdapter(mAdapter)
        (getCachedView(R.id.grid_view) as CommGridView).setOnItemClickListener { parent, view, position, id ->
            when (view) {
                else -> {}
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test_info
    }

    val viewCache = mutableMapOf<Int, View>()
    /**
     * Callers cast the result to a non-null type, so an id with no view throws at the cast rather
     * than returning quietly.
     */
    fun getCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) {
            // Views that are not found are not cached
            findViewById<View>(resId) ?: return null
        }
    }
}
