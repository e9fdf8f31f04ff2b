/*
 * Share sheet that takes its content from intent extras and sends it to WeChat, WeChat Moments, QQ
 * or Qzone through ShareHelper. onCreate reads the extras, decrypts the mini program user name
 * when one is given, and decodes the local image at "path" into a thumbnail. It then reads "type"
 * (0 link, 1 image) before initShareViews shows or hides the copy-link row. Each button is
 * throttled and dispatched in bindClick, which chooses a web, image or mini program share by type
 * and by whether mini program data is present. Any share result, cancel, back press or backdrop
 * tap closes the screen with a slide-down animation.
 */
package com.oblelin.parking.ui.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.oblelin.parking.R;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.net.base.ApiConstants;
import com.oblelin.parking.util.AesCipher;
import com.oblelin.parking.util.ShareHelper;
import com.oblelin.parking.util.ViewUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

public class ShareActivity extends BaseActivity {
    private ShareHelper shareHelper;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String shareImgUrl;
    private String sharePath;
    private String smallPath;
    private String smallUserName;
    private String scene;
    /**
     * Null when no "path" extra is given or when BitmapFactory cannot decode the file; the image
     * shares are then called with a null thumbnail.
     */
    private Bitmap thumbBitmap;

    private View copyUrlView;

    // 0：链接，1：图片
    private int shareType;

    /**
     * Calling overridePendingTransition right after finish applies the slide-down exit to this
     * closing.
     */
    private void exitWithAnimation(){
        finish();
        overridePendingTransition(R.anim.push_bottom_out,0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key here so the exit always goes through exitWithAnimation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        exitWithAnimation();
    }

    /**
     * 初始化分享样式
     */
    private void initShareViews(){
        bindClick((View)findViewById(R.id.share_pop_ly));
        bindClick((View)findViewById(R.id.share_cancle));
        // copyUrlView is assigned inside the call, so it is already set when the type check below
        // reads it.
        bindClick(copyUrlView = findViewById(R.id.share_copy_url));

        if(1 == shareType){ // 分享图片
            copyUrlView.setVisibility(View.GONE);
        }else{ // 分享 link
            copyUrlView.setVisibility(View.VISIBLE);
        }

        bindClick((View)findViewById(R.id.share_wx));
        bindClick((View)findViewById(R.id.share_wx_circle));
        bindClick(((View)findViewById(R.id.share_qq)));
        bindClick(((View)findViewById(R.id.share_qzone)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so the Umeng share flow receives results from the app
        // it opened.
        UMShareAPI.get(ShareActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ViewUtils.setTransparentSystemBars(this);
        shareHelper = new ShareHelper(this);
        shareUrl = getIntent().getStringExtra("url");
        shareTitle = getIntent().getStringExtra("title");
        shareContent = getIntent().getStringExtra("content");
        shareImgUrl = getIntent().getStringExtra("imgUrl");
        sharePath = getIntent().getStringExtra("path");
        // Only a non-empty extra is decrypted. Otherwise smallUserName stays null, which later
        // makes the WeChat button fall back to a plain web or image share.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("smallUserName"))){
            smallUserName = AesCipher.decrypt(getIntent().getStringExtra("smallUserName"),ApiConstants.CIPHER_KEY);
        }

        smallPath = getIntent().getStringExtra("smallPath");
        scene = getIntent().getStringExtra("scene");
        // getStringExtra returns null when the extra is absent, so no decode is attempted then.
        if(null != sharePath){
            thumbBitmap = BitmapFactory.decodeFile(sharePath);
        }

        // Defaults to 0, so a caller that omits "type" gets a link share; the row setup below
        // depends on it being read first.
        shareType = getIntent().getIntExtra("type",0);
        initShareViews();

        // Every share result, success or not, closes the screen, and the message is not shown.
        shareHelper.setListener(new ShareHelper.ShareListener() {
            @Override
            public void onShareResult(boolean isOk, SHARE_MEDIA platform, String message) {
                exitWithAnimation();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }

    private void bindClick(final View view){
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                switch (view.getId()){
                    // The backdrop and the cancel button both just close the sheet.
                    case R.id.share_pop_ly:
                    case R.id.share_cancle:
                        exitWithAnimation();
                        break;
                    case R.id.share_copy_url:
                        // Copies only in link mode; in image mode the row is hidden by
                        // initShareViews.
                        if(ShareActivity.this.shareType == 0){
                            shareHelper.copyShareUrl(shareUrl);
                            exitWithAnimation();
                        }
                        break;
                    case R.id.share_wx_circle:
                        // A type other than 0 or 1 matches neither branch in any share case, so
                        // the tap does nothing.
                        if(ShareActivity.this.shareType == 0){
                            shareHelper.shareWebToWeixinCircle(shareUrl,
                                    shareTitle,
                                    shareImgUrl,
                                    shareContent);
                        }else if(1 == ShareActivity.this.shareType){
                            // Image shares receive the url and title joined with an underscore as
                            // their first argument, and thumbBitmap as the picture.
                            shareHelper.shareImageToWeixinCircle(shareUrl+"_"+shareTitle,shareTitle,thumbBitmap);
                        }
                        break;
                    case R.id.share_wx:
                        if(ShareActivity.this.shareType == 0){
                            // WeChat is the only target that can send a mini program, and it does
                            // so when both smallUserName and smallPath are non-empty. For example,
                            // an image share with both set still calls shareMiniProgram with
                            // shareImgUrl rather than thumbBitmap.
                            if(TextUtils.isEmpty(smallUserName) || TextUtils.isEmpty(smallPath)){
                                shareHelper.shareWebToWeixin(shareUrl,
                                        shareTitle,
                                        shareImgUrl,
                                        shareContent);
                            }else{
                                shareHelper.shareMiniProgram(shareUrl,
                                        shareTitle,
                                        shareImgUrl,
                                        shareContent,
                                        smallUserName,
                                        smallPath,
                                        scene);
                            }

                        }else if(1 == ShareActivity.this.shareType){

                            if(TextUtils.isEmpty(smallUserName) || TextUtils.isEmpty(smallPath)){
                                shareHelper.shareImageToWeixin(shareUrl+"_"+shareTitle,shareTitle,thumbBitmap);
                            }else{
                                shareHelper.shareMiniProgram(shareUrl,
                                        shareTitle,
                                        shareImgUrl,
                                        shareContent,
                                        smallUserName,
                                        smallPath,
                                        scene);
                            }


                        }

                        break;
                    case R.id.share_qq:
                        if(ShareActivity.this.shareType == 0){
                            shareHelper.shareWebToQq(shareUrl,
                                    shareTitle,
                                    shareImgUrl,
                                    shareContent);
                        }else if(1 == ShareActivity.this.shareType){
                            shareHelper.shareImageToQq(shareUrl+"_"+shareTitle,shareTitle,thumbBitmap);
                        }
                        break;
                    case R.id.share_qzone:
                        if(ShareActivity.this.shareType == 0){
                            shareHelper.shareWebToQzone(shareUrl,
                                    shareTitle,
                                    shareImgUrl,
                                    shareContent);
                        }else if(1 == ShareActivity.this.shareType){
                            shareHelper.shareImageToQzone(shareUrl+"_"+shareTitle,shareTitle,thumbBitmap);
                        }
                        break;
                }
            }
        });
    }
}
