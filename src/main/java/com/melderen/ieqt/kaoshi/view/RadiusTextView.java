/*
 * Paints its own rounded background and an optional border behind the text, and takes its colours,
 * border width and corner radius from XML attributes. Each draw picks the normal or the selected
 * colours based on the selection state. While the view is enabled and has a non-zero selected fill
 * colour, a press selects the view and a release or cancel deselects it, giving a pressed look.
 */
package com.melderen.ieqt.kaoshi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.melderen.ieqt.kaoshi.R;

/*
 * 带背景点击效果，可设置圆角大小,边框效果
 **/
public class RadiusTextView extends AppCompatTextView {
    /**
     * 默认 背景填充颜色 灰色
     */
    private static final int DEFAULT_BORDER_COLOR = Color.GRAY;
    /**
     * This rectangle is shared by the fill and the border: onLayout sets it to the full view
     * bounds, and drawBorder moves it inward by half the stroke width.
     */
    private final RectF roundRect = new RectF();
    private final Paint srcPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    private int mRadius = 0;    //圆角大小
    private int mStrokeWidth = 0; //边框宽度
    private int mFillColor, mFillSelectColor;//边框颜色，背景填充颜色，边框点击后的颜色，背景填充点击后颜色
    private int mStrokeColor, mStrokeSelectColor;

    public RadiusTextView(Context context) {
        this(context, null);
    }

    public RadiusTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void drawBorder(Canvas canvas, int strokeWidth) {
        if (strokeWidth <= 0) {
            return;
        }
        // With a stroke width of 4 the inset is 2, so the rectangle runs from 2 to width−2 and the
        // whole stroke stays inside the view.
        float inset = strokeWidth * 1.0f / 2;
        roundRect.left = inset;
        roundRect.top = inset;
        roundRect.right = getWidth() - inset;
        roundRect.bottom = getHeight() - inset;
        canvas.drawRoundRect(roundRect, mRadius, mRadius, mBorderPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        // Colours are chosen on every draw, so setSelected followed by invalidate is enough to
        // switch between the two sets.
        if (isSelected()) {
            mBorderPaint.setColor(mStrokeSelectColor);
            srcPaint.setColor(mFillSelectColor);
        } else {
            mBorderPaint.setColor(mStrokeColor);
            srcPaint.setColor(mFillColor);
        }
        // The fill is drawn first, then the border, and the text last so it sits on top of both.
        canvas.drawRoundRect(roundRect, mRadius, mRadius, srcPaint);
        if (mStrokeWidth > 0) {
            drawBorder(canvas, mStrokeWidth);
        }
        canvas.save();
        super.draw(canvas);
        canvas.restore();
    }

    //自定义属性
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RadiusTextView, defStyleAttr, 0);
        mFillColor = array.getColor(R.styleable.RadiusTextView_backgroundColor, DEFAULT_BORDER_COLOR);
        // Each selected colour defaults to its normal colour, so there is no visible pressed
        // change unless one is set.
        mFillSelectColor = array.getColor(R.styleable.RadiusTextView_backgroundSelectColor, mFillColor);
        mStrokeColor = array.getColor(R.styleable.RadiusTextView_strokeColor, DEFAULT_BORDER_COLOR);
        mStrokeSelectColor = array.getColor(R.styleable.RadiusTextView_strokeSelectColor, mStrokeColor);
        // Dimensions are converted to whole pixels, and a border width of 0 means no border is
        // drawn.
        mStrokeWidth = array.getDimensionPixelOffset(R.styleable.RadiusTextView_strokeWidth, 0);
        mRadius = array.getDimensionPixelOffset(R.styleable.RadiusTextView_radius, 0);

        array.recycle();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mStrokeWidth);
        mBorderPaint.setColor(mStrokeColor);
        srcPaint.setAntiAlias(true);
        srcPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        srcPaint.setColor(mFillColor);
        // The view's own background is made transparent so only the painted rounded shape shows.
        setBackgroundColor(Color.TRANSPARENT);
    }

    //大小变化
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();
        // Resets the shared rectangle to the full view size after each layout.
        roundRect.set(0, 0, w, h);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }

        // A selected fill colour of 0 is fully transparent, and in that case no press highlighting
        // is done.
        if (mFillSelectColor == 0) {
            return super.onTouchEvent(event);
        }

        // Each event is still passed on to super, so click listeners and other touch handling keep
        // working.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setSelected(true);
            invalidate();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            setSelected(false);
            invalidate();
        }

        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            setSelected(false);
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    public void setFillColor(int mFillColor) {
        this.mFillColor = mFillColor;
        this.srcPaint.setColor(mFillColor);
        invalidate();
    }

    public void setFillSelectColor(int mFillSelectColor) {
        this.mFillSelectColor = mFillSelectColor;
        // This also sets the paint right away, but the next draw sets the paint again from the
        // selection state.
        this.srcPaint.setColor(mFillSelectColor);
        invalidate();
    }
}
