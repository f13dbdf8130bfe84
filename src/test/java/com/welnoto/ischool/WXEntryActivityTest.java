/*
 * Checks each entry activity in ACTIVITIES against share results that WeChatStandIn delivers
 * through the Open SDK channel. Each test sends a response, takes the intent that the send started
 * from the shadow application and builds the activity from it. It then checks the latest toast,
 * the last broadcast, whether the activity finishes, and which tracking forms reach
 * BackendStandIn. Each test gets a fresh BackendStandIn on api_base_url's host and port, closed
 * afterwards, so uploads from one test never land in another's queue.
 */
package com.welnoto.ischool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static example.ShareExample.ACTIVITIES;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.solsano.parent.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubs.BackendStandIn;
import stubs.WeChatStandIn;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static final String SHARE_RESULT = "com.welnoto.ischool.webview.ShouxinerWebView.wxshare_result";

    private Application app;
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Listens where AppService posts, so uploads from the activities land in this queue.
        backend = new BackendStandIn(app.getString(R.string.api_base_url));
    }

    @After
    public void tearDown() {
        // Stops the server so the next test can bind the same port again.
        backend.close();
    }

    private static SendMessageToWX.Resp resp(int errCode, String errStr) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        return resp;
    }

    /** The intent that WeChat's response started, as Android hands it on. */
    private Intent sent(Class<? extends Activity> activity, SendMessageToWX.Resp resp) {
        // Fails early if the SDK refused to send, rather than launching with a null intent.
        assertTrue(WeChatStandIn.sendResp(app, activity, resp));
        // Consumes the queued intent, so each call returns the one just started.
        return shadowOf(app).getNextStartedActivity();
    }

    private ActivityController<? extends Activity> launch(Class<? extends Activity> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup();
    }

    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    private void assertRelayed(String toast, int errCode, String errStr) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Only the newest broadcast is checked, so earlier ones from the same loop don't
        // interfere; if there is none, get(-1) throws.
        Intent broadcast = broadcasts().get(broadcasts().size() - 1);
        assertEquals(SHARE_RESULT, broadcast.getAction());
        // Using MIN_VALUE as the default makes a missing extra fail instead of matching a real
        // code such as 0.
        assertEquals(errCode, broadcast.getIntExtra("errCode", Integer.MIN_VALUE));
        assertEquals(errStr, broadcast.getStringExtra("errStr"));
    }

    private void storeBehaviour(String behaviour) {
        // Uses the same file and key that WXShareUtil reads; commit writes before the launch that
        // follows.
        app.getSharedPreferences("wx_share", Context.MODE_PRIVATE).edit().putString("behaviour", behaviour).commit();
    }

    @Test
    public void successIsToastedBroadcastAndFinishedByEachActivity() {
        for (Class<? extends Activity> activity : ACTIVITIES) {
            // Each activity should toast the success text, broadcast the code and errStr
            // unchanged, and finish.
            Activity started = launch(activity, sent(activity, resp(BaseResp.ErrCode.ERR_OK, "ok"))).get();
            assertRelayed(app.getString(R.string.errcode_success), BaseResp.ErrCode.ERR_OK, "ok");
            assertTrue(activity.getName(), started.isFinishing());
        }
    }

    @Test
    public void cancelDenialAndOtherCodesToastTheirOwnTexts() {
        for (Class<? extends Activity> activity : ACTIVITIES) {
            launch(activity, sent(activity, resp(BaseResp.ErrCode.ERR_USER_CANCEL, null)));
            assertRelayed(app.getString(R.string.errcode_cancel), BaseResp.ErrCode.ERR_USER_CANCEL, null);
            launch(activity, sent(activity, resp(BaseResp.ErrCode.ERR_AUTH_DENIED, null)));
            assertRelayed(app.getString(R.string.errcode_deny), BaseResp.ErrCode.ERR_AUTH_DENIED, null);
            // 7 is outside the handled codes, so the fallback text joins the code and errStr:
            // 未知错误：7, x.
            launch(activity, sent(activity, resp(7, "x")));
            assertRelayed("未知错误：7, x", 7, "x");
        }
    }

    @Test
    public void aSecondResponseReachesTheOpenActivity() {
        for (Class<? extends Activity> activity : ACTIVITIES) {
            ActivityController<? extends Activity> controller =
                    launch(activity, sent(activity, resp(BaseResp.ErrCode.ERR_OK, "")));
            // newIntent hands a second response to the already set-up activity, which must relay
            // it too.
            controller.newIntent(sent(activity, resp(BaseResp.ErrCode.ERR_USER_CANCEL, "again")));
            assertRelayed(app.getString(R.string.errcode_cancel), BaseResp.ErrCode.ERR_USER_CANCEL, "again");
        }
    }

    @Test
    public void requestsAndIntentsWithoutTheTokenAreNotRelayed() {
        for (Class<? extends Activity> activity : ACTIVITIES) {
            ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
            req.message = new WXMediaMessage();
            // This is a request rather than a response, and launching with it must toast and
            // broadcast nothing.
            assertTrue(WeChatStandIn.sendReq(app, activity, req));
            launch(activity, shadowOf(app).getNextStartedActivity());

            Intent forged = sent(activity, resp(BaseResp.ErrCode.ERR_OK, "ok"));
            // Without the token extra, handleIntent rejects the intent even though its response is
            // a success.
            forged.removeExtra(ConstantsAPI.Token.WX_TOKEN_KEY);
            launch(activity, forged);
        }
        // Checked once after all twelve launches: none of them may leave a toast or a broadcast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void successReportsTheStoredBehaviourStringToTheBackend() throws Exception {
        storeBehaviour("share:42");
        for (Class<? extends Activity> activity : ACTIVITIES) {
            launch(activity, sent(activity, resp(BaseResp.ErrCode.ERR_OK, "")));
            // Waits up to 5 s because the upload runs on its own thread; a timeout gives null and
            // the next line throws.
            Map<String, String> form = backend.next(5000);
            assertEquals(activity.getName(), "share:42", form.get("behaviour"));
            // duration is sent as 0 and extra as empty; BackendStandIn decodes extra= to an empty
            // string.
            assertEquals("0", form.get("duration"));
            assertEquals("", form.get("extra"));
        }
    }

    @Test
    public void nothingIsReportedWithoutAStoredStringOrOnCancel() throws Exception {
        for (Class<? extends Activity> activity : ACTIVITIES) {
            // No string is stored yet, so these successes must upload nothing.
            launch(activity, sent(activity, resp(BaseResp.ErrCode.ERR_OK, "")));
        }
        storeBehaviour("share:42");
        for (Class<? extends Activity> activity : ACTIVITIES) {
            launch(activity, sent(activity, resp(BaseResp.ErrCode.ERR_USER_CANCEL, "")));
        }
        // One poll of up to a second checks that none of the twelve launches queued a form.
        assertNull(backend.next(1000));
    }
}
