/*
 * Layers two mutated child drawables at shared bounds and crossfades them by a progress value,
 * giving the end drawable an alpha of 255 minus the start drawable's. Children report invalidation
 * and scheduling through this drawable, which passes each request to its own callback as itself.
 * After setStartDrawable drops the end drawable, setProgress and updateAlphas stop changing alphas
 * and instead pass their int arguments to DrawableHelper.startAnimation for the start drawable.
 * setDrawables restores a start and end pair. Intrinsic size always comes from the start drawable.
 */
package app.ui.common.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.ui.common.util.UserUtils;
import app.ui.common.util.ViewClickUtils;

/**
 * Draws a start drawable and an optional end drawable on top of it, fading between them
 * by progress, or tinting the start drawable when there is no end drawable.
 */
public class CrossfadeDrawable extends Drawable implements Drawable.Callback {
    /**
     * When false, setStartDrawable and setProgress skip the helper call on a lone start drawable;
     * updateAlphas does not check it.
     */
    public boolean animateTransition = true;
    /**
     * setProgress keeps this clamped; setDrawables and setStartDrawable read it so a swap keeps
     * the current fade point.
     */
    public float progress = 0.0f;
    public Drawable startDrawable;
    public Drawable endDrawable;

    public CrossfadeDrawable(Drawable startDrawable, Drawable endDrawable, boolean animateTransition) {
        // mutate gives each child its own state, so the alpha changes below do not reach other
        // drawables built from the same resource.
        this.startDrawable = startDrawable.mutate();
        this.startDrawable.setCallback(this);
        if (endDrawable != null) {
            this.endDrawable = endDrawable.mutate();
            this.endDrawable.setCallback(this);
        }
        // The start drawable is fully shown and the end drawable hidden, which matches progress 0.
        this.startDrawable.setAlpha(255);
        int i = this.startDrawable.getIntrinsicWidth();
        int j = this.startDrawable.getIntrinsicHeight();
        // Both children take the start drawable's intrinsic size until onBoundsChange supplies
        // real bounds.
        this.startDrawable.setBounds(0, 0, i, j);
        if (this.endDrawable != null) {
            this.endDrawable.setAlpha(0);
            this.endDrawable.setBounds(0, 0, i, j);
        }
        this.animateTransition = animateTransition;
    }

    public void setStartDrawable(Drawable start, int i, int j) {
        // The old child's callback is cleared first so it can no longer invalidate this drawable
        // once replaced.
        this.startDrawable.setCallback(null);
        this.startDrawable = start.mutate();
        this.startDrawable.setCallback(this);
        this.startDrawable.setBounds(getBounds());
        if (this.endDrawable != null) {
            this.endDrawable.setCallback(null);
            this.endDrawable = null;
        }
        if (animateTransition) {
            core.app.graphics.paint.DrawableHelper.startAnimation(this.startDrawable, ViewClickUtils.createTransition(i, j, this.progress));
        }
        invalidateSelf();
    }

    public void setDrawables(Drawable start, Drawable end) {
        // Example: progress 0.25 gives (int)(0.75 × 255) = 191 for start and 64 for end, so the
        // two alphas always add up to 255.
        int i = (int) ((1 - this.progress) * 255);
        this.startDrawable.setCallback(null);
        this.startDrawable = start.mutate();
        this.startDrawable.setCallback(this);
        this.startDrawable.setAlpha(i);
        this.startDrawable.setBounds(getBounds());
        if (this.endDrawable != null) {
            this.endDrawable.setCallback(null);
        }
        this.endDrawable = end.mutate();
        this.endDrawable.setCallback(this);
        this.endDrawable.setAlpha(255 - i);
        this.endDrawable.setBounds(getBounds());
        invalidateSelf();
    }

    public boolean hasEndDrawable() {
        return this.endDrawable != null;
    }

    @Override
    public void draw(Canvas canvas) {
        // The end drawable is drawn last, so it sits over the start drawable.
        this.startDrawable.draw(canvas);
        if (this.endDrawable != null) {
            this.endDrawable.draw(canvas);
        }
    }

    /**
     * The int is used only when there is no end drawable.
     */
    public void setProgress(float f, int i) {
        this.progress = UserUtils.clamp(f, 0.0f, 1.0f);
        if (this.endDrawable == null) {
            if (animateTransition) {
                core.app.graphics.paint.DrawableHelper.startAnimation(this.startDrawable, i);
            }
        } else {
            int alpha = (int) ((1 - this.progress) * 255);
            this.startDrawable.setAlpha(alpha);
            this.endDrawable.setAlpha(255 - alpha);
        }
        invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.startDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.startDrawable.getIntrinsicWidth();
    }

    /**
     * Reported as translucent because the children are drawn with partial alpha over each other.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Child requests are forwarded as this drawable's own, the one the hosting view knows, so
        // that it redraws when a child changes.
        Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public void onBoundsChange(Rect rect) {
        this.startDrawable.setBounds(rect);
        if (this.endDrawable != null) {
            this.endDrawable.setBounds(rect);
        }
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long j) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, runnable, j);
        }
    }

    /**
     * Alpha set on this wrapper is not passed on; the children's alphas follow progress.
     */
    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, runnable);
        }
    }

    /**
     * With an end drawable, i goes to the start drawable and j to the end one; without one,
     * createTransition combines i, j and progress for the start drawable.
     */
    public void updateAlphas(int i, int j) {
        if (this.endDrawable == null) {
            core.app.graphics.paint.DrawableHelper.startAnimation(this.startDrawable, ViewClickUtils.createTransition(i, j, this.progress));
        } else {
            core.app.graphics.paint.DrawableHelper.startAnimation(this.startDrawable, i);
            core.app.graphics.paint.DrawableHelper.startAnimation(this.endDrawable, j);
        }
        invalidateSelf();
    }
}
