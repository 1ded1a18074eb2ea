/*
 * Draws a close button: a translucent filled circle or rectangle behind a red X whose two strokes
 * run corner to corner inside the view's padding. All drawing happens in onDraw from the
 * package-visible fields. One anti-aliased Paint is reused, with its style and color switched
 * between the background pass and the stroke pass.
 */
package com.altavel.adsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CloseView extends View {
    int color = Color.RED;
    int backgroundColor = 0x4CCAC6C6;
    int shadeColor = Color.TRANSPARENT;
    /**
     * 0 draws a circle and 1 a rectangle over the full bounds; any other value draws no
     * background.
     */
    int shape = 0;
    int strokeWidth = 4;
    Paint mPaint;

    public CloseView(Context context) {
        this(context, null);
    }

    public CloseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        mPaint.setColor(backgroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShadowLayer(4, 4, 4, shadeColor);
        switch (shape) {
            case 0:
                // The radius is half the shorter side in integer division, so a 100x60 view gets a
                // circle of radius 30 centered at (50, 30).
                canvas.drawCircle(width / 2, height / 2, width > height ? height / 2 : width / 2, mPaint);
                break;
            case 1:
                canvas.drawRect(0, 0, width, height, mPaint);
            default:
                break;
        }
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        canvas.drawLine(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom(), mPaint);
        canvas.drawLine(width - getPaddingRight(), getPaddingTop(), getPaddingLeft(), height - getPaddingBottom(), mPaint);

    }
}
