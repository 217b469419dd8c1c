/*
 * Clips the children's drawing to a rounded rectangle the size of the layout. setCornerRadius
 * turns a dp radius into pixels and asks for a redraw, and dispatchDraw rebuilds the clip path
 * from the current width and height on every draw before LinearLayout draws the children inside
 * it.
 */
package com.valtarel.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose children are clipped to its bounds with rounded corners.
 */
public class RoundedLinearLayout extends LinearLayout {

    /**
     * Radius in pixels, used for both corner axes; it stays 0 until setCornerRadius runs, so the
     * clip is then a plain rectangle.
     */
    private float radius;
    private final Path clipPath = new Path();

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The radius is given in dp.
     */
    public void setCornerRadius(Context context, float radiusDp) {
        // For example, 8 dp at a density of 2.0 gives a 16 px radius.
        radius = radiusDp * context.getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path object is reused between draws, so it must be reset here or each draw would add
        // another rectangle to it.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // The save and restore pair keeps the clip to the children, so it does not outlast this
        // call on the shared canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
