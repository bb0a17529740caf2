/*
 * Immutable value that holds a time, an order's info and its voucher as strings, all set once in
 * the constructor.
 */
package com.belvaza.googlepaynew;

/**
 * One row of the plugin's purchase table.
 */
public class OrderRecord {

    private final String time;
    private final String orderInfo;
    private final String voucher;

    public OrderRecord(String time, String orderInfo, String voucher) {
        this.time = time;
        this.orderInfo = orderInfo;
        this.voucher = voucher;
    }
}
