/*
 * Story tab that shows HomeDataSource.getStoryList in a two-column grid. A tap stores the item in
 * selectedItem, logs its id and title, and calls requestPendingAction. handlePendingAction then
 * posts a task on the top bar that opens ArticleDetailActivity with that item and 1, and clears
 * the field so the next run does nothing unless a new item has been tapped.
 */
package com.solnero.welrla.test.fragment;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melderen.ieqt.kaoshi.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.solnero.welrla.test.activity.ArticleDetailActivity;
import com.solnero.welrla.test.ad.AdFragment;
import com.solnero.welrla.test.adapter.Tab2Adapter;
import com.melderen.ieqt.kaoshi.entity.GridSpaceItemDecoration;
import com.solnero.welrla.test.entity.HomeModel;
import com.solnero.welrla.test.util.HomeDataSource;

import java.util.List;

public class Tab2Fragment extends AdFragment
{
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @BindView(R.id.list)
    RecyclerView list;
    private HomeModel selectedItem;
    /**
     * Kept as a field so onItemSelected can map a position to an item in this list.
     */
    private Tab2Adapter adapter;

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_tab2;
    }

    @Override
    public void initData()
    {
        super.initData();
        topbar.setTitle("成语故事");
        initList();
    }

    private void initList()
    {
        List<HomeModel> source = HomeDataSource.getStoryList();
        adapter = new Tab2Adapter(source);
        list.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The two spacing values, 35dp and 10dp, are converted to pixels for the screen density.
        list.addItemDecoration(new GridSpaceItemDecoration(2,
                QMUIDisplayHelper.dp2px(getContext(), 35),
                QMUIDisplayHelper.dp2px(getContext(), 10)));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onItemSelected(baseQuickAdapter, view, i));
    }

    private void onItemSelected(BaseQuickAdapter baseQuickAdapter, View view, int i)
    {
        selectedItem = adapter.getItem(i);
        Log.d("TAG", "initList: " + selectedItem.getId());
        Log.d("TAG", "initList: " + selectedItem.getTitle());
        requestPendingAction();
    }

    @Override
    protected void handlePendingAction()
    {
        // The base handling runs before the task is posted; the task itself runs later on the main
        // thread, through the top bar's message queue.
        super.handlePendingAction();
        topbar.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (selectedItem != null)
                    ArticleDetailActivity.start(getContext(), selectedItem, 1);
                selectedItem = null;
            }
        });
    }
}
