/*
 * Value object describing how a payment ended: a success flag, the payment way, a result message,
 * the amount and the order id. All fields are set once in the constructor and exposed only through
 * getters.
 */
package com.valdadex.hospital.model;

public class PayResultEvent {
    private boolean success;
    private String payWay;
    private String resultMg;
    /**
     * The amount is kept as text and is never parsed or validated here.
     */
    private String money;
    private String orderId;

    public PayResultEvent(boolean success, String payWay, String resultMg, String money, String orderId) {
        this.success = success;
        this.payWay = payWay;
        this.resultMg = resultMg;
        this.money = money;
        this.orderId = orderId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getResultMg() {
        return resultMg;
    }

    public String getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }
}
