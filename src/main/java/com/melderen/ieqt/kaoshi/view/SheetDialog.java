/*
 * A bottom popup answer sheet that shows questions in a 7-column grid, adding them to the adapter
 * in chunks of 49 (seven rows). onCreate fills the first chunks and switches on load-more when
 * more remain, and show adds further chunks from the data list on later openings. Tapping an item
 * closes the popup and passes its position to the listener, and the close button only closes it.
 */
package com.melderen.ieqt.kaoshi.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.entity.QuestionModel;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

import com.melderen.ieqt.kaoshi.adapter.SheetAdapter;

//答题卡弹窗
public class SheetDialog extends BottomPopupView {
    @BindView(R.id.icon_close)
    public ImageButton iconClose;
    @BindView(R.id.rv_sheet)
    public RecyclerView rvSheet;
    //设置数据集合
    private List<QuestionModel> data;
    //管理数据集合
    private List<QuestionModel> showData = new ArrayList<>();
    //集合子项大小
    private int showDataSize = 0;
    //设置适配器
    private SheetAdapter adapter;
    //设置弹窗监听事件
    private SheetDialogClick listener;

    public SheetDialog(@NonNull Context context, List<QuestionModel> mData) {
        super(context);
        this.data = mData;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_sheet;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);
        iconClose.setOnClickListener(view -> onCloseClick(view));
        adapter = new SheetAdapter();
        // Seven columns, so one chunk of 49 fills seven rows.
        rvSheet.setLayoutManager(new GridLayoutManager(getContext(), 7, RecyclerView.VERTICAL, false));
        rvSheet.setAdapter(adapter);
        rvSheet.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = getResources().getDimensionPixelSize(R.dimen.dp_10);
                outRect.right = getResources().getDimensionPixelSize(R.dimen.dp_10);
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_5);
                // Only positions 0–6, the first row, get top spacing, so rows below are separated
                // by the bottom spacing alone.
                if (parent.getChildAdapterPosition(view) < 7) {
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.dp_5);
                }
            }
        });
        //设置监听事件
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onItemClick(baseQuickAdapter, view, position));

        //对数据进行处理
        //判断显示的集合大小
        if (data.size() > 49) {
            showData.addAll(this.data.subList(0, 49));
        } else {
            showData.addAll(this.data);
        }
        adapter.setNewInstance(showData);
        showDataSize = adapter.getData().size();
        if (showDataSize < data.size()) {
            if (data.subList(showDataSize, data.size()).size() > 49) {
                adapter.addData(data.subList(showDataSize, showDataSize + 49));
                adapter.getLoadMoreModule().setEnableLoadMore(true);
                adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        showDataSize = adapter.getData().size();
                        if (showDataSize >= data.size()) {
                            adapter.getLoadMoreModule().loadMoreEnd(true);
                        } else {
                            if (data.subList(showDataSize, data.size()).size() > 49) {
                                adapter.addData(data.subList(showDataSize, showDataSize + 49));
                                adapter.getLoadMoreModule().loadMoreComplete();
                            } else {
                                adapter.addData(data.subList(showDataSize, data.size()));
                                adapter.getLoadMoreModule().loadMoreEnd(true);
                            }
                        }
                    }
                });
            } else {
                adapter.addData(data.subList(showDataSize, data.size()));
            }
        }
    }

    //选项点击事件
    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // With no listener set, tapping an item does nothing, not even close the popup. With a
        // listener, the popup closes before the callback runs.
        if (listener != null) {
            dismiss();
            listener.onClick(position);
        }
    }

    //点击关闭事件
    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * 添加监听事件
     */
    public SheetDialog addDialogClick(SheetDialogClick click) {
        this.listener = click;
        return this;
    }

    //设置监听接口
    public interface SheetDialogClick {
        void onClick(int position);
    }

    //设置最大高度
    @Override
    public int getMaxHeight() {
        // Limits the popup's height to the dp_600 dimension, and the grid scrolls inside that
        // height.
        return getResources().getDimensionPixelSize(R.dimen.dp_600);
    }

    @Override
    public BasePopupView show() {
        // The adapter is null until onCreate has run, and then only the base show runs. Later
        // openings add items from data past the adapter's current count, using the same chunk
        // rules as onCreate.
        if (adapter != null) {
            showDataSize = adapter.getData().size();
            if (showDataSize < data.size()) {
                if (data.subList(showDataSize, data.size()).size() > 49) {
                    adapter.addData(data.subList(showDataSize, showDataSize + 49));
                    adapter.getLoadMoreModule().setEnableLoadMore(true);
                    adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            showDataSize = adapter.getData().size();
                            if (showDataSize >= data.size()) {
                                adapter.getLoadMoreModule().loadMoreEnd(true);
                            } else {
                                if (data.subList(showDataSize, data.size()).size() > 49) {
                                    adapter.addData(data.subList(showDataSize, showDataSize + 49));
                                    adapter.getLoadMoreModule().loadMoreComplete();
                                } else {
                                    adapter.addData(data.subList(showDataSize, data.size()));
                                    adapter.getLoadMoreModule().loadMoreEnd(true);
                                }
                            }
                        }
                    });
                } else {
                    adapter.addData(data.subList(showDataSize, data.size()));
                }
            }
            // Rebinds every item so any state changed in the QuestionModel objects shows when the
            // sheet reopens.
            adapter.notifyDataSetChanged();
        }
        return super.show();
    }

    //获取数据集合
    public List<QuestionModel> getData() {
        return this.data;
    }

    //提供外部调用者更改数据集合方法
    public void updateData(List<QuestionModel> data) {
        // Items already in the adapter are kept, so a new list is only appended from the current
        // adapter count onward.
        this.data = data;
    }
}
