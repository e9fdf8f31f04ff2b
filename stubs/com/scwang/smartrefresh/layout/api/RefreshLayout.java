// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served:
// the interface of a pull-to-refresh / pull-to-load-more layout (SmartRefreshLayout implements it).
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /** The layout itself, as a view group. */
    @NonNull
    ViewGroup getLayout();

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Also enables load-more, unless setEnableLoadMore was called before. */
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setRefreshHeader(@NonNull RefreshHeader header);

    RefreshHeader getRefreshHeader();

    /** Opens the header and starts a refresh, as a pull would; false if one can't start now. */
    boolean autoRefresh();

    /** Starts loading more, as a pull-up would; false if it can't start now. */
    boolean autoLoadMore();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(boolean success);

    @NonNull
    RefreshState getState();

    boolean isRefreshing();

    boolean isLoading();
}
