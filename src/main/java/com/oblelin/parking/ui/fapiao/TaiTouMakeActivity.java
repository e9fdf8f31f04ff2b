/*
 * A form for creating or editing one invoice header. A company header needs a name and a tax id, a
 * person header needs a name, and both need an email; address, phone, bank name, card number and a
 * default flag are optional. A bean in the taitouBean extra puts the form in edit mode: fillForm
 * copies the bean into the fields and hides the radio button of the other type. The save then
 * sends code 1 with the bean's id, instead of code 0 and id 0. After a successful save it posts
 * reshTaiTou, returns the updated bean as RESULT_OK in edit mode, and finishes.
 */
package com.oblelin.parking.ui.fapiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.FaPiaoOrderBeanListResponse;
import com.oblelin.parking.bean.TaiTouBean;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.request.SaveInvoiceTitleRequest;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

public class TaiTouMakeActivity extends BaseActivity {
    private EditText comNameEdit,taxIdEdit,personNameEdit,addressEdit,phoneEdit,bankNameEdit,cardNoEdit,emailEdit;
    private CheckBox defaultCheck;
    private RadioGroup invoiceTypeGroup;
    /**
     * Starts at 2, so a new form validates and saves as a company header until the radio group
     * reports a change.
     */
    private int invoiceType = 2;//1个人2企业
    private RadioButton comRadio, personRadio;
    /**
     * Null when creating a new header; otherwise the bean being edited, which is also the object
     * updated and returned on save.
     */
    private TaiTouBean taiTouBean;

    /**
     * With no bean, the fields keep their layout defaults. Otherwise every field is filled,
     * whether or not its section is visible.
     */
    private void fillForm(){
         if (null != taiTouBean){
             comNameEdit.setText(taiTouBean.getBuyName());
             // The one buyName goes into both name fields, so whichever section is shown holds it.
             personNameEdit.setText(taiTouBean.getBuyName());
             // Any type other than 2 is treated as a person header.
             if (2 == taiTouBean.getInvoiceType()){
                 invoiceType = 2;
                 comRadio.setChecked(true);
                 personRadio.setChecked(false);
                 personRadio.setVisibility(View.GONE);
                 findViewById(R.id.taitou_make_comLy).setVisibility(View.VISIBLE);
                 findViewById(R.id.taitou_make_personLy).setVisibility(View.GONE);
             }else {
                 invoiceType = 1;
                 comRadio.setChecked(false);
                 personRadio.setChecked(true);
                 comRadio.setVisibility(View.GONE);
                 findViewById(R.id.taitou_make_personLy).setVisibility(View.VISIBLE);
                 findViewById(R.id.taitou_make_comLy).setVisibility(View.GONE);
             }
             taxIdEdit.setText(taiTouBean.getBuyTaxId());
             addressEdit.setText(taiTouBean.getBuyAddress());
             phoneEdit.setText(taiTouBean.getBuyPhone());
             bankNameEdit.setText(taiTouBean.getBuyBankName());
             cardNoEdit.setText(taiTouBean.getBuyCardNo());
             emailEdit.setText(taiTouBean.getBuyEmail());
             // Only 20 ticks the box; any other value leaves the checkbox as the layout set it. It
             // matches the 20 or 10 the save sends.
             if (20 == taiTouBean.getDefaultTitle()){
                 defaultCheck.setChecked(true);
             }
         }
    }
    private void initViews(){
        ((TextView) findViewById(R.id.title_text)).setText("设置发票抬头");
        comRadio = findViewById(R.id.radioCom);
        personRadio = findViewById(R.id.radioPerson);
        comNameEdit = findViewById(R.id.taitou_make_comName);
        taxIdEdit = findViewById(R.id.taitou_make_comNum);
        addressEdit = findViewById(R.id.taitou_make_dizhi);
        phoneEdit = findViewById(R.id.taitou_make_phone);
        bankNameEdit = findViewById(R.id.taitou_make_card);
        cardNoEdit = findViewById(R.id.taitou_make_cardNum);
        personNameEdit = findViewById(R.id.taitou_make_personName);
        emailEdit = findViewById(R.id.taitou_make_email);

        defaultCheck = findViewById(R.id.taitou_make_check);

        invoiceTypeGroup = findViewById(R.id.radioGroup);

        bindClick(findViewById(R.id.title_back));
        bindClick(findViewById(R.id.taitou_make_go));
        // Keeps invoiceType and the visible section in step with the checked radio button. The
        // fields of the hidden section keep their text.
        invoiceTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioCom){
                    invoiceType = 2;
                    findViewById(R.id.taitou_make_comLy).setVisibility(View.VISIBLE);
                    findViewById(R.id.taitou_make_personLy).setVisibility(View.GONE);
                }else if (checkedId == R.id.radioPerson){
                    invoiceType = 1;
                    findViewById(R.id.taitou_make_personLy).setVisibility(View.VISIBLE);
                    findViewById(R.id.taitou_make_comLy).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_taitou_make);
        super.onCreate(savedInstanceState);
        // Read before initViews and fillForm, because fillForm uses it and the save reads it to
        // choose code and id.
        taiTouBean = (TaiTouBean) getIntent().getSerializableExtra("taitouBean");

        initViews();
        // Runs after initViews because it fills the views found there. Its setChecked calls go
        // through the group listener set up there, which sets the same invoiceType and layout.
        fillForm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }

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
                            case R.id.taitou_make_go:
                                // Checks run in order (company name and tax id, or person name,
                                // then email), and the first empty one shows a toast and stops the
                                // save.
                                if (invoiceType == 2){
                                    if (TextUtils.isEmpty(comNameEdit.getText().toString().trim())){
                                        ToastUtils.show(TaiTouMakeActivity.this,"请输入公司名称");
                                        return;
                                    }
                                    if (TextUtils.isEmpty(taxIdEdit.getText().toString().trim())){
                                        ToastUtils.show(TaiTouMakeActivity.this,"请填写纳税人识别号");
                                        return;
                                    }
                                }else {
                                    if (TextUtils.isEmpty(personNameEdit.getText().toString().trim())){
                                        ToastUtils.show(TaiTouMakeActivity.this,"请输入抬头名称");
                                        return;
                                    }
                                }

                                if (TextUtils.isEmpty(emailEdit.getText().toString().trim())){
                                    ToastUtils.show(TaiTouMakeActivity.this,"请输入接收发票的邮箱地址");
                                    return;
                                }

                                // Defaults for a new header: id 0 and code 0. An existing bean
                                // switches both to its id and to code 1.
                                long id = 0;
                                int code = 0;
                                // 10 when the box is unticked, 20 when ticked, the same 20 that
                                // fillForm reads back as default.
                                int defaultHeader = 10;
                                if (null != taiTouBean){
                                    id = taiTouBean.getId();
                                    code = 1;
                                }

                                // Only the name field of the current type is sent as buyName. The
                                // tax id, bank, card, address and phone fields are sent as typed,
                                // whichever section is visible.
                                String buyName = "";
                                if (invoiceType == 2){
                                    buyName = comNameEdit.getText().toString().trim();
                                }else {
                                    buyName = personNameEdit.getText().toString().trim();
                                }
                                if(defaultCheck.isChecked()){
                                    defaultHeader = 20;
                                }
                                saveTaiTou(code,id,buyName,taxIdEdit.getText().toString().trim()
                                        ,bankNameEdit.getText().toString().trim()
                                        ,cardNoEdit.getText().toString().trim()
                                        ,addressEdit.getText().toString().trim()
                                        ,phoneEdit.getText().toString().trim()
                                        ,emailEdit.getText().toString().trim()
                                        ,defaultHeader);
                                break;
                        }
                    }
                });
    }

    /**
     * Sends the header with the current invoiceType and handles the reply. code is passed both to
     * the request constructor and to the success branch, which returns a result only for code 1.
     */
    private void  saveTaiTou(final int code, long id, final String buyName, final String buyTaxId, final String buyBankName,
                             final String buyCardNo, final String buyAddress, final String buyPhone,
                             final String buyEmail, final int defaultTitle){
        SaveInvoiceTitleRequest saveInvoiceTitleRequest = new SaveInvoiceTitleRequest(this,code);
        saveInvoiceTitleRequest.request(this,id,invoiceType,buyName,buyTaxId,buyBankName,buyCardNo,buyAddress,buyPhone,buyEmail,defaultTitle);
        saveInvoiceTitleRequest.submit(new ResponseCallback<FaPiaoOrderBeanListResponse>(this){
            @Override
            public void onFinish() {
                super.onFinish();
                TaiTouMakeActivity.this.loadingDialog.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                TaiTouMakeActivity.this.loadingDialog.showNotCancelable();
            }
            @Override
            public void onSuccess(FaPiaoOrderBeanListResponse response) {
                super.onSuccess(response);
                ToastUtils.show(TaiTouMakeActivity.this,"保存成功");
                // In edit mode, the success handler writes the sent values back into the bean and
                // returns it, so FaPiaoMakeActivity can show it through onActivityResult with
                // request code 1.
                if (code == 1){
                    if (null != taiTouBean){
                        Intent intent = new Intent();
                        // Only the edited fields are copied onto the bean, so its id and type
                        // stay as received.
                        taiTouBean.setBuyName(buyName);
                        taiTouBean.setBuyTaxId(buyTaxId);
                        taiTouBean.setBuyBankName(buyBankName);
                        taiTouBean.setBuyCardNo(buyCardNo);
                        taiTouBean.setBuyAddress(buyAddress);
                        taiTouBean.setBuyPhone(buyPhone);
                        taiTouBean.setBuyEmail(buyEmail);
                        taiTouBean.setDefaultTitle(defaultTitle);
                        intent.putExtra("taitouBean",taiTouBean);
                        setResult(Activity.RESULT_OK,intent);
                    }

                }
                // Posted after any successful save, new or edited, so the header list reloads
                // before this screen closes.
                EventBus.getDefault().post("","reshTaiTou");
                finish();
            }

            @Override
            public void onFailure(String errorCode, String message) {
                // On failure nothing is posted and the screen stays open with its input, so the
                // user can press save again.
                ToastUtils.show(MyApplication.getInstance(),message);
            }
        });
    }
}
