/*
 * A drop-down popup lists TiKuTypeModel entries and reports the one the user taps through
 * OnCallBack. onCreate binds the list to an Adapter. A tap clears every entry's select flag, marks
 * the tapped entry and closes the popup before it calls the callback. The flags are set on the
 * model objects themselves, so the choice is still marked the next time these entries are shown.
 */
package com.melderen.ieqt.kaoshi.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.TiKuTypeModel
import com.lxj.xpopup.impl.PartShadowPopupView

class ClassSelectView(context: Context, list: ArrayList<TiKuTypeModel>) :
    PartShadowPopupView(context) {

    var list: ArrayList<TiKuTypeModel> = list

    override fun getImplLayoutId(): Int {
        return R.layout.view_class_select
    }

    override fun getMaxHeight(): Int {
        return 450
    }

    lateinit var adapter: Adapter
    var onCallBack: OnCallBack? = null
    /**
     * Returns the popup so the callback can be chained onto the constructor call.
     */
    fun addOnCallBack(onCallBack: OnCallBack): ClassSelectView {
        this.onCallBack = onCallBack
        return this
    }

    override fun onCreate() {
        super.onCreate()
        adapter = Adapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter.setNewInstance(list)
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // Clearing every flag first leaves exactly one entry selected after a tap.
            adapter.data.forEach {
                it.select = false
            }
            item.select = true
            dismiss()
            // The callback runs after dismiss() and receives the entry now flagged as selected.
            onCallBack?.call(item)

        }
    }

    class Adapter : BaseQuickAdapter<TiKuTypeModel, BaseViewHolder>(R.layout.item_class_type) {

        override fun convert(holder: BaseViewHolder, item: TiKuTypeModel) {
            // The image shows only for the selected entry, and the name view's selected state
            // follows the same flag.
            holder.setGone(R.id.img, !item.select)
            holder.setText(R.id.name, item.name)
            holder.getView<View>(R.id.name).isSelected = item.select
        }
    }

    interface OnCallBack{
        fun call(item : TiKuTypeModel)
    }
}
