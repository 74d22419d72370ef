/*
 * Binds each HomeModel to an item_story tile; only the title is set, so the meaning and the story
 * text are not shown in the list.
 */
package com.solnero.welrla.test.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melderen.ieqt.kaoshi.R;
import com.solnero.welrla.test.entity.HomeModel;

import java.util.List;

/** The idiom stories, one tile per story. */
public class Tab2Adapter extends BaseQuickAdapter<HomeModel, BaseViewHolder> {

    public Tab2Adapter(List<HomeModel> data) {
        super(R.layout.item_story, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeModel item) {
        holder.setText(R.id.tvTitle, item.getTitle());
    }
}
