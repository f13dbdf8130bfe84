/*
 * Drives one WeChat share result, taken from system properties, through each activity in
 * ACTIVITIES and prints what the app did with it. For each activity it builds a
 * SendMessageToWX.Resp and has WeChatStandIn deliver it. It then builds the activity from the
 * intent that the delivery started. Finally it prints the latest toast, the last broadcast,
 * isFinishing and the next form BackendStandIn received. One backend listener serves the whole
 * loop and is closed after it.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.solsano.parent.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.BackendStandIn;
import stubs.WeChatStandIn;

/**
 * The start: WeChat's stand-in returns one share result, -DerrCode and -DerrStr, to each of the six
 * activities under Robolectric; -Dbehaviour stores a tracking string first, as the app does when a
 * share begins. Prints the toast, the broadcast, whether the activity finished and what the
 * backend's stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {

    /** The six apps' WeChat entry activities, as the manifest declares them. */
    public static final List<Class<? extends Activity>> ACTIVITIES = Arrays.asList(
            com.solsano.parent.WXEntryActivity.class,
            com.solsano.teacher.WXEntryActivity.class,
            com.lanratix.shouxinparent.ischool.wxapi.WXEntryActivity.class,
            com.lanratix.shouxinteacher.ischool.wxapi.WXEntryActivity.class,
            com.lanratix.shouxinmaster.ischool.wxapi.WXEntryActivity.class,
            com.welnoto.ischoolteacher.wxapi.WXEntryActivity.class);

    @Test
    public void run() throws Exception {
        // A missing errCode defaults to 0, and a non-numeric value makes parseInt throw before
        // anything runs.
        int errCode = Integer.parseInt(System.getProperty("errCode", "0"));
        String errStr = System.getProperty("errStr");
        String behaviour = System.getProperty("behaviour");

        Application app = RuntimeEnvironment.getApplication();
        // Without -Dbehaviour nothing is written, so the activities find no stored string in
        // wx_share.
        if (behaviour != null) {
            app.getSharedPreferences("wx_share", Context.MODE_PRIVATE).edit().putString("behaviour", behaviour).commit();
        }
        try (BackendStandIn backend = new BackendStandIn(app.getString(R.string.api_base_url))) {
            for (Class<? extends Activity> activity : ACTIVITIES) {
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.errCode = errCode;
                resp.errStr = errStr;
                WeChatStandIn.sendResp(app, activity, resp);
                // getNextStartedActivity takes the intent that sendResp started, and setup runs
                // the activity through creation and resume with it.
                Activity started = Robolectric.buildActivity(activity, shadowOf(app).getNextStartedActivity())
                        .setup().get();
                List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
                // Only the newest broadcast is printed; if there is none, get(-1) throws and the
                // run stops.
                Intent broadcast = broadcasts.get(broadcasts.size() - 1);
                System.out.println(activity.getName());
                System.out.println("  toast:     " + ShadowToast.getTextOfLatestToast());
                System.out.println("  broadcast: " + broadcast.getAction() + " errCode="
                        + broadcast.getIntExtra("errCode", 0) + " errStr=" + broadcast.getStringExtra("errStr"));
                System.out.println("  finished:  " + started.isFinishing());
                // Waits up to 500 ms because any upload happens on another thread; null means no
                // form arrived in time.
                Map<String, String> received = backend.next(500);
                System.out.println("  backend:   " + (received == null ? "nothing received" : received));
            }
        }
    }
}
