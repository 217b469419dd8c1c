/*
 * Wraps an ImageView so it swaps between an "in" and an "out" drawable resource, tracking focus so
 * each swap happens only on a real change of state.
 */
package com.lorbelix.kr.view;

import android.widget.ImageView;

public class ActionBarImageView {

    private ImageView imageView;
    private int inImage;
    private int outImage;

    /**
     * Starts false, so the first focusIn sets inImage, while a focusOut before any focusIn leaves
     * the current image unchanged.
     */
    private boolean isFocused = false;

    /**
     * With this constructor, inImage and outImage stay 0.
     */
    public ActionBarImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public ActionBarImageView(ImageView imageView, int inImage, int outImage) {
        this.imageView = imageView;
        this.inImage = inImage;
        this.outImage = outImage;
    }

    public void focusIn() {
        if (!isFocused) {
            this.imageView.setImageResource(inImage);
        }

        isFocused = true;
    }

    public void focusOut() {
        if (isFocused) {
            this.imageView.setImageResource(outImage);
        }

        isFocused = false;
    }

    public ImageView getImageView() {
        return imageView;
    }

}
