/*
 * Base list adapter for report screens, built on BaseQuickAdapter. Subclasses implement
 * convertItem, which gets each bound item together with its index among the data items rather than
 * its raw layout position. The adapter keeps the Context for subclasses to use.
 */
package com.oblelin.parking.ui.report;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseReportAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    public Context context;


    public BaseReportAdapter(Context context, List<T> data, @LayoutRes int layoutResId) {
        super(layoutResId, data);
        this.context = context;
    }

    public BaseReportAdapter(Context context, @Nullable T data, @LayoutRes int layoutResId) {
        // Wraps one nullable item in a mutable list, so a null item gives an empty list and any
        // other item gives a one-element list.
        this(context, data == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(data)), layoutResId);
    }

    protected abstract void convertItem(BaseViewHolder helper, T item, int position);

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Header views come before the data, so they are subtracted from the layout position; for
        // example, with one header, layout position 3 becomes data index 2.
        convertItem(helper, item, helper.getLayoutPosition() - getHeaderLayoutCount());
    }

    protected boolean isEnableLoadMore() {
        return false;
    }

    @Override
    public int getEmptyViewCount() {
        return super.getEmptyViewCount();
    }
}
