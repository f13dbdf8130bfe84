/*
 * Receives WeChat Open SDK callbacks for this package. onCreate builds an IWXAPI and hands it the
 * launching intent, onNewIntent does the same for later intents, and the SDK then calls back onReq
 * or onResp on this activity. onResp turns the result code into a toast, broadcasts the raw code
 * and text to any waiting WebView page, and then closes the activity, so each launch relays one
 * response.
 */
package com.solsano.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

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
        // The api field is created only here, and onNewIntent reuses it, so it relies on onCreate
        // having already run for this instance.
        api = WXAPIFactory.createWXAPI(this, appid, false);
        // Passing this as the handler routes whatever the SDK parses from the intent to onReq or
        // onResp below.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // first started the activity.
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

        // Success, cancel and denial map to string resources; any other code falls to the default,
        // e.g. errCode 7 with a null errStr formats as 未知错误：7, null.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                msg = ResourceHelper.getString(R.string.errcode_success);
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
        // The broadcast goes out for every result code, not just success, so listeners must check
        // errCode themselves.
        BroadcastUtil.sendBroadcast(intent);

        ToastyUtil.showInfo(msg);
        // finish comes last, after the toast and broadcast are issued; nothing else keeps this
        // activity open.
        finish();
    }

    private void toWeb() {
        String behaviourString = WXShareUtil.getBehaviourString(this.getApplicationContext());
        if (behaviourString != null) {
            AppService.getInstance().behaviorTrackAsync(behaviourString, 0L, "", null);
        }
    }
}
