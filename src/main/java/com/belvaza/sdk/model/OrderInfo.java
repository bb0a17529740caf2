/*
 * Order record of an id, a platform and a trade type, built all at once or through setters.
 */
package com.belvaza.sdk.model;

public class OrderInfo {
    private String orderId;
    private String platform;
    private String tradeType;

    /**
     * Sets all three fields at once.
     */
    public OrderInfo(String orderId, String platform, String tradeType) {
        this.orderId = orderId;
        this.platform = platform;
        this.tradeType = tradeType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    /**
     * Leaves all three fields null until the setters run.
     */
    public OrderInfo() {
    }
}
