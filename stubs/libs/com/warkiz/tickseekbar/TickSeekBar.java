/*
 * Stand-in for the TickSeekBar library (com.warkiz.tickseekbar), which no registry here serves: a
 * seek bar of evenly spaced ticks between min and max. Dragging the thumb reports the tick nearest
 * it to the listener; the Builder takes the options the app sets, and draws the track, the ticks
 * and the thumb in their colours.
 */
package com.warkiz.tickseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class TickSeekBar extends View {
    private float min = 0, max = 100, progress = 0;
    private int tickCount = 2;
    private int tickMarksColor = Color.BLACK, thumbColor = Color.RED;
    private int trackProgressColor = Color.DKGRAY, trackBackgroundColor = Color.LTGRAY;
    private int thumbSize = 30, tickMarksSize = 6, trackProgressSize = 4, trackBackgroundSize = 2;
    private Drawable thumbDrawable;
    private OnSeekChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    TickSeekBar(Context context) {
        super(context);
        setMinimumHeight(60);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public void setThumbDrawable(Drawable drawable) {
        thumbDrawable = drawable;
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /** the tick nearest the current progress, 0 for the first */
    private int getThumbPosition() {
        if (tickCount < 2 || max <= min) return 0;
        return Math.round((progress - min) / (max - min) * (tickCount - 1));
    }

    private float left() {
        return getPaddingLeft() + thumbSize / 2f;
    }

    private float width() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - thumbSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                // fall through: the touch itself moves the thumb
            case MotionEvent.ACTION_MOVE:
                setProgress(min + (event.getX() - left()) / width() * (max - min));
                if (listener != null) {
                    SeekParams params = new SeekParams();
                    params.thumbPosition = getThumbPosition();
                    listener.onSeeking(params);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, x0 = left(), w = width();
        float x = x0 + (max > min ? (progress - min) / (max - min) : 0) * w;
        paint.setColor(trackBackgroundColor);
        paint.setStrokeWidth(trackBackgroundSize);
        canvas.drawLine(x0, y, x0 + w, y, paint);
        paint.setColor(trackProgressColor);
        paint.setStrokeWidth(trackProgressSize);
        canvas.drawLine(x0, y, x, y, paint);
        paint.setColor(tickMarksColor);
        for (int i = 0; i < tickCount; i++) {
            canvas.drawCircle(x0 + w * i / Math.max(1, tickCount - 1), y, tickMarksSize / 2f, paint);
        }
        int r = thumbSize / 2;
        if (thumbDrawable != null) {
            thumbDrawable.setBounds((int) x - r, (int) y - r, (int) x + r, (int) y + r);
            thumbDrawable.draw(canvas);
        } else {
            paint.setColor(thumbColor);
            canvas.drawCircle(x, y, r, paint);
        }
    }

    public static class Builder {
        private final TickSeekBar bar;

        Builder(Context context) {
            bar = new TickSeekBar(context);
        }

        public Builder max(float max) { bar.max = max; return this; }

        public Builder min(float min) { bar.min = min; return this; }

        public Builder progressValueFloat(boolean isFloat) { return this; }

        public Builder progress(float progress) { bar.progress = progress; return this; }

        public Builder tickCount(int count) { bar.tickCount = count; return this; }

        /**
         * Ignored: ticks are always drawn as dots here, while the library draws the shape chosen,
         * or none.
         */
        public Builder showTickMarksType(int type) { return this; }

        public Builder tickMarksColor(int color) { bar.tickMarksColor = color; return this; }

        public Builder tickMarksSize(int size) { bar.tickMarksSize = size; return this; }

        /**
         * This option and the two tick text options after it are ignored, and no tick texts are
         * ever drawn, though the library draws them where showTickTextsPosition places them.
         */
        public Builder tickTextsSize(int size) { return this; }

        public Builder showTickTextsPosition(int position) { return this; }

        public Builder tickTextsColorStateList(ColorStateList colors) { return this; }

        public Builder thumbColor(int color) { bar.thumbColor = color; return this; }

        public Builder thumbSize(int size) { bar.thumbSize = size; return this; }

        public Builder thumbDrawable(Drawable drawable) { bar.thumbDrawable = drawable; return this; }

        public Builder trackProgressColor(int color) { bar.trackProgressColor = color; return this; }

        public Builder trackProgressSize(int size) { bar.trackProgressSize = size; return this; }

        public Builder trackBackgroundColor(int color) { bar.trackBackgroundColor = color; return this; }

        public Builder trackBackgroundSize(int size) { bar.trackBackgroundSize = size; return this; }

        public TickSeekBar build() {
            bar.setProgress(bar.progress);
            return bar;
        }
    }
}
