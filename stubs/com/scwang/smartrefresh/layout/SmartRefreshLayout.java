// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which
// is not served (2.x lives in another package). A small pull-to-refresh layout: it holds a content
// view and an optional RefreshHeader laid out above it. Dragging the content down past the header's
// height starts a refresh and calls the OnRefreshListener; dragging it up at the bottom of the list
// calls the OnLoadMoreListener. finishRefresh/finishLoadMore end them. The header is told of every
// state change and shown while the layout is pulled open.
// Layout attributes are read by name: srlEnableRefresh, srlEnableLoadMore (booleans).
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayDeque;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** Refresh threshold when no header is set, and height of a header that measures as 0. */
    private static final int DEFAULT_HEADER_HEIGHT_DP = 100;
    /** How far the content must be pulled up to start loading more. */
    private static final int LOAD_MORE_THRESHOLD_DP = 60;
    /** The header may be pulled to this multiple of its height. */
    private static final float MAX_DRAG_RATE = 2.5f;
    /** The content follows the finger at this rate. */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 250;

    /**
     * The kernel that a header gets in onInitialized offers no methods in this stub. The library's
     * RefreshKernel lets a header move the spinner and change the layout's state through it.
     */
    private final RefreshKernel kernel = new Kernel();
    private final int touchSlop;

    private View content;
    private RefreshHeader header;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean loadMoreSetManually = false;

    private RefreshState state = RefreshState.None;
    private int headerHeight;
    private int initializedHeight = -1;
    /** Current pull offset: positive pulled down (header showing), negative pulled up. */
    private int spinner;
    private ValueAnimator animator;

    private float downY;
    private boolean dragging;
    private boolean pullingDown;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(DEFAULT_HEADER_HEIGHT_DP);
        if (attrs != null) {
            // This stub reads only srlEnableRefresh and srlEnableLoadMore. The library also
            // honours other attributes, such as srlHeaderHeight and srlDragRate, and this stub
            // ignores them.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("srlEnableRefresh".equals(name)) {
                    enableRefresh = attrs.getAttributeBooleanValue(i, enableRefresh);
                } else if ("srlEnableLoadMore".equals(name)) {
                    enableLoadMore = attrs.getAttributeBooleanValue(i, enableLoadMore);
                    loadMoreSetManually = true;
                }
            }
        }
    }

    // ---- RefreshLayout ----

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || (!loadMoreSetManually && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreSetManually = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    public RefreshLayout finishRefresh(boolean success) {
        if (state != RefreshState.Refreshing && state != RefreshState.RefreshReleased) {
            return this;
        }
        cancelAnimation();
        int delay = header != null ? header.onFinish(this, success) : 0;
        setState(RefreshState.RefreshFinish);
        postDelayed(() -> {
            if (state == RefreshState.RefreshFinish) {
                animateSpinner(0, () -> setState(RefreshState.None));
            }
        }, Math.max(0, delay));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    /**
     * This stub ignores the success argument, since it has no footer to tell. The library passes
     * success on to its footer, which shows whether loading failed.
     */
    public RefreshLayout finishLoadMore(boolean success) {
        if (state != RefreshState.Loading && state != RefreshState.LoadReleased) {
            return this;
        }
        cancelAnimation();
        setState(RefreshState.LoadFinish);
        animateSpinner(0, () -> setState(RefreshState.None));
        return this;
    }

    // ---- refresh / load flow ----

    private void startRefresh() {
        setState(RefreshState.RefreshReleased);
        if (header != null) {
            header.onReleased(this, headerHeight, maxDragHeight());
        }
        animateSpinner(headerHeight, () -> {
            setState(RefreshState.Refreshing);
            if (header != null) {
                header.onStartAnimator(this, headerHeight, maxDragHeight());
            }
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        });
    }

    private void startLoadMore() {
        setState(RefreshState.LoadReleased);
        // There is no footer: the content slides back while the next page loads.
        animateSpinner(0, () -> {
            setState(RefreshState.Loading);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        });
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else if (state.isDragging()) {
            setState(spinner >= 0 ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
            animateSpinner(0, () -> setState(RefreshState.None));
        }
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
    }

    private void moveSpinner(int value, boolean isDragging) {
        spinner = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
        if (header != null && value >= 0) {
            header.onMoving(isDragging, value / (float) headerHeight, value, headerHeight, maxDragHeight());
        }
    }

    private void animateSpinner(int target, Runnable onEnd) {
        cancelAnimation();
        if (spinner == target) {
            onEnd.run();
            return;
        }
        ValueAnimator a = ValueAnimator.ofInt(spinner, target);
        a.setDuration(ANIMATION_MS);
        a.addUpdateListener(v -> moveSpinner((Integer) v.getAnimatedValue(), false));
        a.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) {
                    animator = null;
                }
                if (!cancelled) {
                    onEnd.run();
                }
            }
        });
        animator = a;
        a.start();
    }

    private void cancelAnimation() {
        ValueAnimator a = animator;
        animator = null;
        if (a != null) {
            a.cancel();
        }
    }

    private int maxDragHeight() {
        return (int) (headerHeight * MAX_DRAG_RATE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    // ---- touch ----

    /** The view whose scroll position decides whether a pull may start: the content or a list in it. */
    private View scrollTarget() {
        if (content == null) {
            return null;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v.getVisibility() == VISIBLE && (v instanceof AbsListView || v instanceof ScrollView
                    || v instanceof ScrollingView || v instanceof WebView)) {
                return v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return content;
    }

    private boolean canPullDown() {
        View target = scrollTarget();
        return enableRefresh && state == RefreshState.None && (target == null || !target.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View target = scrollTarget();
        return enableLoadMore && state == RefreshState.None && target != null && !target.canScrollVertically(1);
    }

    private boolean tryStartDrag(float dy) {
        if (dy > touchSlop && canPullDown()) {
            pullingDown = true;
            downY += touchSlop;
            return true;
        }
        if (dy < -touchSlop && canPullUp()) {
            pullingDown = false;
            downY -= touchSlop;
            return true;
        }
        return false;
    }

    /**
     * In this stub, a pull can start only from touches this layout intercepts. The library can
     * also start a pull from nested scrolling by children such as a RecyclerView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = tryStartDrag(ev.getY() - downY);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    dragging = tryStartDrag(ev.getY() - downY);
                    if (!dragging) {
                        return true;
                    }
                }
                int offset = (int) ((ev.getY() - downY) * DRAG_RATE);
                int max = maxDragHeight();
                if (pullingDown) {
                    offset = Math.max(0, Math.min(max, offset));
                    moveSpinner(offset, true);
                    setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else {
                    offset = Math.min(0, Math.max(-max, offset));
                    moveSpinner(offset, true);
                    setState(-offset >= dp(LOAD_MORE_THRESHOLD_DP) ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    // ---- children and layout ----

    private boolean isHeaderView(View child) {
        return header != null && child == header.getView();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // If no child is a RefreshHeader, this stub creates no header. The library supplies a
        // default header when the layout declares none.
        if (header == null && child instanceof RefreshHeader) {
            header = (RefreshHeader) child;
            initializedHeight = -1;
        } else if (!isHeaderView(child) && content == null) {
            content = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) {
            content = null;
        } else if (isHeaderView(child)) {
            header = null;
            headerHeight = dp(DEFAULT_HEADER_HEIGHT_DP);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (isHeaderView(child)) {
                int widthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight()
                        + lp.leftMargin + lp.rightMargin, lp.width);
                int heightSpec = lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(widthSpec, heightSpec);
                if (child.getMeasuredHeight() <= 0) {
                    child.measure(widthSpec, MeasureSpec.makeMeasureSpec(dp(DEFAULT_HEADER_HEIGHT_DP), MeasureSpec.EXACTLY));
                }
                headerHeight = child.getMeasuredHeight();
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        setMeasuredDimension(
                resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        if (header != null && headerHeight != initializedHeight) {
            initializedHeight = headerHeight;
            header.onInitialized(kernel, headerHeight, maxDragHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            // The header sits just above the content, out of sight until the layout is pulled.
            int top = isHeaderView(child)
                    ? getPaddingTop() - child.getMeasuredHeight()
                    : getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            child.setTranslationY(spinner);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /** What a header may use to reach the layout. */
    private class Kernel implements RefreshKernel {
    }
}
