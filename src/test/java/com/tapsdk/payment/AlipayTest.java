/*
 * Tests AlipayTaskImpl together with AlipayTaskActivity under Robolectric. pay starts a task and
 * captures the intent it launched, and each test creates that activity itself. Results arrive as
 * "code message" strings through Async.into. The tests cover a launch, the mapping of resultStatus
 * to codes, and a cancelled task receiving nothing.
 */
package com.tapsdk.payment;

import static com.tapsdk.payment.Async.await;
import static com.tapsdk.payment.Async.idle;
import static com.tapsdk.payment.Async.into;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tapsdk.payment.base.AbsAppPayTask;
import com.tapsdk.payment.entities.CreateOrderResult;
import com.tapsdk.payment.impl.alipay.AlipayTaskActivity;
import com.tapsdk.payment.impl.alipay.AlipayTaskImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlipayTest {

    /**
     * One list for every task a test starts, so later assertions index into it by arrival order.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Starts the Alipay task for the order and hands back the activity it launched, not yet created.
     */
    private Intent pay(AbsAppPayTask task, String orderString) {
        CreateOrderResult order = new CreateOrderResult();
        order.payUrl = orderString;
        order.userIsTester = true;
        task.startPay(order, into(results));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void alipayAnswersTheWaitingTask() throws Exception {
        Intent started = pay(new AlipayTaskImpl(activity), "app_id=1&biz_content={}&sign=s");
        assertEquals(AlipayTaskActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("extra_appPayUserIsTester", false));

        Robolectric.buildActivity(AlipayTaskActivity.class, started).setup();
        // Waits up to 10 s; the test only requires code 1 with a non-empty message.
        assertTrue(await(() -> !results.isEmpty(), 10_000));
        assertTrue(results.get(0), results.get(0).matches("1 .+"));

        // An empty order string makes the activity report code 1 with a fixed message.
        Robolectric.buildActivity(AlipayTaskActivity.class, pay(new AlipayTaskImpl(activity), "")).setup();
        idle();
        assertEquals("1 made an exception while start Alipay, orderInfoStr is null", results.get(1));
    }

    @Test
    public void resultStatusBecomesTheResult() throws Exception {
        // parsePaymentResult is private, so reflection reaches it to feed chosen answers without a
        // real payment.
        Method parse = AlipayTaskActivity.class.getDeclaredMethod("parsePaymentResult", Map.class);
        parse.setAccessible(true);
        List<Map<String, String>> answers = List.of(Map.of("resultStatus", "9000", "memo", ""),
                Map.of("resultStatus", "6001", "memo", "取消"),
                Map.of("resultStatus", "4000", "memo", "系统异常"),
                Map.of("resultStatus", "6002", "memo", ""));
        for (Map<String, String> answer : answers) {
            pay(new AlipayTaskImpl(activity), "order");
            // An activity that was never set up is enough here; the result reaches the task
            // started just before it.
            parse.invoke(Robolectric.buildActivity(AlipayTaskActivity.class).get(), answer);
            idle();
        }
        // Mapping of each answer: 9000 gives 0 with an empty message, 6001 gives 2 "user cancel"
        // whatever the memo says, 4000 gives 1 with its memo, and 6002 with an empty memo gives 1
        // with the status as its message.
        assertEquals(List.of("0 ", "2 user cancel", "1 系统异常", "1 6002"), results);
    }

    @Test
    public void aCancelledTaskHearsNoResult() {
        AbsAppPayTask task = new AlipayTaskImpl(activity);
        Intent started = pay(task, "");
        // The task is cancelled before the activity runs, so its later result must not reach the
        // callback and results stays empty.
        task.cancel();
        Robolectric.buildActivity(AlipayTaskActivity.class, started).setup();
        idle();
        assertEquals(List.of(), results);
    }
}
