/*
 * Wraps an order-status query in an Observable that makes one blocking HTTP GET each time it is
 * subscribed, emitting the parsed OrderInfo and then completion, or else one error. The request
 * runs on whatever thread Observable.subscribe runs onSubscribe on. Without subscribeOn, that is
 * the caller's thread.
 */
package com.tapsdk.payment.model;

import com.tapsdk.payment.entities.OrderInfo;
import com.tds.common.TapConfig;
import com.tds.common.reactor.Observable;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class OrderModel {

    private OrderModel() {
    }

    /**
     * Asks the payment server for the order's status: GET {serverUrl}/order?order_id=..., answered
     * with JSON such as {"status": 0}. A failed request reaches onError.
     */
    public static Observable<OrderInfo> queryOrderInfo(final TapConfig config, final String orderId) {
        return Observable.create(subscriber -> {
            try {
                URL url = new URL(config.serverUrl + "/order?order_id="
                        + URLEncoder.encode(orderId, "UTF-8"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(10 * 1000);
                try {
                    // Any code other than 200 becomes an IOException, which the outer catch passes
                    // to onError; disconnect still runs through the finally.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("query order failed, http code: " + connection.getResponseCode());
                    }
                    String body;
                    try (InputStream in = connection.getInputStream()) {
                        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                    OrderInfo orderInfo = new OrderInfo();
                    // A body without an integer "status" makes getInt throw a JSONException, which
                    // also ends in onError.
                    orderInfo.status = new JSONObject(body).getInt("status");
                    subscriber.onNext(orderInfo);
                    subscriber.onCompleted();
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                subscriber.onError(e);
            }
        });
    }
}
