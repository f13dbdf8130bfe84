/*
 * Receives WeChat Open SDK callbacks for this package. onCreate builds an IWXAPI and passes it the
 * launching intent, onNewIntent passes later intents to the same instance, and the SDK calls onReq
 * or onResp on this activity. On success, toWeb reports a tracking string through AppService
 * before anything else. Every response is then broadcast with its raw code and text, shown as a
 * toast, and followed by finish.
 */
package com.lanratix.shouxinteacher.ischool.wxapi;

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
        // The only place api is assigned, so onNewIntent depends on onCreate having run first.
        api = WXAPIFactory.createWXAPI(this, appid, false);
        // The SDK parses this intent and, with this as the handler, calls onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent replaces the stored intent so getIntent reflects this latest delivery.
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

        // ERR_OK shows the success text and calls toWeb; other unlisted codes go to the default,
        // e.g. errCode 7 with errStr null becomes 未知错误：7, null.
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
        // Sent for every outcome, so WebView listeners receive failures as well as success.
        BroadcastUtil.sendBroadcast(intent);


        ToastyUtil.showInfo(msg);
        // The activity closes as soon as the response has been relayed.
        finish();
    }

    /**
     * Reached only from the ERR_OK branch. It reads the tracking string through the application
     * context, which outlives this finishing activity; a null result skips reporting, and any
     * other value is passed to behaviorTrackAsync with 0L, "" and null.
     */
    private void toWeb() {
        String behaviourString = WXShareUtil.getBehaviourString(this.getApplicationContext());
        if (behaviourString != null) {
            AppService.getInstance().behaviorTrackAsync(behaviourString, 0L, "", null);
        }
    }
}
