package com.valtarel.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to a rectangle whose four corners have their own radius in dp.
 */
public class RoundedImageView extends ImageView {

    private final float[] radii = new float[8];
    private final Path clipPath = new Path();

    /**
     * Only the XML constructor is provided. The radii start at 0, so the corners stay square until
     * setCornerRadii is called.
     */
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Radii in dp, clockwise from the top left corner.
     */
    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float density = getResources().getDisplayMetrics().density;
        float[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < corners.length; i++) {
            // addRoundRect takes an x and a y radius for each corner, and equal values give
            // circular corners. 8 dp at density 2 is 16 px.
            radii[i * 2] = radii[i * 2 + 1] = corners[i] * density;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // Rebuilt on every draw so the clip follows size changes. Clipping before super.onDraw
        // keeps the image inside the clip.
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
