/*
 * Callback for a long press on a BaseQuickAdapter item, given its view and position, returning a
 * boolean.
 */
package app.adapter.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * RecyclerView适配器Item长按事件
 */
public interface OnItemLongClickListener {

    boolean onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
