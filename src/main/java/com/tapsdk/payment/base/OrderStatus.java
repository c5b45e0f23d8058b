package com.tapsdk.payment.base;

/**
 * The final statuses of an order. Any other code, such as 0 for unpaid, means it is still open.
 */
public enum OrderStatus {

    ORDER_PAID(1, "订单已支付"),
    ORDER_CHARGED(2, "订单已发货"),
    ORDER_OVERDUE(3, "订单已过期"),
    ORDER_FAILED(4, "订单支付失败"),
    ORDER_REFUNDED(5, "订单已退款"),
    ORDER_INVALIDATED(6, "订单已失效"),
    ORDER_UNCONFIGURED(7, "支付未配置"),
    ORDER_CANCELLED(8, "订单已取消");

    private final int code;
    private final String message;

    OrderStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
