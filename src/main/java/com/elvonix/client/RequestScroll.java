/*
 * Tracks a smoothed scroll offset for a column of request cards: move and drag set the target,
 * update eases the shown value toward it, and the thumb methods derive a scrollbar from both.
 */
package com.elvonix.client;

/** Scroll geometry for a vertical list of request cards. */
public final class RequestScroll {
    public static final int CARD_HEIGHT = 190;
    public static final int GAP = 18;
    public static final int TOP = 230;
    public static final int BOTTOM = 839;
    public static final int VIEW_HEIGHT = BOTTOM - TOP;

    private float value;
    private float target;
    private float max;

    /** Refreshes the content size and clamps the current scroll position to it. */
    public void count(int cards) {
        // Example: 4 cards span 4 × 208 − 18 = 814, so max is 814 − 609 = 205, while 3 cards fit
        // in the view and give 0.
        max = Math.max(0, cards * (CARD_HEIGHT + GAP) - GAP - VIEW_HEIGHT);
        target = Math.max(0F, Math.min(max, target));
        value = Math.max(0F, Math.min(max, value));
    }

    public void move(double vertical) { target = (float) Math.max(0, Math.min(max, target - vertical * 70)); }
    public void update(float smoothing) { value += (target - value) * smoothing; }
    public void drag(float y) { value = target = Math.max(0F, Math.min(max, y)); }
    public float value() { return value; }
    public float max() { return max; }
    /**
     * The thumb shrinks as content grows but never below 42; with max 205 it is 609 × 609 / 814 ≈
     * 456.
     */
    public float thumbHeight() { return max <= 0 ? VIEW_HEIGHT : Math.max(42F, VIEW_HEIGHT * (VIEW_HEIGHT / (VIEW_HEIGHT + max))); }
    public float thumbY() { return TOP + (max <= 0 ? 0F : value / max * (VIEW_HEIGHT - thumbHeight())); }
}
