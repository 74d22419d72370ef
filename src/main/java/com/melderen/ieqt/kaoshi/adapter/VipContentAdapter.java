/*
 * Binds each integer item as an image resource on the row's image view in a vip purchase content
 * list, one line image per row.
 */
package com.melderen.ieqt.kaoshi.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melderen.ieqt.kaoshi.R;

import org.jetbrains.annotations.NotNull;

public class VipContentAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public VipContentAdapter() {
        // No data list is passed, so the adapter starts empty until items are supplied.
        super(R.layout.item_vip_buy_content);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, Integer s) {
        holder.setImageResource(R.id.img_content_line, s);
    }
}
