/*
 * Shows a single image from the extra's path on black, fit to centre, and closes on tap. If the
 * extra or its path is missing, the screen stays black.
 */
package com.doris.media.picker.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.doris.media.picker.model.MediaPickerPreviewParameter;

/**
 * STAND-IN for the doris media picker's preview screen (com.doris.media.picker, not served here): shows the
 * image named by the extra "MediaPickerPreviewOptions" full screen; a tap closes it.
 */
public class PreviewImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        MediaPickerPreviewParameter parameter =
                (MediaPickerPreviewParameter) getIntent().getSerializableExtra("MediaPickerPreviewOptions");
        if (parameter != null && parameter.getPath() != null) {
            Glide.with(this).load(parameter.getPath()).into(image);
        }
    }
}
