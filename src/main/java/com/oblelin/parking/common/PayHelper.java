/*
 * Starts an app payment through either the Alipay SDK or the WeChat SDK, chosen by a payType
 * string, and turns the Alipay outcome into a success callback or a failure toast. The Alipay path
 * is asynchronous. payV2 runs on an RxJava io thread, and its result map is posted on the EventBus
 * under the tag aliPayResult. A subscriber must pass that map to handleAlipayResult, which
 * switches to the UI thread. The WeChat path only sends the request, and the app id it used stays
 * in the static appId.
 */
package com.oblelin.parking.common;

import org.simple.eventbus.EventBus;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.oblelin.parking.bean.AlipayLocalResultBean;
import com.oblelin.parking.bean.PayBackBean;
import com.oblelin.parking.bean.WeChatPayInfoBean;
import com.oblelin.parking.util.JsonUtils;
import com.oblelin.parking.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.annotations.NonNull;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.Map;

public class PayHelper {
    private Activity activity;
    private PayCallback callback;
    public static String appId;
    public PayHelper(Activity activity, PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public interface PayCallback {
        void onPaySuccess();
    }

    /**
     * Any payType other than ALI_APP or WX_APP does nothing. So does WeChat credential JSON that
     * parses to null.
     */
    public void pay(String payType, PayBackBean payInfo) {
        if (TextUtils.equals("ALI_APP", payType)) {
            this.payWithAlipay(payInfo.getPayCredential().getAliPayResInfo());
        } else if (TextUtils.equals("WX_APP", payType)) {
            WeChatPayInfoBean bean = JsonUtils.fromJson(payInfo.getPayCredential().getWxPayCredentialInfo(),
                    WeChatPayInfoBean.class);
            if (bean != null) {
                this.payWithWechat(bean);
            }
        }
    }

    private void payWithAlipay(String payInfo) {
        // Emits the order string once on an io thread, so the blocking payV2 call inside map runs
        // off the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
                e.onNext(payInfo);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<String, Map<String, String>>() {
            @Override
            public Map<String, String> apply(@NonNull String s) throws Exception {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);
                return result;
            }
        }).subscribe(new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> stringStringMap) throws Exception {
                // Posted from the background thread that ran payV2; nothing here switches threads
                // before the post.
                EventBus.getDefault().post(stringStringMap, "aliPayResult");
            }
        });
    }

    private void payWithWechat(WeChatPayInfoBean bean) {
        // Overwritten on every WeChat payment, so it always holds the app id of the most recent
        // request.
        appId = bean.getAppid();
        // The API is created and registered with the app id from the payment credential each time
        // a WeChat payment starts.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, bean.getAppid());
        api.registerApp(bean.getAppid());
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = bean.getPackageX();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.sign = bean.getSign();
        api.sendReq(req);
    }

    /**
     * Takes the map posted under aliPayResult. Only a resultStatus of exactly 9000 counts as
     * success. Any other value, null included, shows the failure toast and logs the result object.
     * Both branches run on the UI thread, so this may be called from any thread.
     */
    public void handleAlipayResult(Map<String, String> result) {
        final AlipayLocalResultBean resultObj = new AlipayLocalResultBean(result);
        String resultInfo = resultObj.getResult();
        String resultStatus = resultObj.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onPaySuccess();
                }
            });
        } else {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(activity,"支付失败");
                    Log.i("PayHelper",resultObj.toString());
                }
            });
        }
    }
}
