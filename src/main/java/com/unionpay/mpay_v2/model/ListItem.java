package com.unionpay.mpay_v2.model;

/**
 * A row of the mpay_2 option lists: its title (HTML) and state; state 1 shows the row's icon.
 */
public final class ListItem {
    /**
     * HTML markup, so it must be shown as HTML, not as plain text.
     */
    private final String title;
    private final int state;

    public ListItem(String title, int state) {
        this.title = title;
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public int getState() {
        return state;
    }
}
