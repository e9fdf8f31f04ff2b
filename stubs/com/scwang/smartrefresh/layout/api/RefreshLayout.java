// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served:
// the interface of a pull-to-refresh / pull-to-load-more layout (SmartRefreshLayout implements it).
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /** The layout itself, as a view group. */
    @NonNull
    ViewGroup getLayout();

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Also enables load-more, unless setEnableLoadMore was called before. */
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
