/*
 * Callback that receives a RectF when a photo's transform matrix changes.
 */
package app.photo.listener;

import android.graphics.RectF;

/**
 * 图片变换矩阵监听器
 */
public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}
