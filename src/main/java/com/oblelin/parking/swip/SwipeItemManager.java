package com.oblelin.parking.swip;

import java.util.List;

/**
 * Keeps which rows of a swipe list are open, by adapter position.
 */
public interface SwipeItemManager {
    void openItem(int position);

    void closeItem(int position);

    boolean isOpen(int position);

    /** Lets the manager follow the layout's opening and closing, and adds it to its layouts. */
    void bindSwipeLayout(SwipeLayout swipeLayout);

    /** Adds the layout to those getSwipeLayouts returns. */
    void addSwipeLayout(SwipeLayout swipeLayout);

    List<SwipeLayout> getSwipeLayouts();

    List<Integer> getOpenPositions();

    SwipeItemMangerImpl.Mode getMode();

    void setMode(SwipeItemMangerImpl.Mode mode);
}
