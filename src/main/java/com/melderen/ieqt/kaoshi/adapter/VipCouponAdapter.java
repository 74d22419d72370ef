/*
 * Shows coupons in a vip purchase list by loading each coupon model's URL with Glide into the
 * row's background image; the row carries nothing else from the model.
 */
package com.melderen.ieqt.kaoshi.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.loginAndVip.model.CouponModel;

import org.jetbrains.annotations.NotNull;

public class VipCouponAdapter extends BaseQuickAdapter<CouponModel, BaseViewHolder> {

    public VipCouponAdapter() {
        super(R.layout.item_vip_cuopon);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, CouponModel couponModel) {
        // Glide loads asynchronously and binds the request to the adapter's context, so the image
        // may appear after the row is already on screen.
        Glide.with(getContext()).load(couponModel.getRetUrl()).into((ImageView) holder.getView(R.id.img_bg));
    }
}
