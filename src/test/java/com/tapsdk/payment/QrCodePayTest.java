/*
 * Tests WeChat QR payment against a local PaymentServer that answers whatever status a test sets
 * for each order. pay starts WechatQrCodePayTaskImpl with a blank PNG and returns the dialog it
 * showed, found by tag. The tests cover polling until paid, a final status, closing the dialog, an
 * empty order id, an answer that arrives after the screen is destroyed, and OrderModel's error
 * path. setUp points TapCommon at each test's own server, and tearDown stops it.
 */
package com.tapsdk.payment;

import static com.tapsdk.payment.Async.await;
import static com.tapsdk.payment.Async.idle;
import static com.tapsdk.payment.Async.into;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import com.tapsdk.payment.base.OrderStatus;
import com.tapsdk.payment.entities.CreateOrderResult;
import com.tapsdk.payment.impl.wechat.WechatQrCodePayTaskImpl;
import com.tapsdk.payment.model.OrderModel;
import com.tapsdk.payment.server.PaymentServer;
import com.tds.common.TapCommon;
import com.tds.common.TapConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class QrCodePayTest {

    /**
     * The payment server stand-in, answering the statuses that a test gives it.
     */
    private static class Server extends PaymentServer {
        /**
         * statusOf reads this map while the test writes to it, which is why it is a concurrent
         * map.
         */
        final Map<String, Integer> statuses = new ConcurrentHashMap<>();
        /**
         * Counts status queries, so a test can wait until polling has begun.
         */
        final AtomicInteger queries = new AtomicInteger();

        Server() throws Exception {
        }

        @Override
        protected int statusOf(String orderId) {
            queries.incrementAndGet();
            // An order with no status set reads as UNPAID, so it stays open.
            return statuses.getOrDefault(orderId, UNPAID);
        }
    }

    private final List<String> results = new ArrayList<>();
    private Server server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new Server();
        TapCommon.setTapConfig(new TapConfig(server.url()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DialogFragment pay(String orderId) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        CreateOrderResult order = new CreateOrderResult();
        order.orderId = orderId;
        order.payUrl = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
        new WechatQrCodePayTaskImpl(activity).startPay(order, into(results));
        // idle lets the fragment transaction run, so the dialog is in the fragment manager before
        // it is looked up.
        idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("AppPayQrCodeDialogFragment");
    }

    @Test
    public void dialogShowsTheCodeAndPollsUntilPaid() throws Exception {
        DialogFragment dialog = pay("order-1");
        assertNotNull(((ImageView) dialog.getView().findViewById(R.id.iv_wx_pay_qr_code)).getDrawable());

        // Waits up to 7 s for the first poll, then 500 ms more, to show that unpaid answers alone
        // report nothing.
        await(() -> server.queries.get() > 0, 7000);
        await(() -> false, 500);
        assertEquals(List.of(), results);

        server.statuses.put("order-1", OrderStatus.ORDER_PAID.getCode());
        // Once the status is ORDER_PAID, a later poll ends the payment with code 0 and an empty
        // message.
        assertTrue(await(() -> !results.isEmpty(), 7000));
        assertEquals(List.of("0 "), results);
    }

    @Test
    public void aFinalStatusEndsThePaymentWithItsMessage() throws Exception {
        server.statuses.put("order-2", OrderStatus.ORDER_OVERDUE.getCode());
        pay("order-2");
        assertTrue(await(() -> !results.isEmpty(), 7000));
        // ORDER_OVERDUE is a final status, so the payment ends with code 1 and that status's own
        // message.
        assertEquals(List.of("1 订单已过期"), results);
    }

    @Test
    public void closingOrAnEmptyOrderIdEndsThePayment() throws Exception {
        pay("order-3").getView().findViewById(R.id.iv_close).performClick();
        // idle records the close's cancel result before the second payment starts, keeping the
        // order that the list comparison requires.
        idle();
        pay("");
        assertEquals(List.of("2 user cancel", "1 订单号为空"), results);
    }

    @Test
    public void aQueryAnsweredAfterTheScreenIsGoneIsDropped() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
        server.statuses.put("order-5", OrderStatus.ORDER_PAID.getCode());
        pay("order-5");
        // The answer waits on the main thread, which runs only when the test lets it.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        // The paid answer is still queued when the activity is destroyed, and it must be dropped,
        // leaving no result.
        screen.pause().stop().destroy();
        idle();
        assertEquals(List.of(), results);
    }

    @Test
    public void aFailedQueryReachesOnError() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // No scheduler is set, so the query and its error run on this thread and the error is
        // already in the list when subscribe returns.
        OrderModel.queryOrderInfo(TapCommon.getTapConfig(), "").subscribe(info -> { }, errors::add);
        assertEquals(1, errors.size());
    }
}
