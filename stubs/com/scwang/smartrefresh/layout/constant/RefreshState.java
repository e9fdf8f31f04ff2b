// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served
// (2.x lives in another package): the states a SmartRefreshLayout goes through.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    PullDownCanceled,
    PullUpCanceled,
    ReleaseToRefresh,
    ReleaseToLoad,
    RefreshReleased,
    LoadReleased,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish;

    /** True while a finger drags the layout (before release). */
    public boolean isDragging() {
        return this == PullDownToRefresh || this == PullUpToLoad
                || this == ReleaseToRefresh || this == ReleaseToLoad;
    }
}
