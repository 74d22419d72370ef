/*
 * Memo list screen. It loads all NodeModel rows from LitePal, newest id first, and shows them in a
 * RecyclerView. It opens NodeActivity to add or edit a memo, and deletes a memo after a long-press
 * confirmation. NodeActivity's result carries the saved model and position back, and
 * onActivityResult puts it into the in-memory list without reloading from the database. A banner
 * ad is shown in bannerView.
 */
package com.solnero.welrla.test.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.melderen.ieqt.kaoshi.ad.AdActivity;
import com.melderen.ieqt.kaoshi.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.solnero.welrla.test.adapter.NodeAdapter;
import com.solnero.welrla.test.entity.NodeModel;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class MyNoteActivity extends AdActivity {
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    /**
     * List handed to the adapter. Changes made to it here are followed by a notify call on the
     * adapter.
     */
    private List<NodeModel> noteList;
    private NodeAdapter nodeAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_note;
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void init() {
        topBar.setTitle("备忘录");
        topBar.addRightImageButton(R.mipmap.tab3_icon1, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NodeActivity.class);
                // Position -1 marks a new memo; onActivityResult then inserts the returned model
                // at the top.
                intent.putExtra("position", -1);
                // Request code 100 serves both adding and editing; only the returned position
                // tells them apart.
                startActivityForResult(intent, 100);
            }
        });

        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));

        // Ordering by id descending puts the newest memo first, which matches inserting new memos
        // at index 0.
        noteList = LitePal.order("id desc").find(NodeModel.class);
        nodeAdapter = new NodeAdapter(noteList);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(nodeAdapter);
        // The empty layout shows while the list has no items.
        nodeAdapter.setEmptyView(R.layout.empty_ui);

        nodeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                //编辑备忘录页面
                Intent intent = new Intent(mContext, NodeActivity.class);
                intent.putExtra("nodeModel", (NodeModel) baseQuickAdapter.getItem(i));
                // The clicked index goes out with the memo so the result can replace the entry in
                // the same place.
                intent.putExtra("position", i);
                startActivityForResult(intent, 100);
            }
        });

        nodeAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(mContext)
                        .setTitle("是否删除？");
                dialogBuilder.setCancelable(true);
                dialogBuilder.addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog qmuiDialog, int i) {
                        qmuiDialog.dismiss();
                    }
                }).addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog qmuiDialog, int i) {
                        // The row is deleted from the database by its id and then removed from the
                        // list. The position taken at long-press is the one used when the confirm
                        // button is tapped.
                        LitePal.delete(NodeModel.class, noteList.get(position).getId());
                        noteList.remove(position);
                        baseQuickAdapter.notifyDataSetChanged();

                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                        qmuiDialog.dismiss();
                    }
                })
                        .show();
                // Returning true consumes the long press.
                return true;
            }
        });

        showAdInContainer(bannerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers to request 100 change the list.
        if (resultCode == RESULT_OK && requestCode == 100) {
            // The model is read from the "model" extra, not from the "nodeModel" extra that was
            // sent out.
            NodeModel nodeModel = (NodeModel) data.getSerializableExtra("model");
            int position = data.getIntExtra("position", -1);
            if (noteList == null) {
                noteList = new ArrayList<>();
            }
            // -1 inserts at the top; any other value replaces that entry, so position 2 overwrites
            // the third memo.
            if (position == -1) {
                noteList.add(0, nodeModel);
            } else {
                noteList.set(position, nodeModel);
            }
            nodeAdapter.notifyDataSetChanged();
        }
    }
}
