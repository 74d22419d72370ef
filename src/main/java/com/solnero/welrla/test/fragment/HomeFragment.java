/*
 * Home tab with two single-column lists, filled from HomeModel.getMain1Top and
 * HomeModel.getMain1Down, plus add and notebook buttons. Clicks do not navigate directly: an item
 * click stores the tapped HomeModel in selectedItem, a button click stores the view in
 * clickedView, and both then call requestPendingAction. handlePendingAction posts a task on the
 * top bar that opens the article screen for selectedItem, or else the activity matching
 * clickedView, and then clears both fields. initData calls the base setup before it builds the
 * lists.
 */
package com.solnero.welrla.test.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melderen.ieqt.kaoshi.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.solnero.welrla.test.activity.ArticleDetailActivity;
import com.solnero.welrla.test.activity.MyNoteActivity;
import com.solnero.welrla.test.activity.NodeActivity;
import com.solnero.welrla.test.ad.AdFragment;
import com.solnero.welrla.test.adapter.HomeAdapter;
import com.melderen.ieqt.kaoshi.entity.GridSpaceItemDecoration;
import com.solnero.welrla.test.entity.HomeModel;

public class HomeFragment extends AdFragment
{
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @BindView(R.id.list1)
    RecyclerView list;
  
    @BindView(R.id.list2)
    RecyclerView list2;

    /**
     * Set by an item click and read by the posted task in handlePendingAction; when clickedView is
     * also set, this takes precedence.
     */
    private HomeModel selectedItem;
  private View clickedView;
    private void setupTopList()
    {
        // Single-column grid whose two spacing arguments are both 12dp converted to pixels for the
        // screen density; the bottom list is built the same way.
        HomeAdapter homeAdapter = new HomeAdapter(HomeModel.getMain1Top());
        list.setLayoutManager(new GridLayoutManager(getContext(), 1));
        list.addItemDecoration(new GridSpaceItemDecoration(1,
                QMUIDisplayHelper.dp2px(getContext(), 12),
                QMUIDisplayHelper.dp2px(getContext(), 12)));
        list.setAdapter(homeAdapter);
        // The listener captures this adapter, so the position is looked up in the list that was
        // tapped.
        homeAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onTopItemClick(homeAdapter, baseQuickAdapter, view, i));
    }


    private void setupBottomList()
    {
        HomeAdapter homeAdapter = new HomeAdapter(HomeModel.getMain1Down());
        list2.setLayoutManager(new GridLayoutManager(getContext(), 1));
        list2.addItemDecoration(new GridSpaceItemDecoration(1,
                QMUIDisplayHelper.dp2px(getContext(), 12),
                QMUIDisplayHelper.dp2px(getContext(), 12)));
        list2.setAdapter(homeAdapter);
        homeAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onBottomItemClick(homeAdapter, baseQuickAdapter, view, i));
    }


    private void onTopItemClick(HomeAdapter homeAdapter, BaseQuickAdapter baseQuickAdapter, View view, int i)
    {
        selectedItem = homeAdapter.getItem(i);
        requestPendingAction();
    }

    private void onBottomItemClick(HomeAdapter homeAdapter, BaseQuickAdapter baseQuickAdapter, View view, int i)
    {
        selectedItem = homeAdapter.getItem(i);
        requestPendingAction();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.solnero_fragment_home;
    }

    @Override
    public void initData()
    {
        super.initData();
        topbar.setTitle("首页");

        setupTopList();
        setupBottomList();
    }

  @Override
    protected void handlePendingAction()
    {
        super.handlePendingAction();
        topbar.post(new Runnable()
        {
            @Override
            public void run()
            {
                // When both fields are set, only the article opens and clickedView is cleared with
                // it; ArticleDetailActivity gets 0 here, where Tab2Fragment passes 1.
                if (selectedItem != null)
                    ArticleDetailActivity.start(getContext(), selectedItem, 0);
              else {
                  if(clickedView!=null) {
                  switch (clickedView.getId()) {
              
                    case androidx.appcompat.R.id.add:
                        startActivity(new Intent(getContext(), NodeActivity.class));
                        break;
                    case R.id.notebook:
                        startActivity(new Intent(getContext(), MyNoteActivity.class));
                        break;
                }

              }}
              // Clearing both after every run means a later run with nothing newly selected opens
              // no screen.
              clickedView = null;
                selectedItem = null;
            }
        });
    }
  
    @OnClick({androidx.appcompat.R.id.add,R.id.notebook})
    public void onClick(View view){
      // Stores the pressed view; its id picks the target activity in handlePendingAction.
      clickedView = view;
      requestPendingAction();
    }
  
}
