/*
 * Shows a one-button dialog screen saying the session is no longer valid and sends the user to
 * LoginNewActivity to log in again with an SMS code. The back key is swallowed, so tapping the
 * positive button is the only way on. That tap launches the login screen in a new task with extra
 * "code" set to 1, then finishes this screen.
 */
package com.oblelin.parking.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.ui.base.activity.BaseActivity;

public class TokenInvalidActivity extends BaseActivity implements View.OnClickListener {

    private TextView messageText, positiveButton, negativeButton;
    private View dividerLine;

    private void initViews() {
        messageText = (TextView) findViewById(R.id.dialog_message_tv);
        positiveButton = (TextView) findViewById(R.id.dialog_positive);
        dividerLine = findViewById(R.id.dialog_line);
        negativeButton = (TextView) findViewById(R.id.dialog_negtive);
        // Hides the negative button and its divider so the dialog layout shows a single button.
        dividerLine.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setOnClickListener(this);
        messageText.setText("由于您长期未登录使用或已在其他手机登录，为确保账户安全，请重新使用短信验证码登录。");
    }


    /**
     * Left empty so the back key cannot dismiss this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_positive) {
            Intent intent = new Intent(this, LoginNewActivity.class);
            intent.putExtra("code", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }
}
