/*
 * ImageEffect whose methods do nothing and keep no state.
 */
package app.photo.effect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 空图片特效
 */
public class NoOpImageEffect implements ImageEffect {

    @Override
    public boolean apply(Context context, Bitmap source, float vignette) {
        // Returns false on every call and leaves the source bitmap unchanged.
        return false;
    }

    /**
     * Leaves both bitmaps unchanged.
     */
    @Override
    public void combine(Bitmap retBitmap, Bitmap vignetteBitmap) {
    }

    @Override
    public void release() {
    }
}
