/*
 * Contract for tracking open swipe rows by layout and by position, opening or closing rows by
 * position, and getting or setting the SwipeItemMangerImpl.Mode.
 */
package com.oblelin.parking.swip;

import java.util.List;

public interface SwipeListener2 {
    void addOpenLayout(SwipeLayout layout);
    void removeOpenLayout(SwipeLayout layout);
    List<Integer> getOpenPositions();
    List<SwipeLayout> getOpenLayouts();
    boolean isOpen(int position);
    void openItem(int position);
    void closeItem(int position);
    void setMode(SwipeItemMangerImpl.Mode mode);
    SwipeItemMangerImpl.Mode getMode();
}
