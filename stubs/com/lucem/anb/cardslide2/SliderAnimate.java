// Stand-in for the splash's slider view (com.lucem.anb.cardslide2): a card that slides across the
// view from its start point and back, redrawn every frame while the view is attached.
package com.lucem.anb.cardslide2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class SliderAnimate extends View implements Runnable {
    /** Start point at the left edge. */
    public static final int h = 0;
    private static final int FRAME_MS = 16;
    private static final int SLIDE_MS = 1500;
    private final Paint paint = new Paint();
    private int startPoint;
    private long startTime;

    public SliderAnimate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(255, 87, 34));
    }

    /** Starts the slide. */
    public void a() {
        startTime = SystemClock.uptimeMillis();
        removeCallbacks(this);
        post(this);
    }

    public void setStartPoint(int startPoint) {
        this.startPoint = startPoint;
    }

    @Override
    public void run() {
        invalidate();
        postDelayed(this, FRAME_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Goes from 0 to 1 over one slide and back over the next.
        float phase = (SystemClock.uptimeMillis() - startTime) % (2 * SLIDE_MS) / (float) SLIDE_MS;
        if (phase > 1) {
            phase = 2 - phase;
        }
        int card = getWidth() / 4;
        float left = startPoint + (getWidth() - card - startPoint) * phase;
        canvas.drawRect(left, 0, left + card, getHeight(), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
