package com.oblelin.parking.swip;

import android.view.View;

import com.oblelin.parking.adapter.SwipeBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SwipeItemManager of a SwipeBaseAdapter. Rows are recycled, so the open state is kept per
 * position and put back on each row's SwipeLayout (found by getSwipeLayoutResourceId) whenever
 * the row is bound. In Single mode, opening a row closes the others.
 */
public class SwipeItemMangerImpl implements SwipeItemManager {

    public enum Mode {
        Single, Multiple
    }

    private final SwipeBaseAdapter adapter;
    private Mode mode = Mode.Single;
    private final Set<Integer> openPositions = new LinkedHashSet<>();
    private final Set<SwipeLayout> swipeLayouts = new LinkedHashSet<>();
    /** The position each layout currently shows. */
    private final Map<SwipeLayout, Integer> layoutPositions = new HashMap<>();

    /** Follows the user opening and closing the rows. */
    private final SwipeListener tracker = new SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mode == Mode.Single) {
                for (SwipeLayout other : swipeLayouts) {
                    if (other != layout) {
                        other.close();
                    }
                }
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Mode.Single) {
                openPositions.clear();
            }
            openPositions.add(layoutPositions.get(layout));
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
            openPositions.remove(layoutPositions.get(layout));
        }
    };

    public SwipeItemMangerImpl(SwipeBaseAdapter adapter) {
        this.adapter = adapter;
    }

    /** Binds the SwipeLayout of a newly made row. */
    public void initView(View view, int position) {
        SwipeLayout layout = view.findViewById(adapter.getSwipeLayoutResourceId(position));
        layoutPositions.put(layout, position);
        bindSwipeLayout(layout);
        showState(layout, position);
    }

    /** Puts the open state of position on a recycled row. */
    public void updateView(View view, int position) {
        SwipeLayout layout = view.findViewById(adapter.getSwipeLayoutResourceId(position));
        layoutPositions.put(layout, position);
        showState(layout, position);
    }

    private void showState(SwipeLayout layout, int position) {
        if (isOpen(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    @Override
    public void openItem(int position) {
        if (mode == Mode.Single) {
            openPositions.clear();
        }
        openPositions.add(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void closeItem(int position) {
        openPositions.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public void bindSwipeLayout(SwipeLayout swipeLayout) {
        swipeLayout.addSwipeListener(tracker);
        addSwipeLayout(swipeLayout);
    }

    @Override
    public void addSwipeLayout(SwipeLayout swipeLayout) {
        swipeLayouts.add(swipeLayout);
    }

    @Override
    public List<SwipeLayout> getSwipeLayouts() {
        return new ArrayList<>(swipeLayouts);
    }

    @Override
    public List<Integer> getOpenPositions() {
        return new ArrayList<>(openPositions);
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    /** Changing the mode closes every row. */
    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        openPositions.clear();
        adapter.notifyDataSetChanged();
    }
}
