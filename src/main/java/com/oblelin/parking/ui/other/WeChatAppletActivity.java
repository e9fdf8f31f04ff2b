/*
 * Shows the user's avatar and name next to a mini-program QR code fetched from the WeChat API, and
 * lets the user save the combined view as an image or hand it to ShareActivity. onCreate decrypts
 * the app id and secret from the SmallShareBean extra with AesCipher and takes the page path if
 * one is given. requestAccessToken then gets an access token, and loadQrCode posts the scene, page
 * and size to getwxacodeunlimit and decodes the reply bytes into qrBitmap. qrBitmap is the shared
 * state that gates save and share. The loading dialog opened when the token request starts stays
 * up through both requests and is dismissed by whichever callback ends the chain.
 */
package com.oblelin.parking.ui.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.request.WeixinTokenRequest;
import com.oblelin.parking.bean.LoginInfo;
import com.oblelin.parking.bean.SmallShareBean;
import com.oblelin.parking.bean.WeiXinTokenBean;
import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiConstants;
import com.oblelin.parking.util.AesCipher;
import com.oblelin.parking.util.FileUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.imageload.ImageLoader;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.share.ShareActivity;

import java.io.IOException;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 功能：微信小程序二维码
 */
public class WeChatAppletActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the intent carries no "smallShareBean" extra; the field defaults below then stay
     * in use.
     */
    private SmallShareBean      shareBean;   // 需要用到的微信小程序信息
    private ImageView           headImage, closeButton, saveButton, shareButton, photoImage;
    private TextView            telText;  // 用户名称
    private View                contentView;    // 分享内容view
    
    /**
     * Defaults, replaced in onCreate only when the bean supplies a non-empty value.
     */
    private String              pagePath = "pages/chat/chat", appId = "", appSecret = ""; // 微信服务号相关信息
    /**
     * Assigned on the OkHttp callback thread and shown through runOnUiThread; it stays null while
     * loading or if decoding fails, and save and share refuse to run until it is set.
     */
    private Bitmap              qrBitmap;  // 二维码图片

    private void showUserInfo() {

        LoginInfo loginInfo = LoginPrefs.getInstance(this).getLoginInfo();
        ImageLoader.getInstance().load(this, loginInfo.getHeadPicUrl(), headImage, R.mipmap.wechat_icon, new CropCircleTransformation(this));
        loginInfo = LoginPrefs.getInstance(this).getLoginInfo();
        // Shows the phone number when the user has no name.
        if (TextUtils.isEmpty(loginInfo.getUserName())) {
            telText.setText(loginInfo.getUserPhone());
        } else {
            telText.setText(loginInfo.getUserName());
        }
    }

    private void initViews() {

        headImage = (ImageView) findViewById(R.id.weixin_dialog_head);
        closeButton = (ImageView) findViewById(R.id.weixin_dialog_close);
        saveButton = (ImageView) findViewById(R.id.weixin_dialog_save);
        shareButton = (ImageView) findViewById(R.id.weixin_dialog_share);
        photoImage = (ImageView) findViewById(R.id.weixin_dialog_photo);
        telText = (TextView) findViewById(R.id.weixin_dialog_tel);
        contentView =  findViewById(R.id.weixin_dialog_content_ll);

        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * 请求Access_token
     */
    private void requestAccessToken() {

        WeixinTokenRequest tokenRequest = new WeixinTokenRequest(appId, appSecret);
        tokenRequest.requestToken(this);
        // onFinish leaves the loading dialog open so it also covers the QR request that follows;
        // each failure path dismisses it itself.
        tokenRequest.executeDefault(new cn.finalteam.okhttpfinal.BaseHttpRequestCallback<WeiXinTokenBean>() {

            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            protected void onSuccess(WeiXinTokenBean data) {
                super.onSuccess(data);
                // The QR step runs only when a token came back; otherwise the dialog closes and
                // the server's errmsg is shown if a body was parsed.
                if (data != null && data.getAccess_token() != null) {
                    loadQrCode(data.getAccess_token());
                } else {
                    loadingDialog.dismiss();
                    if (data != null) {
                        ToastUtils.show(WeChatAppletActivity.this, data.getErrmsg());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                loadingDialog.dismiss();
                ToastUtils.show(WeChatAppletActivity.this, "");
            }
        });
    }

    private void loadQrCode(String accessToken) {

        // OkHttp calls these methods on a background thread, so the view update is posted to the
        // UI thread.
        requestQrCode(accessToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                loadingDialog.dismiss();
                ToastUtils.show(WeChatAppletActivity.this, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                loadingDialog.dismiss();
                final byte[] bytes = response.body().bytes();
                // decodeByteArray returns null when the bytes are not an image, for example an
                // error body; qrBitmap then stays null and the image view keeps its old content.
                qrBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (qrBitmap != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photoImage.setImageBitmap(qrBitmap);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.activity_we_chat_applet);
        ViewUtils.resetFontScale(this);
        shareBean = (SmallShareBean) getIntent().getSerializableExtra("smallShareBean");

        initViews();
        if (shareBean != null && !TextUtils.isEmpty(shareBean.getAppid())) {// 获取微信服务号AppId
            // Decrypted with the shared cipher key only when the bean has a value; otherwise appId
            // keeps its default.
            appId = AesCipher.decrypt(shareBean.getAppid(), ApiConstants.CIPHER_KEY);
        }
        if (shareBean != null && !TextUtils.isEmpty(shareBean.getSecret())) {// 获取微信服务号AppSecret
            appSecret = AesCipher.decrypt(shareBean.getSecret(), ApiConstants.CIPHER_KEY);
        }
        if (shareBean != null && !TextUtils.isEmpty(shareBean.getPath())) {// 获取小程序Path
            pagePath = shareBean.getPath();
        }
        
        // Starts the token request before filling in the user info; the two do not depend on each
        // other.
        requestAccessToken();
        showUserInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same slide-out animation as the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_bottom_out, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }

    /**
     * 功能：请求二维码图片
     */
    private void requestQrCode(String access_token, Callback callback) {

        OkHttpClient mOkHttpClient = new OkHttpClient();
        // 设置请求类型
        MediaType JSON = MediaType.parse("application/json");
        // object is the JSON request body, and object1 is nested in it as line_color.
        JSONObject object = new JSONObject();
        JSONObject object1 = new JSONObject();
        try {
            // The scene comes from the bean, the page from pagePath, the width is fixed at 430,
            // and auto_color is off.
            object.put("scene", shareBean.getScene());
            object.put("page", pagePath);
            object.put("width", 430);
            object.put("auto_color", false);
            object1.put("", "0");
            object1.put("", "0");
            object1.put("", "0");
            object.put("line_color", object1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, object.toString());
        // The token goes in the query string and the JSON goes in the POST body; enqueue below
        // returns at once and the result arrives through the callback.
        Request request = new Request.Builder().post(body).url(AppConfig.weixinApiHost + "/wxa/getwxacodeunlimit?access_token=" + access_token).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(callback);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
		switch (id) {
		case R.id.weixin_dialog_close:
			finish();
			overridePendingTransition(R.anim.push_bottom_out, 0);
			break;
		case R.id.weixin_dialog_save:// 保存二维码图片
			// Saves only after the QR code has loaded. An empty path from saveBitmap is treated as
			// a failed save.
			if (qrBitmap != null) {
				try {
					loadingDialog.showNotCancelable();
					// Captures contentView rather than qrBitmap alone, so the saved image also
					// shows the avatar and name.
					Bitmap sharBitmap = FileUtils.createViewBitmap(contentView);
					String mPhotoPath = FileUtils.saveBitmap(this, sharBitmap);
					loadingDialog.dismiss();
					if (!TextUtils.isEmpty(mPhotoPath)) {
						ToastUtils.show(WeChatAppletActivity.this, "");
					} else {
					    ToastUtils.show(WeChatAppletActivity.this, "");
					}
				} catch (Exception e) {
					loadingDialog.dismiss();
					ToastUtils.show(WeChatAppletActivity.this, "");
					e.printStackTrace();
				}
			} else {
				ToastUtils.show(WeChatAppletActivity.this, "");
			}
			break;
		case R.id.weixin_dialog_share:// 分享二维码图片
			if (qrBitmap != null) {
				try {
					loadingDialog.showNotCancelable();
					Bitmap sharBitmap = FileUtils.createViewBitmap(contentView);
					String mPhotoPath = FileUtils.saveBitmap(this, sharBitmap);
					loadingDialog.dismiss();
					if (!TextUtils.isEmpty(mPhotoPath)) {// 跳转分享页面
						Intent intent = new Intent(this, ShareActivity.class);
						intent.putExtra("optModule", "");
						// Type 1 together with path points ShareActivity at the saved image file.
						intent.putExtra("type", 1);
						intent.putExtra("path", mPhotoPath);
                        // Only type "2" passes the mini-program fields (url, title, content,
                        // image, path, scene, user name); any other type sets only url and title,
                        // with fixed values.
                        if(shareBean!=null && "2".equals(shareBean.getType())){
                            // 小程序分享 url
                            intent.putExtra("url", shareBean.getUrl());
                            // 小程序分享标题
                            intent.putExtra("title", shareBean.getShareTitle());
                            // 小程序分享内容
                            intent.putExtra("content", shareBean.getShareContent());
                            // 小程序分享图片
                            intent.putExtra("imgUrl", shareBean.getShareImg());
                            // 小程序 path
                            intent.putExtra("smallPath", pagePath);
                            // 小程序类型
                            intent.putExtra("scene", shareBean.getScene());
                            intent.putExtra("smallUserName", shareBean.getUserName());
                        }else{
                            // 小程序 url
                            intent.putExtra("url", "");
                            // 小程序分享标题
                            intent.putExtra("title", "");
                        }
						startActivity(intent);
					} else {
					    ToastUtils.show(WeChatAppletActivity.this, "");
					}
				} catch (Exception e) {
					// An exception during capture or saving still closes the dialog, so the screen
					// is not left blocked.
					loadingDialog.dismiss();
					ToastUtils.show(WeChatAppletActivity.this, "");
					e.printStackTrace();
				}
			} else {
				ToastUtils.show(WeChatAppletActivity.this, "");
			}
			break;
		default:
			break;
		}
	}
}
