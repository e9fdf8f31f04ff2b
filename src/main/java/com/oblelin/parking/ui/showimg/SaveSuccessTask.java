/*
 * Runnable posted to the UI thread that shows a save-success toast on the given activity.
 */
package com.oblelin.parking.ui.showimg;

import com.oblelin.parking.util.ToastUtils;

class SaveSuccessTask implements Runnable {
    final ProImagePagerActivity activity;

    SaveSuccessTask(ProImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.show(activity, "图片保存成功");
    }

}
