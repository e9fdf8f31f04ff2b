/*
 * Shows one invoice's buyer, tax id, amount, date, order count and email. The FaPiaoBean passed in
 * the "fapiao" extra is bound at once. Its invoice number is then sent in InvoiceRecordRequest,
 * and the response's bean is bound over it. invoiceNo holds the number from the latest bind and is
 * what the order list screen receives. Clicks on both buttons go through a throttled RxBinding
 * stream.
 */
package com.oblelin.parking.ui.fapiao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.FaPiaoBean;
import com.oblelin.parking.bean.FaPiaoBeanResponse;
import com.oblelin.parking.request.InvoiceRecordRequest;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.util.AppConstants;
import com.oblelin.parking.util.DateUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

/**
 * 发票详情界面
 */

public class FaPiaoDetailActivity extends BaseActivity {


    private TextView companyNameView;

    private TextView taxIdView;

    private TextView amountView;

    private TextView dateView;

    private TextView invoiceDescView;

    private TextView emailView;

    /**
     * Starts as the bean from the intent and is replaced on success by the server's copy, which
     * may be null.
     */
    private FaPiaoBean invoice;

    private String invoiceNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fapiao_detail);
        super.onCreate(savedInstanceState);

        // The intent must carry a FaPiaoBean here, because loadDetail reads its invoice number
        // with no null check.
        invoice = (FaPiaoBean) getIntent().getSerializableExtra("fapiao");
        initViews();
        // Binding before the request fills the screen right away from the passed bean; the request
        // result later overwrites those values.
        bindDetail();

        loadDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }

    private void loadDetail() {
        InvoiceRecordRequest request = new InvoiceRecordRequest(this);
        request.queryInvoiceRecord(this, invoice.getInvoiceNo());
        request.submit(new ResponseCallback<FaPiaoBeanResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();

                loadingDialog.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(FaPiaoBeanResponse response) {
                super.onSuccess(response);

                // When the payload is null, bindDetail does nothing, so the values taken from the
                // intent stay on screen.
                invoice = response.getData();
                bindDetail();
            }

            @Override
            public void onError(String errCode, String errDesc) {

                ToastUtils.show(MyApplication.getInstance(), errDesc);
            }
        });
    }

    private void bindDetail() {
        // This guard lets a null server payload pass through without touching the views.
        if (invoice != null) {

            invoiceNo = invoice.getInvoiceNo();
            companyNameView.setText(invoice.getBuyName());
            taxIdView.setText(invoice.getBuyTaxId());
            DecimalFormat df = new DecimalFormat("0.00");
            // The fee is divided by 100 and printed with two decimals, so 12345 shows as 123.45.
            amountView.setText(df.format(invoice.getInvoiceTotalFee() / 100.0));
            dateView.setText(DateUtils.formatDate(invoice.getApplyDate(), AppConstants.DATE_PATTERN));
            invoiceDescView.setText("1张发票，含"
                    + invoice.getOrderNum() + "个订单");

            emailView.setText(invoice.getBuyEmail());

        }
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("发票详情");

        companyNameView = findViewById(R.id.fapiao_detail_comName);
        taxIdView = findViewById(R.id.fapiao_detail_comNum);
        amountView = findViewById(R.id.fapiao_detail_money);
        dateView = findViewById(R.id.fapiao_detail_time);
        invoiceDescView = findViewById(R.id.fapiao_detail_num);
        emailView = findViewById(R.id.fapiao_detail_email);

        bindClickListener(findViewById(R.id.fapiao_detail_parking));
        bindClickListener(findViewById(R.id.title_back));
    }

    private void bindClickListener(final View view) {

        // throttleFirst lets the first click through and drops further clicks on the same view for
        // the next 2 seconds. That keeps a double tap from starting two screens.
        com.jakewharton.rxbinding2.view.RxView.clicks(view)
                //点击事件以2秒为间隔处理
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent;
                        // One consumer type serves both views, so the view's id picks the action.
                        switch (view.getId()) {
                            case R.id.fapiao_detail_parking:

                                intent = new Intent(FaPiaoDetailActivity.this, FaPiaoDetailListActivity.class);
                                // invoiceNo is read at click time, so it reflects whichever bean
                                // was bound last.
                                intent.putExtra("invoiceNo", invoiceNo);
                                startActivity(intent);
                                break;
                            case R.id.title_back:
                                finish();
                                break;
                        }

                    }
                });
    }

}
