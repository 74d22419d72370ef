/*
 * Shows a list of items in a partial-shadow popup. Each item whose getItemSelect() is true is
 * drawn selected with a visible icon, and the tapped item is reported to a registered callback.
 * onCreate binds the RecyclerView and builds the adapter, and show() refreshes an existing adapter
 * so changed flags are redrawn. onDismiss fires on every close.
 */
package com.melderen.ieqt.kaoshi.view.sigle;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melderen.ieqt.kaoshi.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;

import app.ui.dialog.sheet.adapter.ItemAdapter;
import app.ui.dialog.sheet.adapter.ItemViewHolder;

//单项文字选择器
public class SingleSelectView<T extends SingleText> extends PartShadowPopupView {
    @BindView(R.id.recyclerview)
    public RecyclerView recyclerview;
    private ArrayList<T> datas;
    private ItemAdapter<T> adapter;
    private OnSelectCallBack onSelectCallBack;

    public SingleSelectView(Context context, ArrayList<T> datas) {
        super(context);
        this.datas = datas;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.view_single_select;
    }

    /**
     * Without a callback a tap does nothing, not even closing the popup. With one, dismiss() runs
     * first, so onDismiss is delivered before call.
     */
    private void selectItem(int posInt) {
        if (onSelectCallBack != null) {
            dismiss();
            T singleText = datas.get(posInt);
            onSelectCallBack.call(singleText);
        }
    }

    private void initData() {
        adapter = new ItemAdapter<T>(getContext(), datas, R.layout.item_single_select) {
            @Override
            public void convert(ItemViewHolder holder, T singleText, int pos) {
                holder.setText(R.id.itemName, singleText.getTitleText());
                // Both branches set the state explicitly because holders are recycled and would
                // otherwise keep the previous item's look.
                if (singleText.getItemSelect()) {
                    holder.getView(R.id.itemName).setSelected(true);
                    holder.getView(R.id.select_icon).setVisibility(VISIBLE);
                } else {
                    holder.getView(R.id.itemName).setSelected(false);
                    holder.getView(R.id.select_icon).setVisibility(INVISIBLE);
                }
            }
        };
        adapter.setItemClickListener(pos -> {
            selectItem(pos);
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        // Runs 300 ms after the adapter is attached. If several items are marked, each scroll
        // replaces the last, so the final marked item is the target.
        recyclerview.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getItemSelect()) {
                        recyclerview.smoothScrollToPosition(i);
                    }
                }
            }
        }, 300);
    }

    @Override
    public int getMaxHeight() {
        // Caps the popup height at the space_300 dimension in pixels; longer lists scroll inside
        // it.
        return getResources().getDimensionPixelSize(R.dimen.space_300);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Binding must come before initData, which uses recyclerview.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(onSelectCallBack!=null){
            onSelectCallBack.onDismiss();
        }
    }

    /**
     * Accepts a callback for T or any supertype and returns this for chaining; a later call
     * replaces the earlier callback.
     */
    public final SingleSelectView addListener(OnSelectCallBack<? super T> onSelectCallBack) {
        this.onSelectCallBack = onSelectCallBack;
        return this;
    }

    public interface OnSelectCallBack<T> {
        void call(T t);

        default void onDismiss() {
        }//关闭弹框（包括取消和确定都会回调）
    }

    @Override
    public BasePopupView show() {
        // adapter exists only after onCreate, so this refresh applies only once the popup has been
        // created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return super.show();
    }
}
