/*
 * Stand-in for the WeChat app, which can't run here: it hands a response or a request to one of
 * this app's activities the way WeChat does, through the Open SDK's own channel
 * (MMessageActV2.send), so that the activity's IWXAPI.handleIntent accepts the intent.
 */
package stubs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class WeChatStandIn {

    private WeChatStandIn() {
    }

    /** Returns a share's result to the activity; false when the SDK refused to send it. */
    public static boolean sendResp(Context context, Class<? extends Activity> activity, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return send(context, activity, bundle);
    }

    /** Sends a request from WeChat to the activity; false when the SDK refused to send it. */
    public static boolean sendReq(Context context, Class<? extends Activity> activity, BaseReq req) {
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        return send(context, activity, bundle);
    }

    private static boolean send(Context context, Class<? extends Activity> activity, Bundle bundle) {
        // handleIntent reads the token from the extras, not from the channel's own token field.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = activity.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        return MMessageActV2.send(context, args);
    }
}
