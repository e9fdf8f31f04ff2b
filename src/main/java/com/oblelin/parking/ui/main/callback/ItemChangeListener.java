/*
 * Callback a screen implements to hear of item changes, updates and selections.
 */
package com.oblelin.parking.ui.main.callback;

import android.os.Bundle;

public interface ItemChangeListener {

    void onItemChanged(int type, int position);

    void onItemUpdated(int type, Bundle property);

    void onItemSelected(int type);

}
