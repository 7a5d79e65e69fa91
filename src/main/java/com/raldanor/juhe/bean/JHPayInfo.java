/*
 * Mutable holder for one payment request, passed to IPay.Pay with its callback. It carries buyer,
 * game, order, product, role and server details plus a free-form extra. Every field is a String
 * except amount. Setters store values unchecked and getters return them as set, so unset Strings
 * read as null and an unset amount reads as 0.0.
 */
package com.raldanor.juhe.bean;

/**
 * 聚合渠道支付参数
 */
public class JHPayInfo {
    private String username;
    private String userId;
    private String gameName;
    /**
     * A double stored as given, with no rounding or conversion to smaller units, so a value such
     * as 0.1 carries binary floating-point imprecision into whatever reads it.
     */
    private double amount;
    private String orderId;
    /**
     * Held as text; no date format is enforced or parsed here.
     */
    private String orderTime;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    private String gameServerId;
    private String gameServerName;
    /**
     * Free-form text passed along untouched; no structure is imposed on it.
     */
    private String extra;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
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

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
