/*
 * Shows a payment QR code decoded from a base64 image string passed in the fragment arguments,
 * then polls the order's status until it reaches a final state, reporting each outcome as an
 * Intent action. newInstance stores both strings, and onViewCreated runs initView, which decodes
 * the image and reads the order id; a present id creates a Timer and starts the chain.
 * triggerQuery schedules a one-shot task five seconds out, and that task runs queryOrder, whose
 * callback either ends the dialog or calls triggerQuery again. The volatile timer is the shared
 * stop signal: once cancelTask sets it to null, no new task is scheduled and late subscriptions
 * are dropped.
 */
package com.tapsdk.payment.ui.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tapsdk.payment.R;
import com.tapsdk.payment.base.OrderStatus;
import com.tapsdk.payment.entities.OrderInfo;
import com.tapsdk.payment.model.OrderModel;
import com.tapsdk.payment.utils.TapPaymentLogger;
import com.tds.common.TapCommon;
import com.tds.common.reactor.Subscription;
import com.tds.common.reactor.functions.Action1;
import com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.tds.common.reactor.schedulers.Schedulers;
import com.tds.common.utils.UIUtils;
import com.tds.common.widgets.dialog.FitsNotchScreenDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tds.androidx.core.content.b_2;

public class AppPayQrCodeDialogFragment extends FitsNotchScreenDialogFragment {

    public final static String TAG = "AppPayQrCodeDialogFragment";
    /**
     * Argument keys written by newInstance and read back in handleArguments.
     */
    private final static String EXTRA_ORDER_INFO_STR = "extra_orderInfoStr";
    private final static String EXTRA_ORDER_ID = "extra_orderId";

    /**
     * Handles of in-flight order queries, created lazily and only touched under this object's
     * lock.
     */
    private List<Subscription> subscriptionList;

    private ImageView ivQrCode;
    /**
     * Written on the main thread in initView and cancelTask, read on the timer thread in
     * triggerQuery and addSubscription; null means polling has stopped or never began.
     */
    private volatile Timer timer;
    /**
     * Holds only the latest one-shot task, since each triggerQuery replaces it.
     */
    private TimerTask timerTask;

    private String orderId;

    /**
     * orderInfoStr is not order data but base64-encoded image bytes for the QR code, decoded in
     * handleArguments.
     */
    public static AppPayQrCodeDialogFragment newInstance(String orderInfoStr, String orderId) {
        AppPayQrCodeDialogFragment appPayQrCodeFragment = new AppPayQrCodeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ORDER_INFO_STR, orderInfoStr);
        bundle.putString(EXTRA_ORDER_ID, orderId);

        appPayQrCodeFragment.setArguments(bundle);

        return appPayQrCodeFragment;
    }

    @tds.androidx.annotation.m
    @Override
    public View onCreateView(LayoutInflater inflater, @tds.androidx.annotation.m ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tappayment_app_pay_qr_code, container, false);
    }

    /**
     * Covers dismissals not made by dismissAndCancelTask, such as back navigation; both cleanup
     * calls are harmless when repeated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTask();
        cancelAllSubscription();
    }

    @Override
    public void onViewCreated(View view, @tds.androidx.annotation.m Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * The incoming width and height are ignored: landscape uses 335dp by window height minus 28dp,
     * portrait uses window width minus 15dp by 320dp. For example, a 1080px-wide portrait window
     * at density 3 gives 1035px by 960px.
     */
    @Override
    protected void setupDialogSize(int width, int height) {
        try {
            super.setupDialogSize(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                            UIUtils.dp2px(getActivity(), 335) :
                            UIUtils.getWindowWidth(getActivity()) - UIUtils.dp2px(getActivity(), 15),
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                            UIUtils.getWindowHeight(getActivity()) - UIUtils.dp2px(getActivity(), 28) :
                            UIUtils.dp2px(getActivity(), 320));

        } catch (Exception e) { //如果因为设置diagfastsize，导致出现异常，可以使用默认的大小显示
            // Fixed 335dp by 320dp size used if any lookup above throws.
            super.setupDialogSize(UIUtils.dp2px(getActivity(), 335), UIUtils.dp2px(getActivity(), 320));
        }
    }

    /**
     * The close button reports a cancel and stops polling.
     */
    private void initView(View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult("action_appPayCancel", "user cancel");

                dismissAndCancelTask();
            }
        });

        ivQrCode = view.findViewById(R.id.iv_wx_pay_qr_code);

        // Must run after ivQrCode is found, because it sets the decoded bitmap on that view.
        handleArguments();

        // With no order id an error is sent but the dialog stays open and no Timer is created, so
        // no polling starts.
        if (TextUtils.isEmpty(orderId)) {
            sendResult("action_appPayError", "订单号为空");
        } else {
            // Created before triggerQuery, which schedules only when timer is non-null.
            timer = new Timer();
            triggerQuery();
        }

    }

    private void handleArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String orderInfoStr = bundle.getString(EXTRA_ORDER_INFO_STR);
            orderId = bundle.getString(EXTRA_ORDER_ID);
            if(!TextUtils.isEmpty(orderInfoStr)) {
                try {
                    //将 base64 字符串转化成 bitmap
                    byte[] bytesIcon = Base64.decode(orderInfoStr, Base64.DEFAULT);
                    // decodeByteArray returns null for bytes that are not an image, leaving the
                    // view blank; bad base64 makes Base64.decode throw, which the catch logs.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytesIcon, 0, bytesIcon.length);
                    ivQrCode.setImageBitmap(bitmap);
                } catch (Exception e) {
                    TapPaymentLogger.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Called from the timer thread; the request runs on the io scheduler and the callback on the
     * main thread.
     */
    private void queryOrder() {
        addSubscription(OrderModel.queryOrderInfo(TapCommon.getTapConfig(), orderId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrderInfo>() {
                    @Override
                    public void call(OrderInfo orderInfo) {
                        // Paid and charged both count as success and send an empty message.
                        if (orderInfo.status == OrderStatus.ORDER_PAID.getCode() || orderInfo.status == OrderStatus.ORDER_CHARGED.getCode()) {
                            sendResult("action_appPaySuccess", "");
                            dismissAndCancelTask();
                        } else if (OrderStatus.ORDER_OVERDUE.getCode() == orderInfo.status) { //已经过期
                            sendResult("action_appPayError", OrderStatus.ORDER_OVERDUE.getMessage());
                            dismissAndCancelTask();
                        } else if (OrderStatus.ORDER_FAILED.getCode() == orderInfo.status) { //失败
                            sendResult("action_appPayError", OrderStatus.ORDER_FAILED.getMessage());
                            dismissAndCancelTask();
                        } else if (OrderStatus.ORDER_REFUNDED.getCode() == orderInfo.status) { //已退款
                            sendResult("action_appPayError", OrderStatus.ORDER_REFUNDED.getMessage());
                            dismissAndCancelTask();
                        } else if (OrderStatus.ORDER_INVALIDATED.getCode() == orderInfo.status) { //已经失效
                            sendResult("action_appPayError", OrderStatus.ORDER_INVALIDATED.getMessage());
                            dismissAndCancelTask();
                        } else if (OrderStatus.ORDER_UNCONFIGURED.getCode() == orderInfo.status) { //未配置
                            sendResult("action_appPayError", OrderStatus.ORDER_UNCONFIGURED.getMessage());
                            dismissAndCancelTask();
                        } else if (OrderStatus.ORDER_CANCELLED.getCode() == orderInfo.status) { //已取消
                            sendResult("action_appPayError", OrderStatus.ORDER_CANCELLED.getMessage());
                            dismissAndCancelTask();
                        } else { //未支付、未定义
                            // Pending or unknown statuses schedule one more query five seconds
                            // later, so only one query per chain is outstanding.
                            triggerQuery();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failed requests retry the same way, so polling continues until a final
                        // status or dismissal.
                        triggerQuery();
                    }
                }));
    }

    /**
     * Uses a one-shot delay of 5000 ms rather than a fixed rate, so the next query starts only
     * after the previous answer arrives.
     */
    private void triggerQuery() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                //启动定时器轮询该支付状态
                queryOrder();
            }
        };

        // A null timer means polling was cancelled, so nothing is scheduled and the chain ends.
        if(timer != null) {
            timer.schedule(timerTask, 5 * 1000);
        }

    }

    /**
     * The message travels under "extra_appPayErrorMessage" for every action, including success
     * (empty) and cancel ("user cancel").
     */
    private void sendResult(String action, String errorMessage) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("extra_appPayErrorMessage", errorMessage);

        b_2.c(getActivity()).d(intent);
    }

    /**
     * dismissAllowingStateLoss is used so closing works even after state is saved; the try keeps
     * cleanup running if dismissal still throws.
     */
    private void dismissAndCancelTask() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            TapPaymentLogger.printStackTrace(e);
        }

        cancelTask();
        cancelAllSubscription();
    }

    /**
     * Timer.cancel discards scheduled tasks but lets one already running finish; setting timer to
     * null is what later calls check.
     */
    private void cancelTask() {
        try {
            if(timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if(timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e){
            TapPaymentLogger.printStackTrace(e);
        }

    }

    // The timer thread adds while the main thread cancels. One added after cancelTask() is
    // unsubscribed at once, so a closed dialog sends no further result.
    private synchronized void addSubscription(Subscription subscription) {
        if(subscription != null) {
            if(subscriptionList == null) {
                subscriptionList = new ArrayList<>();
            }
            subscriptionList.add(subscription);
            if(timer == null) {
                cancelAllSubscription();
            }
        }
    }

    /**
     * Clearing the list makes repeated calls no-ops; it shares addSubscription's lock, so neither
     * sees a half-updated list.
     */
    private synchronized void cancelAllSubscription() {
        if(subscriptionList != null) {
            for(Subscription subscription : subscriptionList) {
                if(!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            subscriptionList.clear();
        }
    }
}
