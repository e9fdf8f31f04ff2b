/*
 * Implements every SwipeLayout.OnSwipeListener callback with an empty body, so a subclass can
 * override only the swipe events it needs and ignore the rest.
 */
package com.oblelin.parking.swip;

public class SwipeListener implements SwipeLayout.OnSwipeListener {

  @Override
  public void onOpen(SwipeLayout layout) {
  }

  @Override
  public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
  }

  @Override
  public void onStartOpen(SwipeLayout layout) {
  }

  @Override
  public void onStartClose(SwipeLayout layout) {
  }

  @Override
  public void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity) {
  }

  @Override
  public void onClose(SwipeLayout layout) {
  }
}
