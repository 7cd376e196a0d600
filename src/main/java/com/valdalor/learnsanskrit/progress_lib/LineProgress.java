/*
 * Draws a light grey track, a blue part covering progress out of 100, and the "N%" label to the
 * right of the track, all centred vertically. Setters change a paint or the value and call
 * invalidate, so onDraw repaints. Every size in onDraw follows the view's height, with strokes a
 * third of it.
 */
package com.valdalor.learnsanskrit.progress_lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/** A horizontal progress line with its percentage written at its end. */
public class LineProgress extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.rgb(0x00, 0x99, 0xCC));
        textPaint.setColor(Color.DKGRAY);
        // This is 12 scaled pixels, so the label follows the user's font size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRoundEdge(boolean roundEdge) {
        Paint.Cap cap = roundEdge ? Paint.Cap.ROUND : Paint.Cap.BUTT;
        trackPaint.setStrokeCap(cap);
        progressPaint.setStrokeCap(cap);
        invalidate();
    }

    public void setShadow(boolean shadow) {
        // A radius of 0 removes the shadow; otherwise the shadow is 4 pixels wide and 2 below.
        progressPaint.setShadowLayer(shadow ? 4 : 0, 0, 2, Color.GRAY);
        invalidate();
    }

    /** Writes the percentage in the font at this path of the app's assets. */
    public void setTypeface(String assetPath) {
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetPath));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        // For width 300, height 30, no padding and "50%" measuring 24: end = 300 - 24 - 15 = 261
        // and start = 15. The fill then reaches 15 + 246 × 0.5 = 138, and the label starts at
        // 268.5.
        float end = getWidth() - getPaddingRight() - textPaint.measureText(text) - getHeight() / 2f;
        float start = getPaddingLeft() + getHeight() / 2f;
        float y = getHeight() / 2f;
        trackPaint.setStrokeWidth(getHeight() / 3f);
        progressPaint.setStrokeWidth(getHeight() / 3f);
        canvas.drawLine(start, y, end, y, trackPaint);
        canvas.drawLine(start, y, start + (end - start) * progress / 100f, y, progressPaint);
        // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the text is centred on y.
        canvas.drawText(text, end + getHeight() / 4f, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
