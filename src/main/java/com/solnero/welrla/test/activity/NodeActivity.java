/*
 * init fills the editor from the passed note, if there is one, and titles the screen as new or
 * edit. save rejects blank text, stamps the note with the current time and stores it through save
 * or saveOrUpdate before returning it to the caller.
 */
package com.solnero.welrla.test.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.solnero.welrla.test.entity.NodeModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a new note, or edits the one in the extra "nodeModel". The saved note goes back in the result
 * extras "model" and "position" (the "position" it came with, -1 for a new note).
 */
public class NodeActivity extends BaseActivity {
    private NodeModel model;

    @Override
    public int getLayoutId() {
        return R.layout.activity_node;
    }

    @Override
    public void init() {
        model = (NodeModel) getIntent().getSerializableExtra("nodeModel");
        EditText input = findViewById(R.id.et_content);
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle(model == null ? "新建备忘录" : "编辑备忘录");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        if (model != null) {
            input.setText(model.getContent());
        }
        topBar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener(v -> save(topBar, input.getText().toString()));
    }

    private void save(QMUITopBarLayout topBar, String text) {
        // Blank means empty after trimming, but the untrimmed text is what gets stored.
        if (TextUtils.isEmpty(text.trim())) {
            showInfoTip(topBar, "请输入内容");
            return;
        }
        // isNew is taken before model is assigned, so a new note is inserted once with save, while
        // an edited note is updated by its id.
        boolean isNew = model == null;
        if (isNew) {
            model = new NodeModel();
        }
        model.setContent(text);
        // The pattern has minute precision, so two saves within the same minute record the same
        // time.
        model.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        if (isNew) {
            model.save();
        } else {
            model.saveOrUpdate("id = ?", String.valueOf(model.getId()));
        }
        Intent data = new Intent();
        data.putExtra("model", model);
        // Echoed from the incoming intent, so an edit returns the index it was opened with and a
        // new note returns -1 unless the caller passed a position.
        data.putExtra("position", getIntent().getIntExtra("position", -1));
        setResult(RESULT_OK, data);
        finish();
    }
}
