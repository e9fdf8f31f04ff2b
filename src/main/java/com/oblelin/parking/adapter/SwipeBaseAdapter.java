/*
 * Base class for list adapters whose rows are swipe layouts. All open, close and mode state is
 * delegated to one SwipeItemMangerImpl created with this adapter. getView is final and splits row
 * creation from data binding: a new row is built by createView and registered through initView, a
 * reused row goes through updateView, and bindView then fills in the data in both cases.
 */
package com.oblelin.parking.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblelin.parking.swip.SwipeAdapterInterface;
import com.oblelin.parking.swip.SwipeItemManager;
import com.oblelin.parking.swip.SwipeItemMangerImpl;
import com.oblelin.parking.swip.SwipeLayout;

import java.util.List;

public abstract class SwipeBaseAdapter extends BaseAdapter implements SwipeItemManager, SwipeAdapterInterface {

    /**
     * Initialized with a reference to this adapter before any subclass constructor body runs, so
     * it is ready for the first getView.
     */
    protected SwipeItemMangerImpl swipeManager = new SwipeItemMangerImpl(this);

    @Override
    public void openItem(int position) {
        swipeManager.openItem(position);
    }

    @Override
    public void bindSwipeLayout(SwipeLayout swipeLayout) {
        swipeManager.bindSwipeLayout(swipeLayout);
    }

    @Override
    public void closeItem(int position) {
        swipeManager.closeItem(position);
    }

    @Override
    public boolean isOpen(int position) {
        return swipeManager.isOpen(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // createView runs only when there is no row to reuse; initView is given the new row and
        // its position, while updateView is given a reused row with its new position.
        if (convertView == null) {
            convertView = createView(position, parent);
            swipeManager.initView(convertView, position);
        } else {
            swipeManager.updateView(convertView, position);
        }
        // Runs after the manager has handled the row, for new and reused rows alike.
        bindView(position, convertView);

        return convertView;
    }

    /**
     * Builds the row only; data is filled in afterwards by bindView.
     */
    public abstract View createView(int position, ViewGroup parent);
    public abstract void bindView(int position, View convertView);

    @Override
    public List<SwipeLayout> getSwipeLayouts() {
        return swipeManager.getSwipeLayouts();
    }

    @Override
    public SwipeItemMangerImpl.Mode getMode() {
        return swipeManager.getMode();
    }

    @Override
    public List<Integer> getOpenPositions() {
        return swipeManager.getOpenPositions();
    }

    @Override
    public void addSwipeLayout(SwipeLayout swipeLayout) {
        swipeManager.addSwipeLayout(swipeLayout);
    }

    @Override
    public abstract int getSwipeLayoutResourceId(int position);

    @Override
    public void setMode(SwipeItemMangerImpl.Mode mode) {
        swipeManager.setMode(mode);
    }

}
