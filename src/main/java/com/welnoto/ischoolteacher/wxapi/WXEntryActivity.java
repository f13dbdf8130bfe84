/*
 * Receives the WeChat SDK's callbacks after a share, shows a message for the result, broadcasts
 * the result code and closes itself. Both onCreate and onNewIntent pass the incoming intent to
 * api.handleIntent, which calls onReq or onResp on this activity. Only a successful response also
 * uploads share tracking data through toWeb.
 */
package com.welnoto.ischoolteacher.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    private String appid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置activity透明
        setTheme(R.style.Transparent);

        appid = "xxx";

        // api must be created here because onNewIntent uses it without a null check; the false
        // argument turns off the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, appid, false);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Keeps getIntent() pointing at the newest intent when the running activity is reused
        // instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq baseReq) {
    }


    /**
     * 发送消息到微信后如何返回结果
     */

    @Override
    public void onResp(BaseResp baseResp) {
        String result = "";
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = ResourceHelper.getString(R.string.errcode_deny);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = ResourceHelper.getString(R.string.errcode_cancel);
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = ResourceHelper.getString(R.string.errcode_success);

                //上传分享的行为追踪数据
                toWeb();
                break;
            default:
                // Any code not matched above lands here, and a null errStr is printed as "null" by
                // String.format.
                result = String.format("未知错误：%s, %s", baseResp.errCode, baseResp.errStr);
                break;
        }


        //通知界面分享结果
        Intent intent = new Intent("com.welnoto.ischool.webview.ShouxinerWebView.wxshare_result");
        // The raw code and text go out for every outcome, so receivers decide for themselves how
        // to react.
        intent.putExtra("errCode", baseResp.errCode);
        intent.putExtra("errStr", baseResp.errStr);
        BroadcastUtil.sendBroadcast(intent);

        ToastyUtil.showInfo(result);
        // Closes the transparent activity after every response, including failures.
        finish();
    }

    private void toWeb() {
        String behaviourString = WXShareUtil.getBehaviourString(getApplicationContext());
        // Tracking is only uploaded when a stored behaviour string exists; a null skips the
        // upload.
        if (null != behaviourString) {
            AppService.getInstance().behaviorTrackAsync(behaviourString, 0L, "", null);
        }
    }

}
