/*
 * Binds each NodeModel to an item_note row; the adapter does not sort, so rows appear in the order
 * of the list it is given.
 */
package com.solnero.welrla.test.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melderen.ieqt.kaoshi.R;
import com.solnero.welrla.test.entity.NodeModel;

import java.util.List;

/** The notes, newest first: text and time of the last save. */
public class NodeAdapter extends BaseQuickAdapter<NodeModel, BaseViewHolder> {

    public NodeAdapter(List<NodeModel> data) {
        super(R.layout.item_note, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, NodeModel item) {
        holder.setText(R.id.tvContent, item.getContent());
        // The time string is shown as stored, with no formatting.
        holder.setText(R.id.tvTime, item.getTime());
    }
}
