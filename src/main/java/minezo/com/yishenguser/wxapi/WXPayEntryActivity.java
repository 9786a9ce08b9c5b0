/*
 * Receives the WeChat SDK's result intent, which handleIntent dispatches to onReq or onResp using
 * Constant.APP_ID. A pay response of any outcome posts MessageEvent "wx_pay_end" on the default
 * EventBus and closes the screen. Other response types leave the screen open.
 */
package minezo.com.yishenguser.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import minezo.com.yishenguser.bens.MessageEvent;
import minezo.com.yishenguser.utils.Constant;

/**
 * 微信支付结果的回调页面，收到支付结果后通知 H5 页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Success, failure and cancel all post the same message; the response's errCode is not
            // passed on.
            EventBus.getDefault().post(new MessageEvent("wx_pay_end"));
            finish();
        }
    }
}
