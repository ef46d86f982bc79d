// Stand-in for the seekable fork of CircularProgressView (com.github.rahatarmanahmed.cpv), which no
// registry serves (the circularprogressview 2.5.0 that Maven Central serves cannot seek, so this
// replaces it whole). A ring that fills clockwise from the top to progress / maxProgress (maxProgress
// 100 unless set), or spins while indeterminate. With a listener added and not indeterminate, a touch
// on the ring seeks: onStartSeek, the progress follows the finger, onStopSeek on release. Touches off
// the ring, or on a ring without listeners, pass to the views below. From the layout it reads
// android:color (default: the theme's colorAccent) and android:thickness (default 4dp).
package com.github.rahatarmanahmed.cpv;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class CircularProgressView extends View {

    private final List<CircularProgressViewListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float thickness;

    private float progress;
    private float shownProgress;
    private float maxProgress = 100f;
    private boolean indeterminate;
    private boolean seeking;
    private float spinAngle;
    private ValueAnimator progressAnimator;
    private ValueAnimator spinAnimator;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue accent = new TypedValue();
        int defaultColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : 0xFF2196F3;
        // The public CircularProgressView reads its own cpv_color and cpv_thickness attributes.
        // This stub reads only the framework's android:color and android:thickness.
        TypedArray colorArray = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.color});
        int color = colorArray.getColor(0, defaultColor);
        colorArray.recycle();
        TypedArray thicknessArray = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.thickness});
        thickness = thicknessArray.getDimension(0, 4 * getResources().getDisplayMetrics().density);
        thicknessArray.recycle();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress, boolean animate) {
        this.progress = progress;
        if (progressAnimator != null) progressAnimator.cancel();
        if (animate) {
            progressAnimator = ValueAnimator.ofFloat(shownProgress, progress);
            progressAnimator.setDuration(500);
            progressAnimator.addUpdateListener(animation -> {
                shownProgress = (float) animation.getAnimatedValue();
                invalidate();
            });
            progressAnimator.start();
        } else {
            shownProgress = progress;
            invalidate();
        }
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        if (indeterminate && isAttachedToWindow()) {
            startSpin();
        } else if (!indeterminate) {
            stopSpin();
        }
        invalidate();
    }

    public void addListener(CircularProgressViewListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (indeterminate) startSpin();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSpin();
        if (progressAnimator != null) progressAnimator.cancel();
        super.onDetachedFromWindow();
    }

    private void startSpin() {
        stopSpin();
        spinAnimator = ValueAnimator.ofFloat(0f, 360f);
        spinAnimator.setDuration(1000);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.addUpdateListener(animation -> {
            spinAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        spinAnimator.start();
    }

    private void stopSpin() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateBounds();
        if (indeterminate) {
            // Indeterminate mode here is a fixed quarter arc turning once a second. The public
            // CircularProgressView grows and shrinks its arc as it rotates.
            canvas.drawArc(bounds, spinAngle - 90, 90, false, paint);
        } else if (maxProgress > 0) {
            canvas.drawArc(bounds, -90, 360 * shownProgress / maxProgress, false, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listeners.isEmpty() || indeterminate || !onRing(event.getX(), event.getY())) return false;
                seeking = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                for (CircularProgressViewListener listener : new ArrayList<>(listeners)) listener.onStartSeek();
                seekTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (seeking) seekTo(event.getX(), event.getY());
                return seeking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!seeking) return false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) seekTo(event.getX(), event.getY());
                seeking = false;
                for (CircularProgressViewListener listener : new ArrayList<>(listeners)) listener.onStopSeek();
                return true;
            default:
                return seeking;
        }
    }

    private void updateBounds() {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float size = Math.min(getWidth() - left - getPaddingRight(), getHeight() - top - getPaddingBottom());
        float inset = thickness / 2;
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    private boolean onRing(float x, float y) {
        updateBounds();
        float distance = (float) Math.hypot(x - bounds.centerX(), y - bounds.centerY());
        float slop = Math.max(thickness, 16 * getResources().getDisplayMetrics().density);
        return Math.abs(distance - bounds.width() / 2) <= slop;
    }

    private void seekTo(float x, float y) {
        // Degrees clockwise from the top of the ring, 0 to 360.
        double degrees = (Math.toDegrees(Math.atan2(y - bounds.centerY(), x - bounds.centerX())) + 450) % 360;
        setProgress((float) (degrees / 360 * maxProgress), false);
    }
}
