/*
 * Shows home menu buttons. The list given to the constructor is the adapter's data, and each entry
 * is a drawable id put on the row's button.
 */
package com.melderen.ieqt.kaoshi.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class MainMenuAdapter constructor(menus: MutableList<Int>) :
        BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_home_menu, menus) {


    override fun convert(holder: BaseViewHolder, item: Int) {
        bindMenuIcon(holder, item)
    }

    protected fun bindMenuIcon(holder: BaseViewHolder, iconId: Int) {
        holder.getView<QMUIAlphaImageButton>(R.id.iv_icon).setImageResource(iconId)
    }


}
