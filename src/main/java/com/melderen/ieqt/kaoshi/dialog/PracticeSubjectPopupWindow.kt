/*
 * Shows a popup list of CertTypeModel entries and reports which one the user picks. Construction
 * builds the adapter and fills it from listData right away. A tap reaches the registered
 * ItemClickListener, and closes the popup, only when the adapter's selectPosition returns true.
 * refreshSelectedItem marks matching entries without calling the listener. Both showAsDropDown
 * overloads reapply the downward animation before showing.
 */
package com.melderen.ieqt.kaoshi.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.CertTypeModel
import com.melderen.ieqt.kaoshi.entity.ListItemDecoration
import com.melderen.ieqt.kaoshi.adapter.PracticeSubjectAdapter
import common.ui.core.core.binding.PopupPracticeSubjectBinding
import app.ui.dialog.sheet.popup.BasePopupWindow

class PracticeSubjectPopupWindow(context: Context, private val listData: List<CertTypeModel>) :
    BasePopupWindow<PopupPracticeSubjectBinding>(context) {
    /**
     * Assigned once in initData during construction; the safe calls only matter if a method runs
     * before then.
     */
    private var mAdapter: PracticeSubjectAdapter? = null
    /**
     * If no listener is set, a successful tap still selects the row and closes the popup.
     */
    private var mListener: ItemClickListener? = null

    init {
        // This runs during construction and uses mBinding, so the BasePopupWindow constructor
        // must have set up the binding first.
        initData()
    }

    private fun initData() {
        // init adapter and list
        mAdapter = PracticeSubjectAdapter()
        mBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        mBinding.recyclerView.addItemDecoration(ListItemDecoration(context))
        mBinding.recyclerView.adapter = mAdapter
        // When selectPosition returns false, the popup stays open and the listener is not called.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (mAdapter?.selectPosition(position) == true) {
                mListener?.onItemClick(this, adapter, view, position)
                dismiss()
            }
        }
        // The list is loaded after the click handler is registered, so rows are tappable as soon
        // as they appear.
        mAdapter?.setList(listData)
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_practice_subject
    }


    override fun getDarkViewId(): Int {
        // Reads from mBinding, so the binding must already be inflated when this is asked for.
        return mBinding.darkView.id
    }

    override fun initAnimStyle(context: Context) {
        super.initAnimStyle(context)
        // Runs after the base setup, so the downward animation on contentLayout replaces whatever
        // the base applied.
        setAnimStyleDown(context, mBinding.contentLayout)
    }

    override fun initView() {
        super.initView()
    }

    fun refreshSelectedItem(certTypeId: Int) {
        // Every index whose id matches is passed to selectPosition in list order. For ids [3, 7,
        // 7] and certTypeId 7, it selects 1 and then 2. With no match, nothing is called and the
        // current selection stays. The fold's accumulator is unused.
        listData.foldIndexed(0) { index: Int, _, certTypeModel: CertTypeModel ->
            if (certTypeModel.id == certTypeId) {
                mAdapter?.selectPosition(index)
            }
            index + 1
        }
    }

    fun setItemClickListener(listener: ItemClickListener?) {
        mListener = listener
    }

    fun setPopupWindowBackground(@DrawableRes resId: Int): PracticeSubjectPopupWindow {
        // A resId of 0 or less is ignored, and the current background is kept.
        if (resId > 0) {
            mBinding.contentLayout.setBackgroundResource(resId)
        }
        return this
    }

    fun setViewWidth(width: Int): PracticeSubjectPopupWindow {
        // Replaces the layout params with the given width and wrap-content height; returning this
        // lets the setters be chained.
        mBinding.contentLayout.layoutParams =
            LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
        return this
    }

    override fun showAsDropDown(anchor: View) {
        setAnimStyleDown(context, mBinding.contentLayout)
        super.showAsDropDown(anchor)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        setAnimStyleDown(context, mBinding.contentLayout)
        super.showAsDropDown(anchor, xoff, yoff)
    }

    /**
     * popupWindow is nullable in the signature, but this class always passes itself.
     */
    interface ItemClickListener {
        fun onItemClick(
            popupWindow: PracticeSubjectPopupWindow?,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        )
    }
}
