/*
 * Hosts a ParkingRecordFragment opened with code 3 under a pay title, and retitles it as a payment
 * list, refreshing its total, when the oweStatusGonePay extra is set.
 */
package com.oblelin.parking.ui.parking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oblelin.parking.R;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.ui.base.activity.BaseFragmentActivity;
import com.oblelin.parking.ui.parking.fragment.ParkingRecordFragment;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

public class ParkingPayListActivity extends BaseFragmentActivity {
    /**
     * Only assigned in createFragment; onActivityResult and applyGonePayMode both use it, so they
     * rely on createFragment having run first.
     */
    private ParkingRecordFragment payFragment;

    @Override
    protected Fragment createFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("code", 3);
        payFragment = new ParkingRecordFragment();
        payFragment.setArguments(bundle);
        return payFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment as well, whatever the request code.
        payFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.add_base_title_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.title_right_text).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("去缴费");
        View backView = findViewById(R.id.title_back);
        bindBackButton(backView);
    }

    private void applyGonePayMode() {
        // Checked on every resume, so the title change and delayed total refresh repeat each time
        // the screen comes back.
        if (getIntent().getBooleanExtra("oweStatusGonePay", false)) {
            ((TextView) findViewById(R.id.title_text)).setText("缴费列表");
            payFragment.updateTotalDelayed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
        applyGonePayMode();
    }

    private void bindBackButton(final View view) {
        // Only the first tap in any 2 seconds passes, so rapid taps call finish once.
        RxView.clicks(view)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (view.getId() == R.id.title_back) {
                            finish();
                        }
                    }
                });

    }
}
