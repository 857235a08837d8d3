package app.popup;

/**
 * Nine placements forming a grid: top, center or bottom, each at start, center or end.
 */
public enum PopupPosition {
    TOP_START, TOP_CENTER, TOP_END,
    CENTER_START, CENTER, CENTER_END,
    BOTTOM_START, BOTTOM, BOTTOM_END
}
