/*
 * Handles WeChat Open SDK callbacks for this package. onCreate creates an IWXAPI and passes it the
 * launching intent, onNewIntent passes later intents to the same instance, and the SDK dispatches
 * the parsed request or response to onReq or onResp. onResp picks a user message from the result
 * code, broadcasts the raw code and text for any WebView page awaiting them, shows the message and
 * finishes, so one launch handles one response.
 */
package com.solsano.teacher;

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
        // api is assigned only here; onNewIntent depends on this having run first for the same
        // instance.
        api = WXAPIFactory.createWXAPI(this, appid, false);
        // Passing this as the event handler is what makes the SDK call onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Without setIntent, getIntent would keep returning the intent that originally started the
        // activity.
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

        // Three known codes use string resources; anything else uses the default, e.g. errCode 7
        // with errStr null gives 未知错误：7, null.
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
        // Sent for every code including failures, carrying errCode and errStr unchanged, so
        // receivers decide what each code means.
        BroadcastUtil.sendBroadcast(intent);

        ToastyUtil.showInfo(msg);
        // The activity ends right after relaying the result; no further state is kept.
        finish();
    }

    private void toWeb() {
        String behaviourString = WXShareUtil.getBehaviourString(this.getApplicationContext());
        if (behaviourString != null) {
            AppService.getInstance().behaviorTrackAsync(behaviourString, 0L, "", null);
        }
    }
}
