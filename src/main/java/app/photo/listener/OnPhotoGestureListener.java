package app.photo.listener;

/**
 * 图片手势操作监听器,包括:
 * <ol>
 *     <li>缩放监听器</li>
 *     <li>拖拽监听器</li>
 *     <li>滑动监听器</li>
 * </ol>
 */
public interface OnPhotoGestureListener {

    /**
     * 缩放调用方法
     *
     * @param scaleFactor 缩放因子
     * @param focusX      缩放中心X轴
     * @param focusY      缩放中心Y轴
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 拖拽调用方法
     *
     * @param dx 在X轴拖拽量
     * @param dy 在Y轴拖拽量
     */
    void onDrag(float dx, float dy);

    /**
     * 滑动调用方法
     *
     * @param startX     起始X位置
     * @param startY     起始Y位置
     * @param velocityX  X轴速度
     * @param velocityY  Y轴速度
     */
    void onFling(float startX, float startY, float velocityX,
                 float velocityY);
}
