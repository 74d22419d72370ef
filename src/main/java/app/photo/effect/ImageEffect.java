/*
 * Contract for a bitmap effect: apply takes a source bitmap and a vignette amount, combine takes
 * two bitmaps, and release is a separate step.
 */
package app.photo.effect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片特效
 */
public interface ImageEffect {

    boolean apply(Context context, Bitmap source, float vignette);

    void combine(Bitmap retBitmap, Bitmap vignetteBitmap);

    /**
     * 释放资源
     */
    void release();
}
