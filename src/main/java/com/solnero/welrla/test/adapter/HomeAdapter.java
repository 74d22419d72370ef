/*
 * BaseQuickAdapter calls convert for each visible row, and each call binds one HomeModel to an
 * item_home_article view.
 */
package com.solnero.welrla.test.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melderen.ieqt.kaoshi.R;
import com.solnero.welrla.test.entity.HomeModel;

import java.util.List;

/** The built-in articles of the home tab: title and summary (their pictures sit on outside hosts and are not loaded). */
public class HomeAdapter extends BaseQuickAdapter<HomeModel, BaseViewHolder> {

    public HomeAdapter(List<HomeModel> data) {
        super(R.layout.item_home_article, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeModel item) {
        holder.setText(R.id.tvTitle, item.getTitle());
        // getMiaoshu supplies the summary; the model's story text and its other fields are not
        // bound here.
        holder.setText(R.id.tvDesc, item.getMiaoshu());
    }
}
