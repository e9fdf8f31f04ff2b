// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served:
// the handle a header gets on the layout that holds it.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshKernel {

    @NonNull
    RefreshLayout getRefreshLayout();

    /** Moves the layout to the given state (and tells the header). */
    RefreshKernel setState(@NonNull RefreshState state);
}
