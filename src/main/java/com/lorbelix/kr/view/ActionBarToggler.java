/*
 * Remembers the last clicked item and turns the previous one to its out image when a different
 * ImageView is clicked.
 */
package com.lorbelix.kr.view;

public class ActionBarToggler {
    private ActionBarImageView prev;

    public void clicked(ActionBarImageView current) {
        if (prev != null && !prev.getImageView().equals(current.getImageView())) {
            this.prev.focusOut();
        }

        prev = current;
    }

}
