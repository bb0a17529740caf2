/*
 * Mutable bean the game fills before calling YSMixISDK.pay, which hands it to the pay plugin's pay
 * method. Nothing here checks the fields: an unset string stays null and an unset number stays 0,
 * so every required value must be set by the game. The parameters describe three things: the
 * game's order (id, sign, extension), the product (id, name, description, count, total fee,
 * currency), and the paying role and its server.
 */
package com.ys.sdk.bean;

/**
 * What the game buys: its own order id and sign, the product, and the role that pays.
 */
public class YSMixPayParams {
    /**
     * The field is orderID, with a capital ID, while productId uses a lowercase d; the getter and
     * setter keep the same spelling.
     */
    private String orderID;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * The count and the total fee are both ints and are stored separately, so nothing here keeps
     * the fee consistent with the count.
     */
    private int prodCount;
    private int totalFee;
    private String currency;
    /**
     * Extra text passed along with the order unchanged by this class.
     */
    private String extension;
    private String roleId;
    private String roleName;
    private int roleLevel;
    /**
     * The server is described by three separate fields, code, id and name, each set on its own.
     */
    private String serverCode;
    private String serverId;
    private String serverName;
    /**
     * Belongs to orderID and the product values above; the bean stores it without checking it
     * against them.
     */
    private String orderSign;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getProdCount() {
        return prodCount;
    }

    public void setProdCount(int prodCount) {
        this.prodCount = prodCount;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }
}
