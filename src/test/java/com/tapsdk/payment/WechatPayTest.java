/*
 * Robolectric tests of WechatPayTaskImpl.startPay, which gets its order as JSON in payUrl,
 * checking what the task reports into results. WXApiHelper is a singleton whose private wxApi
 * field is swapped by reflection: null before every test, or a Proxy that acts as an installed
 * WeChat app, records its calls in calls and answers sendReq with sendAccepted. The second test
 * then feeds PayResp answers through WXPayEntryActivity.onResp and checks that each one reaches
 * the pending task, and that the refresh broadcast reaches the api.
 */
package com.tapsdk.payment;

import static com.tapsdk.payment.Async.idle;
import static com.tapsdk.payment.Async.into;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.tapsdk.payment.entities.CreateOrderResult;
import com.tapsdk.payment.impl.wechat.WXPayEntryActivity;
import com.tapsdk.payment.impl.wechat.WechatPayTaskImpl;
import com.tapsdk.payment.utils.WXApiHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WechatPayTest {

    private final List<String> results = new ArrayList<>();
    private final List<Object> calls = new ArrayList<>();
    private boolean sendAccepted;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper singleton outlives each test instance, so its api is cleared here, or one
        // test's proxy would leak into the next.
        useApi(null);
    }

    /**
     * Writes the private field by reflection; renaming wxApi makes this throw
     * NoSuchFieldException.
     */
    private static void useApi(IWXAPI api) throws Exception {
        Field field = WXApiHelper.class.getDeclaredField("wxApi");
        field.setAccessible(true);
        field.set(WXApiHelper.getInstance(), api);
    }

    /**
     * A WeChat api as if the WeChat app were installed, noting what it is asked.
     */
    private IWXAPI installedWeChat() {
        // isWXAppInstalled answers true and is not recorded. Any other call records its first
        // argument, or the method name when it has none. sendReq returns sendAccepted and every
        // other method returns false.
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("isWXAppInstalled")) {
                        return true;
                    }
                    calls.add(args == null ? method.getName() : args[0]);
                    return method.getName().equals("sendReq") ? sendAccepted : false;
                });
    }

    /**
     * The task reads the order JSON from payUrl; idle() runs before returning so the assertions
     * see what the task reported.
     */
    private void pay(String orderJson) {
        CreateOrderResult order = new CreateOrderResult();
        order.payUrl = orderJson;
        new WechatPayTaskImpl(activity).startPay(order, into(results));
        idle();
    }

    /**
     * Only app_id varies; the other field values are the ones the assertion on the joined PayReq
     * fields expects.
     */
    private static String order(String appId) {
        return "{\"app_id\":\"" + appId + "\",\"partner_id\":\"p\",\"prepay_id\":\"wx1\","
                + "\"package_value\":\"Sign=WXPay\",\"nonce_str\":\"n\",\"timestamp\":\"17\",\"sign\":\"s\"}";
    }

    @Test
    public void appPaySendsTheOrderAsAPayRequest() throws Exception {
        // "{}" and unparsable text both come out as an empty AppID; with no api installed, a full
        // order gives "not installed".
        pay("{}");
        pay("not json");
        pay(order("wxA"));
        pay(order("wxB"));
        assertEquals(List.of("1 Wechat Pay AppID is empty", "1 Wechat Pay AppID is empty",
                "1 WeChat app not installed", "1 WeChat app not installed"), results);
        // After wxA and then wxB the helper still holds wxA, so the first app id given is the one
        // kept.
        assertEquals("wxA", WXApiHelper.getInstance().wxAppId);

        useApi(installedWeChat());
        pay(order("wxA"));
        assertEquals("1 WeChat Pay send request return false", results.get(4));

        sendAccepted = true;
        pay(order("wxA"));
        // An accepted send reports nothing yet, so results stays at five while the task waits for
        // WeChat's answer.
        assertEquals(5, results.size());
        // Both proxied pays sent order("wxA"), so the PayReq read from calls carries that order's
        // fields.
        PayReq req = (PayReq) calls.get(1);
        assertEquals("wxA p wx1 Sign=WXPay n 17 s", String.join(" ", req.appId, req.partnerId,
                req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign));
    }

    @Test
    public void weChatsAnswerReachesTheWaitingTask() throws Exception {
        useApi(installedWeChat());
        WXApiHelper.getInstance().wxAppId = "wxA";
        sendAccepted = true;
        // Traced: 0 gives "0 " with an empty message, -2 gives "2 user cancel" and drops errStr,
        // and -1 gives "1 " followed by errStr.
        for (int errCode : new int[]{0, -2, -1}) {
            pay(order("wxA"));
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            resp.errStr = "from WeChat";
            // Each answer goes through a fresh entry activity, and it must still reach the task
            // that pay started.
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            entry.onResp(resp);
            idle();
        }
        assertEquals(List.of("0 ", "2 user cancel", "1 from WeChat"), results);

        // calls is cleared so that the last entry read below can only come from the broadcast.
        calls.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        idle();
        assertEquals("wxA", calls.get(calls.size() - 1));
    }
}
