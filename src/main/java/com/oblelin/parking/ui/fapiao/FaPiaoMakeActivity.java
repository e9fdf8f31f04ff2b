/*
 * Lets the user issue an invoice for the orders passed in the starting intent. It sums their
 * invoiceable fees for display, collects their pay order ids, and submits them together with a
 * chosen invoice header and an email address. invoiceType, switched by the radio group, decides
 * which cached header is read, shown and sent: companyTaiTou for 2 or personTaiTou for 1. Headers
 * arrive from three places: the first query in loadTaiTou, a bean returned through
 * onActivityResult from the screens started with request code 1, and clearing through the
 * deletTaiTou event. Every click goes through bindClick, and the submit button checks the header
 * and the email before submitInvoice runs.
 */
package com.oblelin.parking.ui.fapiao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.FaPiaoOderBean;
import com.oblelin.parking.bean.FaPiaoOrderBeanListResponse;
import com.oblelin.parking.bean.TaiTouBean;
import com.oblelin.parking.bean.TaiTouBeanResponse;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.request.CreateInvoiceRequest;
import com.oblelin.parking.request.QueryInvoiceTitleRequest;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FaPiaoMakeActivity extends BaseActivity {
    private TextView personNameView,comNameView,comNumView,moneyView,emailView;
    private TextView moreView;
    private CheckBox checkBox;
    private RadioGroup radioGroup;
    /**
     * Read from the orderList intent extra in onCreate and walked by initViews, so the extra must
     * be present before the screen builds its views.
     */
    private ArrayList<FaPiaoOderBean> orderList;
    /**
     * Set by the radio group listener, and read by loadTaiTou, submitInvoice, onActivityResult and
     * the click handlers to pick the company or person branch.
     */
    private int invoiceType = 2;//1个人2企业
    /**
     * Last header chosen for each type. Null means none is chosen yet: the submit button refuses
     * to go on, and the name clicks open the header list instead of the edit screen.
     */
    private TaiTouBean personTaiTou,companyTaiTou;

    /**
     * Fetches headers of the current invoiceType and keeps only the first entry returned. It runs
     * once from onCreate, while invoiceType still holds its initial 2, so it fills the company
     * header unless the type was changed earlier.
     */
    private void loadTaiTou(){
        QueryInvoiceTitleRequest queryInvoiceTitleRequest = new QueryInvoiceTitleRequest(this);
        queryInvoiceTitleRequest.request(this,invoiceType);
        queryInvoiceTitleRequest.submit(new ResponseCallback<TaiTouBeanResponse>(this){
            @Override
            public void onFinish() {
                super.onFinish();
                FaPiaoMakeActivity.this.loadingDialog.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog can't be cancelled while the request runs, and onFinish dismisses it
                // again.
                FaPiaoMakeActivity.this.loadingDialog.showNotCancelable();
            }
            @Override
            public void onSuccess(TaiTouBeanResponse response) {
                super.onSuccess(response);
                // An empty or missing list leaves the fields and the cached beans as they were.
                if(null != response.getData() && null != response.getData().getDataList() && response.getData().getDataList().size()>0) {
                    // invoiceType is read when the response arrives, so a radio switch made during
                    // the request stores the bean under the other type.
                    if (invoiceType == 2) {//企业
                        companyTaiTou = response.getData().getDataList().get(0);
                        comNameView.setText(companyTaiTou.getBuyName());
                        comNumView.setText(companyTaiTou.getBuyTaxId());
                    } else {
                        personTaiTou = response.getData().getDataList().get(0);
                        personNameView.setText(personTaiTou.getBuyName());
                    }
                    // The email comes from the same first entry for either type, replacing
                    // whatever the email field held.
                    emailView.setText(response.getData().getDataList().get(0).getBuyEmail());
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                ToastUtils.show(MyApplication.getInstance(),message);
            }
        });

    }
    private void initViews(){
        ((TextView) findViewById(R.id.title_text)).setText("开具发票");
        personNameView = findViewById(R.id.fapiao_make_personName);
        comNameView = findViewById(R.id.fapiao_make_comName);
        comNumView = findViewById(R.id.fapiao_make_comNum);
        moneyView = findViewById(R.id.fapiao_make_money);
        moreView = findViewById(R.id.fapiao_make_more);
        checkBox = findViewById(R.id.fapiao_make_check);
        radioGroup = findViewById(R.id.radioGroup);
        emailView = findViewById(R.id.fapiao_make_email);

        bindClick(findViewById(R.id.title_back));
        bindClick(findViewById(R.id.fapiao_make_comCheck));
        bindClick(findViewById(R.id.fapiao_make_personCheck));
        bindClick(findViewById(R.id.fapiao_make_comName));
        bindClick(findViewById(R.id.fapiao_make_personName));
        bindClick(findViewById(R.id.fapiao_make_comNum));
        bindClick(findViewById(R.id.fapiao_make_more));
        bindClick(findViewById(R.id.fapiao_make_go));

        // Only swaps visibility and invoiceType; the cached beans of both types are kept, so
        // switching back shows the earlier choice again.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioCom){
                    invoiceType = 2;
                    findViewById(R.id.fapiao_make_comLy).setVisibility(View.VISIBLE);
                    findViewById(R.id.fapiao_make_personLy).setVisibility(View.GONE);
                }else if (checkedId == R.id.radioPerson){
                    invoiceType = 1;
                    findViewById(R.id.fapiao_make_personLy).setVisibility(View.VISIBLE);
                    findViewById(R.id.fapiao_make_comLy).setVisibility(View.GONE);
                }
            }
        });

        // Sums getAvailableInvoiceFee across all orders and gathers their pay order ids in the
        // same pass. This is the only place payOrderIds is filled, so submitInvoice sends exactly
        // the orders passed in.
        long totalFee = 0L;
        for (int i = 0; i<orderList.size();i++){
            totalFee += orderList.get(i).getAvailableInvoiceFee();
            payOrderIds.add(orderList.get(i).getPayOrderId());
        }
        DecimalFormat df   =new DecimalFormat("0.00");
        // Divides the sum by 100 and formats it to two decimals. Fees of 1250 and 300 give 1550,
        // which is shown as "15.50"; an empty order list shows "0.00".
        moneyView.setText("" + df.format(totalFee/100.00));
    }

    /**
     * Filled once in initViews and sent unchanged by every submitInvoice call.
     */
    private ArrayList<String> payOrderIds = new ArrayList<>();

    /**
     * Expects the header for the current type to be non-null; the submit click checks this before
     * calling. The header id is sent as a decimal string, and the email is trimmed as the click
     * check trimmed it.
     */
    private void submitInvoice(){
        CreateInvoiceRequest createInvoiceRequest = new CreateInvoiceRequest(this);
        long id;
        if (invoiceType == 2){
            id = companyTaiTou.getId();
        }else {
            id = personTaiTou.getId();
        }
        createInvoiceRequest.createInvoice(this,payOrderIds,""+id,emailView.getText().toString().trim());
        createInvoiceRequest.submit(new ResponseCallback<FaPiaoOrderBeanListResponse>(this){
            @Override
            public void onFinish() {
                super.onFinish();
                FaPiaoMakeActivity.this.loadingDialog.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                FaPiaoMakeActivity.this.loadingDialog.showNotCancelable();
            }
            @Override
            public void onSuccess(FaPiaoOrderBeanListResponse response) {
                super.onSuccess(response);
                ToastUtils.show(FaPiaoMakeActivity.this,"发票开具成功");
                // Posts an empty string under the reshfapiaoOrder tag for any subscriber that
                // reloads orders, then closes this screen.
                EventBus.getDefault().post("","reshfapiaoOrder");
                finish();
            }

            @Override
            public void onFailure(String errorCode, String message) {
                // On failure the screen stays open with its inputs kept, so the user can submit
                // again.
                ToastUtils.show(MyApplication.getInstance(),message);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 covers both the header list and the edit screen, since both are started
        // with it. The returned bean replaces the header of the type selected at that moment, and
        // its email overwrites the email field.
        if (resultCode == RESULT_OK) { // B页面回传
            if (data != null) {
                if (requestCode == 1){
                    TaiTouBean taiTouBean = (TaiTouBean) data.getSerializableExtra("taitouBean");
                    if (null != taiTouBean){
                        if (invoiceType == 2){
                            companyTaiTou = taiTouBean;
                            comNameView.setText(taiTouBean.getBuyName());
                            comNumView.setText(companyTaiTou.getBuyTaxId());
                        }else {
                            personTaiTou = taiTouBean;
                            personNameView.setText(taiTouBean.getBuyName());
                        }
                        emailView.setText(taiTouBean.getBuyEmail());
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fapiao_make);
        super.onCreate(savedInstanceState);
        // Unchecked cast of the Serializable extra; a missing extra gives null here.
        orderList = (ArrayList<FaPiaoOderBean>) getIntent().getSerializableExtra("orderList");
        initViews();
        // Runs after initViews because its callback writes into the views found there.
        loadTaiTou();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }

    /**
     * Receives a header id as a decimal string, as FaPiaoTaiTouListActivity posts it on delete,
     * and clears any cached header with that id. Both types are checked on their own, and the
     * email field is left unchanged.
     */
    @Subscriber(tag = "deletTaiTou")
    private void onTaiTouDeleted(String id){
        if (null != companyTaiTou &&  companyTaiTou.getId() == Long.parseLong(id)){
            companyTaiTou = null;
            comNameView.setText("");
            comNumView.setText("");
        }
        if (null != personTaiTou && personTaiTou.getId() == Long.parseLong(id)){
            personTaiTou = null;
            personNameView.setText("");
        }
    }

    /**
     * Wraps one view's clicks in a throttled RxView stream and switches on the captured view's id.
     * Each view passed in gets its own subscription.
     */
    private void bindClick(View view) {
        RxView
                .clicks(view)
                .throttleFirst(2, TimeUnit.SECONDS) // ignore repeated clicks within 2 seconds
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        switch (view.getId()) {
                            case R.id.title_back:
                                finish();
                                break;
                            case R.id.fapiao_make_comName:
                            case R.id.fapiao_make_comNum:
                            case R.id.fapiao_make_more:
                                // An existing company header opens the edit screen with the bean
                                // and code 1; without one, the header list opens so the user can
                                // pick. Both return through onActivityResult with request code 1.
                                if (null != companyTaiTou){
                                    Intent intent = new Intent(FaPiaoMakeActivity.this,TaiTouMakeActivity.class);
                                    intent.putExtra("taitouBean",companyTaiTou);
                                    intent.putExtra("code",1);
                                    startActivityForResult(intent,1);
                                }else {
                                    Intent intent = new Intent(FaPiaoMakeActivity.this,FaPiaoCheckTaiTouListActivity.class);
                                    // isCom carries the int invoiceType, 2 or 1, not a boolean.
                                    intent.putExtra("isCom",invoiceType);
                                    startActivityForResult(intent,1);
                                }
                                break;
                            // The person name has no separate tax id or "more" view, so only this
                            // one view leads to the person header.
                            case R.id.fapiao_make_personName:
                                if (null != personTaiTou){
                                    Intent intent = new Intent(FaPiaoMakeActivity.this,TaiTouMakeActivity.class);
                                    intent.putExtra("taitouBean",personTaiTou);
                                    intent.putExtra("code",1);
                                    startActivityForResult(intent,1);
                                }else {
                                    Intent intent = new Intent(FaPiaoMakeActivity.this,FaPiaoCheckTaiTouListActivity.class);
                                    intent.putExtra("isCom",invoiceType);
                                    startActivityForResult(intent,1);
                                }
                                break;
                            // The check buttons always open the list, even when a header is
                            // already set, so the user can pick a different one.
                            case R.id.fapiao_make_comCheck:
                            case R.id.fapiao_make_personCheck:
                                Intent intent = new Intent(FaPiaoMakeActivity.this,FaPiaoCheckTaiTouListActivity.class);
                                intent.putExtra("isCom",invoiceType);
                                startActivityForResult(intent,1);
                                break;
                            case R.id.fapiao_make_go:
                                // The header for the current type is checked first, then the
                                // trimmed email. Each failure shows a toast and returns without
                                // sending anything.
                                if (invoiceType == 2){
                                    if (null == companyTaiTou){
                                        ToastUtils.show(FaPiaoMakeActivity.this,"请选择企业发票抬头");
                                        return;
                                    }
                                }else {
                                    if (null == personTaiTou){
                                        ToastUtils.show(FaPiaoMakeActivity.this,"请选择个人发票抬头");
                                        return;
                                    }
                                }
                                if (TextUtils.isEmpty(emailView.getText().toString().trim())){
                                    ToastUtils.show(FaPiaoMakeActivity.this,"请输入需要发送的邮箱");
                                    return;
                                }
                                submitInvoice();
                                break;
                        }
                    }
                });
    }
}
