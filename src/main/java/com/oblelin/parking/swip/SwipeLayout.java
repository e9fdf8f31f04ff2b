package com.oblelin.parking.swip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row the user swipes open: the last child (the surface) is dragged to the left to uncover
 * the first child (the bottom view, e.g. a delete menu), which sits at the right edge. A released
 * surface settles open or closed, whichever is nearer or the way it was flung.
 */
public class SwipeLayout extends FrameLayout {

    public interface OnSwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        /** leftOffset and topOffset are the surface's position. */
        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity);
    }

    public interface OnDoubleClickListener {
        /** surface tells whether the double tap fell on the surface rather than the bottom view. */
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private final List<OnSwipeListener> swipeListeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private OnDoubleClickListener doubleClickListener;
    private boolean swipeEnabled = true;
    /** Whether the row is (or is settling) open; kept across layouts. */
    private boolean opened;
    /** The surface's left edge: 0 when closed, minus the bottom view's width when open. */
    private int surfaceLeft;
    private float downX;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return swipeEnabled && child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return getDragDistance();
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                dispatchSwipe(left);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                for (OnSwipeListener listener : swipeListeners) {
                    listener.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                // Velocities below the fling threshold arrive as 0.
                opened = xvel < 0 || (xvel == 0 && surfaceLeft < -getDragDistance() / 2);
                dragHelper.settleCapturedViewAt(opened ? -getDragDistance() : 0, releasedChild.getTop());
                postInvalidateOnAnimation();
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    View surface = getSurfaceView();
                    doubleClickListener.onDoubleClick(SwipeLayout.this,
                            e.getX() >= surface.getLeft() && e.getX() < surface.getRight());
                }
                return true;
            }
        });
    }

    public void addSwipeListener(OnSwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    /** A row with swiping disabled takes touches like a plain layout. */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void open() {
        open(true);
    }

    public void close() {
        close(true);
    }

    /** Uncovers the bottom view, sliding the surface when smooth, else at once. */
    public void open(boolean smooth) {
        slideTo(true, smooth);
    }

    /** Covers the bottom view again, sliding the surface when smooth, else at once. */
    public void close(boolean smooth) {
        slideTo(false, smooth);
    }

    private void slideTo(boolean open, boolean smooth) {
        if (open != opened) {
            for (OnSwipeListener listener : swipeListeners) {
                if (open) {
                    listener.onStartOpen(this);
                } else {
                    listener.onStartClose(this);
                }
            }
        }
        opened = open;
        View surface = getSurfaceView();
        int left = open ? -getDragDistance() : 0;
        if (smooth && isLaidOut()) {
            if (dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
                postInvalidateOnAnimation();
            }
        } else {
            dragHelper.abort();
            surface.offsetLeftAndRight(left - surface.getLeft());
            dispatchSwipe(left);
        }
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    /** How far the surface moves: the width of the bottom view. */
    private int getDragDistance() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getMeasuredWidth();
    }

    /**
     * Tells the listeners that the surface moved to left. The start of an opening or closing is
     * told here only for the user's drags; open() and close() tell it when called.
     */
    private void dispatchSwipe(int left) {
        int previous = surfaceLeft;
        int distance = getDragDistance();
        boolean userDrag = dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING;
        surfaceLeft = left;
        if (left == previous) {
            return;
        }
        if (left == 0) {
            opened = false;
        } else if (left == -distance) {
            opened = true;
        }
        for (OnSwipeListener listener : swipeListeners) {
            if (userDrag && previous == 0) {
                listener.onStartOpen(this);
            } else if (userDrag && previous == -distance) {
                listener.onStartClose(this);
            }
            listener.onUpdate(this, left, getSurfaceView().getTop());
            if (left == 0) {
                listener.onClose(this);
            } else if (left == -distance) {
                listener.onOpen(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) {
            return;
        }
        View bottomView = getChildAt(0);
        int end = getWidth() - getPaddingRight();
        bottomView.layout(end - bottomView.getMeasuredWidth(), bottomView.getTop(), end, bottomView.getBottom());
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            surfaceLeft = opened ? -getDragDistance() : 0;
        }
        View surface = getSurfaceView();
        surface.offsetLeftAndRight(surfaceLeft - surface.getLeft());
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled ? dragHelper.shouldInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        }
        dragging |= Math.abs(ev.getX() - downX) > touchSlop;
        dragHelper.processTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        if (dragging) {
            // A sideways drag is a swipe: the list must not scroll it away, and the row is not
            // clicked.
            getParent().requestDisallowInterceptTouchEvent(true);
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.onTouchEvent(ev);
        }
        return true;
    }
}
