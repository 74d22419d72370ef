/*
 * start puts the HomeModel and the type into the intent, and init reads them back to title the top
 * bar and fill the single text view. The back button finishes the screen.
 */
package com.solnero.welrla.test.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.solnero.welrla.test.entity.HomeModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one built-in article (type 0) or idiom story (type 1).
 */
public class ArticleDetailActivity extends BaseActivity {

    public static void start(Context context, HomeModel model, int type) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        // init reads this back with getSerializableExtra and calls getTitle on it without a check,
        // so start must be given a non-null model.
        intent.putExtra("model", model);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    public void init() {
        HomeModel model = (HomeModel) getIntent().getSerializableExtra("model");
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle(model.getTitle());
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        TextView content = findViewById(R.id.tvContent);
        // An article's content names an asset file with its text; a story's content is the text.
        if (getIntent().getIntExtra("type", 0) == 0) {
            // miaoshu is shown when the asset cannot be opened or read, so an article still shows
            // text.
            content.setText(readAsset(model.getContent(), model.getMiaoshu()));
        } else {
            content.setText(model.getContent());
        }
    }

    /** The asset's text, or the fallback when the app has no such asset. */
    private String readAsset(String path, String fallback) {
        // try-with-resources closes the stream on both paths; the loop stops when read returns -1
        // at the end of the stream.
        try (InputStream in = getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decodes all bytes at once as UTF-8, so multi-byte characters split across buffer
            // reads still come out whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return fallback;
        }
    }
}
