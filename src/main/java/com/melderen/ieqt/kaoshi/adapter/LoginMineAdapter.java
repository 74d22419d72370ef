package com.melderen.ieqt.kaoshi.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melderen.ieqt.kaoshi.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The mine tab's rows: each item is a string resource id that is the row's label and also
 * identifies which row it is.
 */
public class LoginMineAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int unreadCount = 0;

    public LoginMineAdapter(@Nullable List<Integer> data) {
        super(R.layout.item_mine_menu_list, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(@NotNull BaseViewHolder holder, Integer s) {

        holder.setText(R.id.tv_mine_list_title, s);

        final TextView tvCount = holder.getView(R.id.tv_unread_count);

        // only the message entry shows the unread badge
        if (s == 2131558518) {
            if (unreadCount > 0) {
                tvCount.setVisibility(View.VISIBLE);
                // Counts above 99 are capped in the badge: 150 shows "99+" and 7 shows "7".
                tvCount.setText(unreadCount > 99 ? "99+" : unreadCount + "");
            } else {
                tvCount.setVisibility(View.GONE);
            }
        } else {
            // Holders are recycled, so every other row hides the badge explicitly to avoid showing
            // a stale one.
            tvCount.setVisibility(View.GONE);
        }
    }

    public void setUnreadCount(int count) {
        // An unchanged count returns early, so the row is not rebound.
        if (this.unreadCount == count) return;
        this.unreadCount = count;
        // The row is found by the same literal id that convert checks. Both places must stay in
        // step.
        notifyItemChanged(getItemPosition(2131558518));
    }

}
