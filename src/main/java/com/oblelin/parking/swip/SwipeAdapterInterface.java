/*
 * Declares one lookup: the swipe layout resource id for a list position.
 */
package com.oblelin.parking.swip;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);
}
