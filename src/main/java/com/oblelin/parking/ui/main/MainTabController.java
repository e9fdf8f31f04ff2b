/*
 * Lets tab-hosted screens toggle tab tip views, select tabs and hide the tab bar.
 */
package com.oblelin.parking.ui.main;

import android.os.Bundle;

public interface MainTabController {
    void setTabVisibility(int pos, int visibility);

    void restoreTabState(int pos, Bundle savedInstanceState);

    void setTabBarVisibility(int visibility);
}
