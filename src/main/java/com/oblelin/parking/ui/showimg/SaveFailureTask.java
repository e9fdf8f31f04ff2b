/*
 * Runnable posted to the UI thread that shows a save-failure toast on the given activity.
 */
package com.oblelin.parking.ui.showimg;

import com.oblelin.parking.util.ToastUtils;

class SaveFailureTask implements Runnable {
    final ProImagePagerActivity activity;

    SaveFailureTask(ProImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.show(activity, "图片保存失败");
    }

}
