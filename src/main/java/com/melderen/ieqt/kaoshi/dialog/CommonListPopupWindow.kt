/*
 * Shows a drop-down list of CommonModel items in a popup built on BasePopupWindow, whose bound
 * layout exposes recyclerView, container and darkView. The init block builds the adapter and hands
 * it listData, and refreshSelectedItem later changes the items of that same list. Tapping a row
 * forwards to the optional ItemClickListener and then dismisses the popup. The width and
 * background setters return the popup so calls can be chained before showing, and each
 * showAsDropDown call sets the downward animation on the container again.
 */
package com.melderen.ieqt.kaoshi.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melderen.ieqt.kaoshi.entity.CommonModel
import com.melderen.ieqt.kaoshi.entity.ListItemDecoration
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.adapter.PopupListAdapter
import app.ui.dialog.sheet.databinding.PopupCommonListBinding
import app.ui.dialog.sheet.popup.BasePopupWindow

class CommonListPopupWindow(
    context: Context,
    private val listData : MutableList<CommonModel>
) : BasePopupWindow<PopupCommonListBinding>(context) {

    private var mListener : ItemClickListener? = null
    private var adapter: PopupListAdapter? = null

    interface ItemClickListener {
        fun onItemClick(popupWindow: CommonListPopupWindow?, adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    init {
        // Kotlin finishes the BasePopupWindow constructor before this block runs, so mBinding is
        // read only after superclass construction.
        initData()
    }

    override fun getLayoutId(): Int = R.layout.popup_common_list

    private fun initData() {
        adapter = PopupListAdapter()
        mBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        mBinding.recyclerView.addItemDecoration(ListItemDecoration(context))
        mBinding.recyclerView.adapter = adapter
        adapter?.setOnItemClickListener { baseAdapter, view, position ->
            mListener?.onItemClick(this,baseAdapter, view, position)
            dismiss()
        }
        adapter?.setList(listData)
    }

    override fun initView() {
        super.initView()
    }

    override fun getDarkViewId(): Int {
        return mBinding.darkView.id
    }

    fun refreshSelectedItem(selectedId : Int) {
        if (listData.isNullOrEmpty()) return
        for (item in listData) {
            // Every item whose id equals selectedId is marked and all others are cleared. For
            // example, ids 1, 2 and 3 with selectedId 2 mark only the middle item.
            item.isSelect = item.id == selectedId
        }
        adapter?.setList(listData)
    }

    fun setItemClickListener(listener : ItemClickListener?) {
        mListener = listener
    }

    override fun initAnimStyle(context: Context) {
        super.initAnimStyle(context)
        setAnimStyleDown(context, mBinding.container)
    }

    fun setPopupWindowBackground(backgroundId: Int): CommonListPopupWindow {
        // Zero or negative ids are ignored, so callers can pass 0 to keep the background from the
        // layout.
        if (backgroundId > 0) {
            mBinding.container.setBackgroundResource(backgroundId)
        }
        return this
    }

    fun setViewWidth(width: Int): CommonListPopupWindow {
        // This replaces the container's layout params outright, so its height becomes wrap_content
        // and any margins set in the layout are dropped.
        mBinding.container.layoutParams = LinearLayout.LayoutParams(width, WRAP_CONTENT)
        return this
    }

    override fun showAsDropDown(anchor: View) {
        // The downward animation is set again on every show, not only once in initAnimStyle.
        setAnimStyleDown(context, mBinding.container)
        super.showAsDropDown(anchor)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        setAnimStyleDown(context, mBinding.container)
        super.showAsDropDown(anchor, xoff, yoff)
    }
}
