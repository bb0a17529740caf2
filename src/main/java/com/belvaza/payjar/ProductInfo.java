/*
 * Mutable holder of one product's currency, price, id, name and description, filled through
 * setters and read back through getters; nothing is checked, so unset fields stay null, or 0 for
 * the amount.
 */
package com.belvaza.payjar;

/**
 * One store product as the pay plugin reports it.
 */
public class ProductInfo {

    private String currency;
    /**
     * Numeric amount, kept apart from the display price string; setting one never updates the
     * other, so callers must set both.
     */
    private long priceAmountMicros;
    private String price;
    private String productId;
    private String productName;
    private String description;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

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
}
