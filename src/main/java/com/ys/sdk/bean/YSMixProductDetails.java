/*
 * Plain mutable holder for one store product, filled through its setters and read through its
 * getters; nothing is checked, and no field is derived from another.
 */
package com.ys.sdk.bean;

/**
 * A store product as the channel reports it; priceAmountMicros is the price in millionths of the currency unit.
 */
public class YSMixProductDetails {
    private String productId;
    private String productName;
    private String description;
    /**
     * Display text as given, kept apart from priceAmountMicros; nothing here keeps the two in
     * step.
     */
    private String price;
    /**
     * A long holds the amount exactly without rounding: a price of 4.99 is 4990000 micros, and
     * dividing by 1,000,000 gives 4.99 back.
     */
    private long priceAmountMicros;
    private String currency;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
