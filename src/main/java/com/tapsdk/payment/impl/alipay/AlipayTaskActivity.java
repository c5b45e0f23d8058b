/*
 * Runs an Alipay payment in its own activity. onCreate reads the order string and the tester flag
 * from the launching intent. alipay runs PayTask.payV2 on an io thread and observes the result map
 * on the main thread, and parsePaymentResult turns that map into the success, cancel or error
 * action. sendResult hands an intent with that action and a message extra to b_2.c(this).d, which
 * AbsAppPayTask's receiver listens for, and then finishes the activity. A missing intent, an empty
 * order string and thrown errors are each reported as the error action.
 */
package com.tapsdk.payment.impl.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tapsdk.payment.utils.AliPayApiHelper;
import com.tapsdk.payment.utils.TapPaymentLogger;
import com.tds.common.reactor.Observable;
import com.tds.common.reactor.Subscriber;
import com.tds.common.reactor.Subscription;
import com.tds.common.reactor.functions.Action1;
import com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.tds.common.reactor.schedulers.Schedulers;

import java.util.Map;

import tds.androidx.annotation.m;
import tds.androidx.core.content.b_2;

public class AlipayTaskActivity extends Activity {

    /**
     * Kept so that onDestroy can unsubscribe, which detaches the result callbacks once the
     * activity is gone.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(@m Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            sendResult("action_appPayError", "made an exception while start Alipay, payment params is null");
            return;
        }

        String orderInfo = intent.getStringExtra("extra_appPayOrderInfo");
        // The tester flag selects the Alipay environment before the payment starts, and it is
        // false when the extra is absent.
        AliPayApiHelper.setEnv(intent.getBooleanExtra("extra_appPayUserIsTester", false));
        alipay(orderInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void alipay(final String orderInfoStr) {

        if (TextUtils.isEmpty(orderInfoStr)) {
            sendResult("action_appPayError", "made an exception while start Alipay, orderInfoStr is null");
            return;
        }

        try {
            // PayTask is built on the main thread. The synchronous payV2 call runs inside
            // OnSubscribe on Schedulers.io, so the UI thread is not held while it runs.
            final PayTask alipayTask = new PayTask(this);
            subscription = Observable.create(new Observable.OnSubscribe<Map<String, String>>() {
                @Override
                public void call(Subscriber<? super Map<String, String>> subscriber) {
                    Map<String, String> result = alipayTask.payV2(orderInfoStr,true);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Map<String, String>>() {
                        @Override
                        public void call(Map<String, String> resultMap) {
                            // A null map is still reported as an error, so the waiting task always
                            // gets an action from this branch.
                            if (resultMap != null) {
                                parsePaymentResult(resultMap);
                            } else {
                                sendResult("action_appPayError", "Alipay result error, resultMap is null");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            String errorMessage = "alipay V2 catch an error: " + throwable;
                            TapPaymentLogger.e(errorMessage);
                            sendResult("action_appPayError", errorMessage);
                        }
                    });

        } catch (Throwable e) {
            String errorMessage = "start Alipay catch an error: " + e;
            TapPaymentLogger.e(errorMessage);
            sendResult("action_appPayError", errorMessage);
        }
    }

    private void parsePaymentResult(Map<String, String> resultMap) {
        if (resultMap == null) {
            return;
        }

        // Starts as the error action, so an exception while reading the map still reports an
        // error.
        String action = "action_appPayError";
        String errorMessage = "";
        try {
            String resultStatus = resultMap.get("resultStatus");
            // The memo becomes the message, and the status code is used when the memo is empty.
            // For example, {resultStatus=6001, memo=""} sends the cancel action with the message
            // "6001".
            errorMessage = resultMap.get("memo");
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = resultStatus;
            }

            // 9000 maps to success and 6001 to cancel. 6002, every other status and a missing
            // status all map to error.
            if (TextUtils.equals("9000", resultStatus)) {
                // 支付成功
                action = "action_appPaySuccess";

            } else if (TextUtils.equals("6001", resultStatus)){
                // 取消支付
                action = "action_appPayCancel";

            } else if (TextUtils.equals("6002", resultStatus)) {
                // 网络连接出错
                action = "action_appPayError";

            } else {// 其它错误
                action = "action_appPayError";
            }

        } catch (Exception e) {
            errorMessage = "parse alipay result map error: " + e;
            TapPaymentLogger.e(errorMessage);
        }

        sendResult(action, errorMessage);
    }

    private void sendResult(String action, String errorMessage){
        Intent localIntent = new Intent();
        localIntent.setAction(action);
        localIntent.putExtra("extra_appPayErrorMessage", errorMessage);
        // Finishing right after sending means this activity lives for the length of one payment
        // only.
        b_2.c(this).d(localIntent);
        finish();
    }

}
