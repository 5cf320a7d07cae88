// Stand-in for the CircularProgressBar library's view, which can't be had here.
// A plain View that keeps its progress (out of a maximum of 100) and draws it as an arc,
// clockwise from the top, over a faint full ring, in the theme's accent colour.
package com.budiyev.android.circularprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {
    private static final float MAXIMUM = 100f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final int mForegroundColor;
    private float mProgress;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        mForegroundColor = a.getColor(0, Color.rgb(0, 133, 119));
        a.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(MAXIMUM, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(1f, Math.min(getWidth(), getHeight()) / 12f);
        float inset = stroke / 2;
        mOval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(mForegroundColor);
        mPaint.setAlpha(48);
        canvas.drawOval(mOval, mPaint);
        mPaint.setAlpha(255);
        canvas.drawArc(mOval, -90f, 360f * mProgress / MAXIMUM, false, mPaint);
    }
}
