/*
 * Binds a list of drawable resource ids to navigation icons and shows a numeric badge on the
 * navi_mine icon alone; setCount stores the number and redraws just that row.
 */
package app.ui.dialog.sheet.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melderen.ieqt.kaoshi.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CountBadgeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Badge number; assigning the field directly skips the redraw that setCount triggers.
     */
    public int count = 0;

    public CountBadgeAdapter(@Nullable List<Integer> data) {
        super(R.layout.classic_item_navi, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(@NotNull BaseViewHolder helper, Integer image) {
        helper.setImageResource(R.id.icon, image);
        TextView view_count = helper.getView(R.id.count);
        if (image == R.mipmap.navi_mine) {
            // Zero or negative hides the badge; values above 99 collapse, so 5 shows "5" and 150
            // shows "99+".
            if (count > 0) {
                view_count.setVisibility(View.VISIBLE);
                view_count.setText(count > 99 ? "99+" : "" + count);
            } else {
                view_count.setVisibility(View.GONE);
            }
        } else {
            view_count.setVisibility(View.GONE);
        }
    }

    public void setCount(int count) {
        // An unchanged value returns early to avoid a rebind; otherwise only the navi_mine row is
        // redrawn.
        if (this.count == count) return;
        this.count = count;
        notifyItemChanged(getItemPosition(R.mipmap.navi_mine));
    }
}
