/*
 * Single-method callback that hands the clicked View to its implementer.
 */
package com.oblelin.parking.ui.listener;

import android.view.View;

public interface CustomClickListener {
    void customClick(View view);
}
