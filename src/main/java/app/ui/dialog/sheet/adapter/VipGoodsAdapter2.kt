/*
 * Binds VIP goods into item_vip_xiugai rows. The row at selectedPosition gets the checked icon and
 * a gold-brown title, and every other row gets the unchecked icon and a grey title. Each row shows
 * the item's name and price, and shows an animated discount label only when the item has discount
 * text.
 */
package app.ui.dialog.sheet.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.adapter.BaseCheckPositionAdapter as ModelAdapter
import com.melderen.ieqt.kaoshi.loginAndVip.model.VipGoodsModel

/**
 *VIP商品适配器
 */

class VipGoodsAdapter2 : ModelAdapter<VipGoodsModel, BaseViewHolder>(R.layout.item_vip_xiugai) {

    init {
        // Position 0 means the first goods item is checked before the user makes any choice.
        selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: VipGoodsModel) {
        // getItemPosition looks the item up in the adapter's data list, so the check follows where
        // the item sits in the data rather than which holder is being bound.
        if (getItemPosition(item) == selectedPosition) {
            holder.setImageResource(
                R.id.imageView,
                R.drawable.icon_custom_check_67
            )
            holder.setTextColor(R.id.tvTitle, Color.parseColor("#FFB77C2F"))
        } else {
            holder.setImageResource(
                R.id.imageView,
                R.drawable.icon_custom_uncheck_65
            )
            holder.setTextColor(R.id.tvTitle, Color.parseColor("#505050"))
        }

        holder.setText(R.id.tvTitle, item.accName)
        holder.setText(R.id.tvPrice, item.zPrice)
        val tvDiscount = holder.getView<TextView>(R.id.tvDiscount)
        // TextUtils.isEmpty treats null and empty text the same way, so either one hides the
        // label, and GONE also frees the space it took.
        if (!TextUtils.isEmpty(item.zPaperWork)) {
            tvDiscount.visibility = View.VISIBLE
            tvDiscount.text = item.zPaperWork
            // A fresh animation is loaded and started on every bind, so it replays each time the
            // row is rebound.
            val animation = AnimationUtils.loadAnimation(context, R.anim.anim_small)
            tvDiscount.animation = animation
            tvDiscount.animation.start()
        } else
            tvDiscount.visibility = View.GONE
    }
}
