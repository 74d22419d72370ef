/*
 * Shows VIP price options as a single-choice list. Each row binds an optional note, a period name,
 * a price and a struck-through original price. The row whose position matches the selected
 * position kept by the base adapter is marked selected.
 */
package app.ui.dialog.sheet.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.adapter.BaseCheckPositionAdapter;
import com.melderen.ieqt.kaoshi.loginAndVip.model.VipGoodsModel;

import org.jetbrains.annotations.NotNull;

public class VipGoodsAdapter extends BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder> {
    public VipGoodsAdapter() {
        super(R.layout.vip_item_price);
        // The first item starts selected, so the first option is highlighted before any tap.
        setSelectedPosition(0);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, VipGoodsModel vipGoodsModel) {
        // TextUtils.isEmpty treats null and "" alike, so the note view is hidden for either.
        holder.setVisible(R.id.text, !TextUtils.isEmpty(vipGoodsModel.getPaperWork()));
        holder.setText(R.id.text, vipGoodsModel.getPaperWork());
        holder.setText(R.id.tv_period, vipGoodsModel.getAccName());
        holder.setText(R.id.tv_price, vipGoodsModel.getProductPrice());
        // A non-empty original price gets a ¥ prefix and strike-through; otherwise the text is
        // cleared so a recycled row shows no stale price.
        if (!TextUtils.isEmpty(vipGoodsModel.getProductOriginalPrice())) {
            holder.setText(R.id.tv_origin_price, "¥" + vipGoodsModel.getProductOriginalPrice());
            ((TextView) holder.getView(R.id.tv_origin_price)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            holder.setText(R.id.tv_origin_price, "");
        }
        // Compares this model's position in the data with the selected position; the selected
        // state set below lets state-based drawables or colours in the layout mark the chosen row.
        boolean selected = getSelectedPosition() == getItemPosition(vipGoodsModel);
        holder.getView(R.id.container).setSelected(selected);
        holder.getView(R.id.tv_period).setSelected(selected);
        holder.getView(R.id.tv_price_unit).setSelected(selected);
        holder.getView(R.id.tv_price).setSelected(selected);
    }
}
