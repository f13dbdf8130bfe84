/*
 * Relays WeChat Open SDK callbacks for this package. onCreate creates an IWXAPI and hands it the
 * launching intent, onNewIntent hands later intents to that same instance, and the SDK dispatches
 * to onReq or onResp. A successful response first calls toWeb, which reports a tracking string
 * through AppService. Every response is then broadcast with its raw code and text, shown as a
 * toast, and ends the activity.
 */
package com.lanratix.shouxinparent.ischool.wxapi;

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
        // Created only in onCreate; onNewIntent uses this same instance and assumes it is already
        // set.
        api = WXAPIFactory.createWXAPI(this, appid, false);
        // Passing this as the handler makes the SDK call back onReq or onResp here.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Updating the stored intent means later getIntent calls see this delivery rather than the
        // first one.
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

        // Only ERR_OK calls toWeb. Unlisted codes use the default, e.g. errCode 7 with a null
        // errStr yields 未知错误：7, null.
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
        // The broadcast is sent whatever the outcome, with errCode and errStr passed through
        // unchanged.
        BroadcastUtil.sendBroadcast(intent);

        ToastyUtil.showInfo(msg);
        // Ends the activity after the toast and broadcast are issued.
        finish();
    }

    /**
     * Called only on success. The application context is used because this activity finishes
     * immediately afterwards; when getBehaviourString returns null the report is skipped,
     * otherwise the string goes to behaviorTrackAsync with 0L, an empty string and null as the
     * other arguments.
     */
    private void toWeb() {
        String behaviourString = WXShareUtil.getBehaviourString(this.getApplicationContext());
        if (behaviourString != null) {
            AppService.getInstance().behaviorTrackAsync(behaviourString, 0L, "", null);
        }
    }
}
