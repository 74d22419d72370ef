/*
 * Lists VIP goods as choosable rows, with the first one checked at start. The row at
 * selectedPosition gets the selected icon and title color. Each row shows its name, its price and,
 * when present, an animated discount label.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.loginAndVip.model.VipGoodsModel

class VipBuyExitRetentionAdapter :
    BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder>(R.layout.qmui_list_item_vip_buy_exit_retention) {

    init {
        // Starts with the first goods checked until selectedPosition is changed.
        selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: VipGoodsModel) {
        if (getItemPosition(item) == selectedPosition) {
            holder.setImageResource(R.id.imageViewSelectModel, R.drawable.vector_vip_model_selected)
            holder.setTextColor(R.id.textViewTitle, Color.parseColor("#FFB77C2F"))
        } else {
            holder.setImageResource(R.id.imageViewSelectModel, R.drawable.selector_vip_model)
            holder.setTextColor(R.id.textViewTitle, Color.parseColor("#505050"))
        }
        holder.setText(R.id.textViewTitle, item.accName)
        holder.setText(R.id.textViewPrice, item.zPrice)

        val discountPriceText = holder.getView<TextView>(R.id.textViewDiscountPrice)
        // TextUtils.isEmpty treats null and "" alike, so either one hides the label with GONE.
        if (!TextUtils.isEmpty(item.zPaperWork)) {
            discountPriceText.visibility = View.VISIBLE
            discountPriceText.text = item.zPaperWork
            // The animation is loaded anew and started on every bind, so each rebind of a row
            // restarts it.
            val animation =
                AnimationUtils.loadAnimation(context, R.anim.anim_small)
            discountPriceText.animation = animation
            discountPriceText.animation.start()
        } else {
            discountPriceText.visibility = View.GONE
        }
    }
}
