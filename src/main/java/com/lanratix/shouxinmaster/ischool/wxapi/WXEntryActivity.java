/*
 * Relays WeChat Open SDK callbacks for this package. onCreate builds an IWXAPI and passes it the
 * launching intent, onNewIntent passes later intents to the same instance, and the SDK calls onReq
 * or onResp here. On a successful response, toWeb first reports a tracking string through
 * AppService. For every response, onResp then broadcasts the raw code and text, shows a toast and
 * finishes the activity.
 */
package com.lanratix.shouxinmaster.ischool.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.solsano.parent.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welnoto.ischool.api.AppService;
import com.welnoto.ischool.util.BroadcastUtil;
import com.welnoto.ischool.util.ResourceHelper;
import com.welnoto.ischool.util.ToastyUtil;
import com.welnoto.ischool.util.WXShareUtil;

/**
 * 作用：微信回调Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    private String appid;
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Transparent);

        appid = "xxx";
        // api is created only here and reused by onNewIntent, which therefore needs onCreate to
        // have run first.
        api = WXAPIFactory.createWXAPI(this, appid, false);
        // The handler argument routes the parsed request or response to onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent keeps getIntent in step with the newest intent delivered to this instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * 微信发来的请求，此处不处理
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Api响应结果
     */
    @Override
    public void onResp(BaseResp resp) {
        String msg;

        // Success also triggers toWeb; cancel and denial only pick a message. The default covers
        // every other code, e.g. errCode 7 with errStr null shows 未知错误：7, null.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                msg = ResourceHelper.getString(R.string.errcode_success);
                //对后台统计参数进行处理
                toWeb();

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                msg = ResourceHelper.getString(R.string.errcode_cancel);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                msg = ResourceHelper.getString(R.string.errcode_deny);
                break;
            default:
                msg = String.format("未知错误：%s, %s", resp.errCode, resp.errStr);
                break;
        }


        //发送消息通知，可能有WebView页面里有微信相关的回调函数在等待，将消息带给它
        Intent intent = new Intent("com.welnoto.ischool.webview.ShouxinerWebView.wxshare_result");
        intent.putExtra("errCode", resp.errCode);
        intent.putExtra("errStr", resp.errStr);
        // Broadcast for all codes, so a receiver sees failures too and must test errCode.
        BroadcastUtil.sendBroadcast(intent);

        ToastyUtil.showInfo(msg);
        // finish closes the activity once the message and broadcast are out.
        finish();
    }

    /**
     * Runs only on ERR_OK. It reads the tracking string with the application context, which stays
     * valid after this activity finishes; a null string means nothing is sent, otherwise it is
     * passed to behaviorTrackAsync with the fixed remaining arguments shown.
     */
    private void toWeb() {
        String behaviourString = WXShareUtil.getBehaviourString(this.getApplicationContext());

        if (behaviourString != null) {
            AppService.getInstance().behaviorTrackAsync(behaviourString, 0L, "", null);
        }
    }
}
