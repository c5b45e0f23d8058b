/*
 * Drives three payment tasks end to end under Robolectric against a local PaymentServer, whose
 * address is set in the shared config first. It pays a WeChat app order, a WeChat QR order and an
 * Alipay order, and prints each callback. Each order carries its channel's own payUrl form: order
 * JSON, a Base64 PNG and an order string. The later waits count entries in results, expecting two
 * once the QR dialog is closed and three after Alipay, so the three payments must run in this
 * order.
 */
package com.tapsdk.payment;

import static com.tapsdk.payment.Async.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.util.Base64;

import com.tapsdk.payment.base.IPayTask;
import com.tapsdk.payment.entities.CreateOrderResult;
import com.tapsdk.payment.impl.alipay.AlipayTaskActivity;
import com.tapsdk.payment.impl.alipay.AlipayTaskImpl;
import com.tapsdk.payment.impl.wechat.WechatPayTaskImpl;
import com.tapsdk.payment.impl.wechat.WechatQrCodePayTaskImpl;
import com.tapsdk.payment.server.PaymentServer;
import com.tds.common.TapCommon;
import com.tds.common.TapConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Example: an app paying with the three tasks, under Robolectric, against the payment server
 * stand-in. It does the caller's part and prints each callback.
 * Run: mvn -q test -Dtest=PaymentExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample {

    /**
     * Holds the message of every callback in arrival order; the waits below use its size to tell
     * that a payment has ended.
     */
    private final List<String> results = new ArrayList<>();

    @Test
    public void run() throws Exception {
        PaymentServer server = new PaymentServer();
        // The address must be set before any payment starts, so that anything reading TapCommon's
        // config reaches this server.
        TapCommon.setTapConfig(new TapConfig(server.url()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CreateOrderResult wechatOrder = order("wx-1", "{\"app_id\":\"wx0123456789\",\"partner_id\":\"1900000109\","
                + "\"prepay_id\":\"wx201410272009395522657a690389285100\",\"package_value\":\"Sign=WXPay\","
                + "\"nonce_str\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1412000000\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}");
        pay("WeChat app pay", new WechatPayTaskImpl(activity), wechatOrder);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 64 by 64 PNG, Base64-encoded below, fills payUrl in the form QR pay takes.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        pay("WeChat QR pay", new WechatQrCodePayTaskImpl(activity),
                order("qr-1", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)));
        System.out.println("  the QR dialog polls the server, which says unpaid; after 6 s the user closes it");
        // The condition is never true, so this runs the main looper for the full 6000 ms while the
        // dialog's polls get unpaid answers.
        await(() -> false, 6000);
        // The dialog is found by the tag it was added under; a click on its close button is the
        // user's cancel.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("AppPayQrCodeDialogFragment");
        dialog.getView().findViewById(R.id.iv_close).performClick();
        await(() -> results.size() == 2, 1000);

        pay("Alipay", new AlipayTaskImpl(activity), order("ali-1", "app_id=2021000000000000&method=alipay.trade.app.pay&sign=abc"));
        // The Alipay task only starts AlipayTaskActivity, and Robolectric records the intent
        // without creating the activity, so the example builds it from that intent to run the
        // payment.
        Robolectric.buildActivity(AlipayTaskActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Waits up to 10 s for the third callback, which comes from the Alipay activity.
        await(() -> results.size() == 3, 10_000);
        server.stop();
    }

    /**
     * Sets only orderId and payUrl; userIsTester keeps its default of false.
     */
    private static CreateOrderResult order(String orderId, String payUrl) {
        CreateOrderResult order = new CreateOrderResult();
        order.orderId = orderId;
        order.payUrl = payUrl;
        return order;
    }

    /**
     * The callback stores only the message; the result code is printed but not kept.
     */
    private void pay(String name, IPayTask task, CreateOrderResult order) {
        System.out.println(name + " (" + task.getPayChannelType() + "), order " + order.orderId + ":");
        task.startPay(order, (resultCode, message) -> {
            results.add(message);
            System.out.println("  callback: " + resultCode + " \"" + message + "\"");
        });
    }
}
