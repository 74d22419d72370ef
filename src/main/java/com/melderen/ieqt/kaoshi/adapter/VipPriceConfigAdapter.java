/*
 * Binds vip price plans as selectable rows: each goods model supplies an optional tag, a name, a
 * price and an optional original price. Selection state comes from the base adapter's selected
 * position, compared against the item's own position, and is pushed to the row's views as their
 * selected state.
 */
package com.melderen.ieqt.kaoshi.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.loginAndVip.model.VipGoodsModel;

import org.jetbrains.annotations.NotNull;

public class VipPriceConfigAdapter extends BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder> {

    public VipPriceConfigAdapter() {
        super(R.layout.item_vip_price_config);
        // The first plan starts out selected, so a plan is already checked before the user taps
        // anything.
        setSelectedPosition(0);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, VipGoodsModel goodsModel) {

        // The tag view is hidden when the model's paperwork text is null or empty, and shown
        // otherwise.
        boolean showTag = !TextUtils.isEmpty(goodsModel.getPaperWork());
        holder.setVisible(R.id.tv_vip_price_config_tag, showTag);
        holder.setText(R.id.tv_vip_price_config_tag, goodsModel.getPaperWork());
        holder.setText(R.id.tv_vip_price_config_name, goodsModel.getAccName());
        holder.setText(R.id.tv_vip_price_config_price, goodsModel.getProductPrice());
        if (!TextUtils.isEmpty(goodsModel.getProductOriginalPrice())) {
            // For example an original price of "30" displays as "¥30" with a strike-through line,
            // while anti-aliasing is kept in the same flag set.
            holder.setText(R.id.tv_vip_price_config_price_original, "¥" + goodsModel.getProductOriginalPrice());
            ((TextView) holder.getView(R.id.tv_vip_price_config_price_original)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            // Rows are recycled, so the original-price text is cleared here to avoid showing a
            // previous plan's price.
            holder.setText(R.id.tv_vip_price_config_price_original, "");
        }
        // Selection is derived from the item's list position, so both the previously and newly
        // checked rows need rebinding when the selected position changes.
        boolean isCheck = getSelectedPosition() == getItemPosition(goodsModel);
        // Setting the selected state on the background, name, unit and price views lets their
        // selected-state styling mark the checked row.
        holder.getView(R.id.bg_vip_price_config).setSelected(isCheck);
        holder.getView(R.id.tv_vip_price_config_name).setSelected(isCheck);
        holder.getView(R.id.tv_vip_price_config_unit).setSelected(isCheck);
        holder.getView(R.id.tv_vip_price_config_price).setSelected(isCheck);
    }
}
