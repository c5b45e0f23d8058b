/*
 * Stand-in for the payment server, a billing service that can't be had here: a small HTTP server
 * on 127.0.0.1, on a free port, that answers every order as unpaid.
 */
package com.tapsdk.payment.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class PaymentServer {

    /**
     * The status of an order that is not paid yet.
     */
    public static final int UNPAID = 0;

    private final HttpServer server;

    public PaymentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/order", this::answer);
        server.start();
    }

    /**
     * The address to give the payment library as its server.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The status of the order: unpaid, whatever the order.
     */
    protected int statusOf(String orderId) {
        return UNPAID;
    }

    // GET /order?order_id=... answers {"status": n}; a query without an order id answers 400.
    private void answer(HttpExchange exchange) throws IOException {
        String orderId = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("order_id=")) {
                orderId = URLDecoder.decode(pair.substring("order_id=".length()), "UTF-8");
            }
        }
        boolean named = orderId != null && !orderId.isEmpty();
        byte[] body = (named ? "{\"status\":" + statusOf(orderId) + "}"
                : "{\"error\":\"order_id is missing\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(named ? 200 : 400, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
