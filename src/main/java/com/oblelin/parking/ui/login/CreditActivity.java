/*
 * Shows an agreement screen built from the credit layout, where the user must tick a consent box
 * before moving on. onCreate sets the content view and then calls initViews to attach click
 * handling. onClick sends the two document links to a web activity with url and title extras,
 * checks the consent box on confirm, and closes the screen on exit. Confirming posts an
 * agreePrivacyPrivileges event on the default EventBus, opens GuideActivity and finishes. The back
 * key is swallowed, so only the buttons leave the screen.
 */
package com.oblelin.parking.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.common.util.AppStatTracker;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.ui.base.activity.BaseWebActivity;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.login.presenter.LoginCallback;
import com.oblelin.parking.ui.login.presenter.LoginHelper;
import com.oblelin.parking.ui.login.presenter.LoginPresenter;
import com.oblelin.parking.ui.start.GuideActivity;
import com.ziyeyouhu.library.KeyboardUtil;

import org.simple.eventbus.EventBus;

public class CreditActivity extends BaseActivity implements View.OnClickListener{

    public KeyboardUtil keyboardUtil;
    private LoginPresenter loginPresenter;
    private CheckBox agreeCheckBox;
    private LoginCallback loginCallback;
    private LoginHelper loginHelper;
    private int requestCode;
    private int pendingCode;
    private View rootView;


    private boolean shouldCheck = true;

    private void initViews() {
        rootView = (LayoutInflater.from(getApplicationContext())).inflate(R.layout.credit, null);
        // findViewById only finds these views once setContentView has run, so initViews must stay
        // after it in onCreate; the rootView inflated above is a separate copy that is never
        // attached to the window.
        agreeCheckBox = (CheckBox) findViewById(R.id.fragment_credit_check);
        findViewById(R.id.fragment_login_ok_button).setOnClickListener(this);
        findViewById(R.id.fragment_login_exit_button).setOnClickListener(this);
        findViewById(R.id.fragment_credit_h5Ly).setOnClickListener(this);
        findViewById(R.id.privacy_credit_protocol).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            // Both document links open the same web activity, which gets the page address under
            // "url" and its heading under "title".
            case R.id.privacy_credit_protocol:
                intent = new Intent(getApplicationContext(), BaseWebActivity.class);
                intent.putExtra("url", "http://portal.example/noticeuser/appagreement.html");
                intent.putExtra("title", "用户隐私政策");
                startActivity(intent);
                break;
            case R.id.fragment_credit_h5Ly:
                intent = new Intent(getApplicationContext(), BaseWebActivity.class);
                intent.putExtra("url", "http://portal.example/noticeuser/agreement.html");
                intent.putExtra("title", "注册协议");
                startActivity(intent);
                break;
            case R.id.fragment_login_ok_button:
                // If the box is unticked, a toast asks the user to read and agree, and the early
                // return keeps them on this screen.
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.show(MyApplication.getInstance(), "请阅读用户注册协议和用户隐私政策内容并同意");
                    return;
                }
                // The same string is both payload and tag, so only subscribers registered for that
                // tag receive it, and it is sent before the guide screen starts.
                EventBus.getDefault().post("agreePrivacyPrivileges", "agreePrivacyPrivileges");
                startActivity(new Intent(this, GuideActivity.class));
                // Finishing removes this screen from the back stack, so backing out of the guide
                // does not return here.
                finish();
                break;
            case R.id.fragment_login_exit_button:
                // Exiting posts no event, so no consent is signalled.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit);
        initViews();
    }


    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent) {
        if (i == KeyEvent.KEYCODE_BACK && keyevent.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key is swallowed on this screen
            return true;
        } else {
            return super.onKeyDown(i, keyevent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume is reported to the stats tracker with the application context.
        AppStatTracker.onResume(getApplicationContext());
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
