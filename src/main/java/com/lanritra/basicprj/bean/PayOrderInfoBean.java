/*
 * Serializable, cloneable bean holding a payment order: platform user, order number, server, role,
 * amount, product and currency fields, each with a plain getter and setter. The product count
 * defaults to 1, and its getter reports 1 for any stored value of 0 or below. A copy can come from
 * the copy constructor, which reads through the getters, or from clone, which copies stored values
 * directly, so the two differ on productSum.
 */
package com.lanritra.basicprj.bean;

import java.io.Serializable;

public class PayOrderInfoBean implements Serializable , Cloneable {

    public PayOrderInfoBean() {
        //初始化商品数量为1
        this.productSum = 1;
    }

    /**
     * This copies field by field; a field never set stays null in the copy.
     */
    public PayOrderInfoBean(PayOrderInfoBean mPayOrderInfo) {
        // A null argument throws NullPointerException here before any field is set.
        userName = mPayOrderInfo.getUserName();
        order = mPayOrderInfo.getOrder();
        serverNum = mPayOrderInfo.getServerNum();
        playerName = mPayOrderInfo.getPlayerName();
        playerCode = mPayOrderInfo.getPlayerCode();
        playerLevel = mPayOrderInfo.getPlayerLevel();
        playerLevelName = mPayOrderInfo.getPlayerLevelName();
        // Float.valueOf boxes the float and the assignment unboxes it again, so this is a plain
        // value copy.
        amount = Float.valueOf(mPayOrderInfo.getAmount());
        extra = mPayOrderInfo.getExtra();
        serverName = mPayOrderInfo.getServerName();
        // This goes through the clamping getter, so a source holding productSum 0 yields a copy
        // holding 1.
        productSum = Integer.valueOf(mPayOrderInfo.getProductSum());
        productId = mPayOrderInfo.getProductId();
        productName = mPayOrderInfo.getProductName();
        productDesc = mPayOrderInfo.getProductDesc();
        // Because this is a primitive int, the copy gets 0 when the source never set a rate.
        exchangeRate = Integer.valueOf(mPayOrderInfo.getExchangeRate());
        currencyName = mPayOrderInfo.getCurrencyName();
    }

    /**
     * 游戏角色CODE
     *
     * @return
     */
    public String getPlayerCode() {
        return playerCode;
    }

    public void setPlayerCode(String mPlayerCode) {
        this.playerCode = mPlayerCode;
    }

    /**
     * 区服名
     *
     * @return
     */
    public String getServerName() {
        return serverName;
    }

    public void setServerName(String mServerName) {
        this.serverName = mServerName;
    }

    /**
     * 平台用户名（平台作用户唯一ID）
     *
     * @return
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String mUserName) {
        this.userName = mUserName;
    }

    /**
     * 平台订单号
     *
     * @return
     */
    public String getOrder() {
        return order;
    }

    public void setOrder(String mOrder) {
        this.order = mOrder;
    }

    /**
     * 渠道服号
     *
     * @return
     */
    public String getServerNum() {
        return serverNum;
    }

    public void setServerNum(String mServerNum) {
        this.serverNum = mServerNum;
    }

    /**
     * 游戏角色名字
     *
     * @return
     */
    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String mPlayerName) {
        this.playerName = mPlayerName;
    }

    /**
     * 支付金额（元）
     *
     * @return
     */
    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * 透传扩展参数
     *
     * @return
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String mExtra) {
        this.extra = mExtra;
    }

    /**
     * 商品名
     *
     * @return
     */
    public String getProductName() {
        return productName;
    }

    public void setProductName(String mProductName) {
        this.productName = mProductName;
    }

    /**
     * 商品数量
     * 默认为1
     *
     * @return
     */
    public int getProductSum() {
        // The setter stores any value, but reads clamp it: a stored -3 or 0 gives 1, and a stored
        // 5 gives 5.
        return productSum <= 0 ? 1 : productSum;
    }

    /**
     * There is no validation; the raw value is what clone and toString see.
     */
    public void setProductSum(int mProductSum) {
        this.productSum = mProductSum;
    }

    /**
     * @return
     */
    public String getProductId() {
        return productId;
    }

    public void setProductId(String mProductId) {
        this.productId = mProductId;
    }

    /**
     * 商品描述
     * 可为空
     *
     * @return
     */
    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String mProductDesc) {
        this.productDesc = mProductDesc;
    }

    /**
     * 兑换比例
     * 可为空
     *
     * @return
     */
    public int getExchangeRate() {
        // Being an int, this can't be null, and an unset rate reads as 0.
        return exchangeRate;
    }

    public void setExchangeRate(int mExchangeRate) {
        this.exchangeRate = mExchangeRate;
    }

    /**
     * 货币
     * 可为空
     *
     * @return
     */
    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies every field as stored, so Strings are shared and productSum keeps a
        // raw 0 or negative value, unlike the copy constructor.
        return super.clone();
    }

    private String userName;

    private String order;

    private String serverNum;

    private String serverName;

    private String playerName;

    private String playerCode;

    private String playerLevel;

    private String playerLevelName;

    /**
     * Stored as float, so amounts such as 0.99 yuan are held only approximately.
     */
    private float amount;

    private String extra;

    /**
     * This is initialized to 1 here as well as in the no-arg constructor; the copy constructor
     * sets it through getProductSum instead.
     */
    private int productSum = 1;

    private String productId;

    private String productName;

    private String productDesc;

    private int exchangeRate;

    private String currencyName;

    /**
     * playerLevel and playerLevelName are copied by the copy constructor and printed by toString
     * like the other fields.
     */
    public String getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public String getPlayerLevelName() {
        return playerLevelName;
    }

    public void setPlayerLevelName(String playerLevelName) {
        this.playerLevelName = playerLevelName;
    }

    @Override
    public String toString() {
        // This prints the raw productSum rather than getProductSum, so a stored 0 shows as 0.
        return "PayOrderInfoBean{" +
                "userName='" + userName + '\'' +
                ", order='" + order + '\'' +
                ", serverNum='" + serverNum + '\'' +
                ", serverName='" + serverName + '\'' +
                ", playerName='" + playerName + '\'' +
                ", playerCode='" + playerCode + '\'' +
                ", playerLevel='" + playerLevel + '\'' +
                ", playerLevelName='" + playerLevelName + '\'' +
                ", amount=" + amount +
                ", extra='" + extra + '\'' +
                ", productSum=" + productSum +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", exchangeRate=" + exchangeRate +
                ", currencyName='" + currencyName + '\'' +
                '}';
    }
}
