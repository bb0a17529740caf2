package com.belvaza.payjar.baseinterface;

/**
 * Result of a single product query: the store price in cents and its currency.
 */
public interface BelvaZaProductQueryListener {
    void productQuerySuccess(int productFee, String currency);

    void productQueryFailed(String msg);
}
