package com.oblelin.parking.wxapi;

import com.oblelin.parking.common.PayHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.simple.eventbus.EventBus;

/**
 * WeChat returns here after a payment PayHelper started (with PayHelper.appId). The result code
 * (0 paid, -1 failed, -2 cancelled) is posted under the tag "weChatPayResult"; the screen has no
 * view and closes at once.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    protected String appId() {
        return PayHelper.appId;
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(resp.errCode, "weChatPayResult");
        }
        finish();
    }
}
