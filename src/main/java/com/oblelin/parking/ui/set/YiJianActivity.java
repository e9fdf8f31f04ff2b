/*
 * Collects a feedback message and its type and submits them. onCreate wires the views, creates a
 * FeedTypeAdapter whose selection callback writes selectedType, and then requests the type list.
 * On success, the first type becomes the default selection in both the activity and the adapter
 * before the items are handed to the grid. Tapping submit checks that a type is chosen and the
 * trimmed text is not empty; submitFeedback then sends the type code and text and finishes the
 * activity on success. Both requests show a loading dialog from onStart to onFinish and toast the
 * server message on error.
 */
package com.oblelin.parking.ui.set;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.FeedTypeBean;
import com.oblelin.parking.bean.FeedTypeListBeanResponse;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.request.SaveSuggestionRequest;
import com.oblelin.parking.request.SuggestTypeListRequest;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.uitools.CommonUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

public class YiJianActivity extends BaseActivity {
    private EditText feedbackEdit;
    private GridView typeGrid;
    private ImageView backImage;
    private TextView submitText;

    private EditText titleEdit;

    private FeedTypeAdapter typeAdapter;
    /**
     * Mirrors the adapter's selection. It stays null until the type list loads with at least one
     * entry, and that null is what blocks submitting earlier.
     */
    private FeedTypeBean selectedType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijian);
        initViews();
        // The adapter is built after initViews because typeGrid is looked up there.
        typeAdapter = new FeedTypeAdapter(this);
        typeAdapter.setOnItemSelectedListener(new FeedTypeAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(FeedTypeBean item) {
                selectedType = item;
            }
        });
        typeGrid.setAdapter(typeAdapter);
        // The type request starts only after the adapter and its listener are in place, so the
        // success callback can fill them.
        loadFeedTypes();
    }

    private void submitFeedback(){
        SaveSuggestionRequest request = new SaveSuggestionRequest(this);
        // selectedType is non-null here because bindClick checks it first, and the text is trimmed
        // the same way as in that check.
        request.request(this,this.selectedType.getFeedbackCode(),feedbackEdit.getText().toString().trim());
        request.submit(new ResponseCallback<StringResponse>(this){

            @Override
            public void onStart() {
                super.onStart();
                // Opened as the request starts and closed again in onFinish.
                loadingDialog.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(StringResponse response) {
                super.onSuccess(response);
                ToastUtils.show(YiJianActivity.this,"意见提交成功");
                // Leaving the screen on success means a second submit needs a new visit.
                finish();
            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                ToastUtils.show(YiJianActivity.this,message);
            }
        });



    }

    private void loadFeedTypes(){
        SuggestTypeListRequest request = new SuggestTypeListRequest(this);
        request.querySuggestTypes(this);
        request.submit(new ResponseCallback<FeedTypeListBeanResponse>(this) {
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
            public void onSuccess(FeedTypeListBeanResponse response) {
                super.onSuccess(response);
                // A null or empty list leaves the grid empty and selectedType null, so tapping
                // submit keeps showing the choose-type toast.
                if(null != response.getData() && response.getData().size() > 0){
                    selectedType = response.getData().get(0);
                    // Set before setItems because FeedTypeAdapter.getView compares each row with
                    // the selected item, and rows can be drawn once items are set. For example, a
                    // list [A, B] makes A the selectedType and draws A solid and B outlined.
                    typeAdapter.setSelectedItem(selectedType);
                    typeAdapter.setItems((ArrayList)response.getData());
                }
            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                ToastUtils.show(YiJianActivity.this,message);
            }
        });
    }

    private void initViews(){
        feedbackEdit = (EditText) findViewById(R.id.yijian_conedit);
        typeGrid = (GridView) findViewById(R.id.yijian_list);
        backImage = (ImageView) findViewById(R.id.title_back);
        submitText = (TextView) findViewById(R.id.yijian_tv);



        findViewById(R.id.title_right_text).setVisibility(View.GONE);

        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("");

        submitText.setText("");

        bindClick(backImage);
        bindClick(submitText);

        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // After every edit, the text, the field and this watcher are passed to
                // CommonUtils.limitInputLength with a cap of 300.
                CommonUtils.limitInputLength(YiJianActivity.this,s,feedbackEdit,300,this);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // peekDecorView returns null before the window's decor exists, so the check avoids using a
        // missing view. Otherwise every touch anywhere hides the soft keyboard before normal
        // dispatch continues.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }

    private void bindClick(final View view){
        // throttleFirst passes the first click and drops further clicks for two seconds. Taps at 0
        // s, 1 s and 2.5 s run the handler at 0 s and 2.5 s, which keeps a quick double tap from
        // submitting twice.
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                switch (view.getId()){
                    case R.id.title_back:
                        finish();
                        break;
                    case R.id.yijian_tv:
                        // The checks run in this order, so with no type and empty text, only the
                        // type toast appears.
                        if(null == selectedType){
                            ToastUtils.show(YiJianActivity.this,"请选择意见类型~");
                            return;
                        }

                        if(TextUtils.isEmpty(feedbackEdit.getText().toString().trim())){
                            ToastUtils.show(YiJianActivity.this,"意见不能为空哟~");
                            return;
                        }

                        submitFeedback();



                        break;
                }
            }
        });



    }

}
