/*
 * Holds the payment parameters for one order in a single lazily created shared instance. Callers
 * fill in the string fields and an optional order JSONObject through setters, and other code reads
 * them back through getters. The setters store values exactly as given, with no parsing or checks.
 */
package com.solvaria.sdk.model;

import org.json.JSONObject;

/**
 * 支付需要回调给支付中心的参数
 */

public class TFPayInfo {


    /**
     * All fields are package-private, so classes in this package can read or write them directly
     * and skip the setters. Every amount and ID, including total_fee, is held as a String.
     */
    String role_name;
    String role_id;

    /*支付扩展字段 发生支付 流水号  + 角色id （服务器id+角色id）*/
    String cp_trade_id;
    String extra;
    String ProductId;
    String ProductName;
    String pay_type;
    String total_fee;
    String notify_url;
    String roleLevel;
    String vip;
    String money_type;
    String app_id;
    String serverName;
    String server_id;


    /**
     * The setter stores the caller's JSONObject itself, so later changes the caller makes to that
     * object show up here. Its setter name, setOrderJsonObject, does not follow the getter's
     * underscore naming.
     */
    JSONObject order_json_object;


    /**
     * Created on first use by getInstance. The implicit public constructor still lets other code
     * build separate instances that getInstance never returns.
     */
    private static TFPayInfo instance = null;

    public static TFPayInfo getInstance() {
        // Locking on the class object lets only one thread test and create the instance at a time.
        // Two threads that both saw null would otherwise each build an object, and one thread's
        // fields would be lost.
        synchronized (TFPayInfo.class) {
            if (instance == null) {
                instance = new TFPayInfo();
            }
        }
        return instance;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }


    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getCp_trade_id() {
        return cp_trade_id;
    }

    public void setCp_trade_id(String cp_trade_id) {
        this.cp_trade_id = cp_trade_id;
    }


    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setProductId(String ProductId) {
        this.ProductId = ProductId;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public String getProductName() {
        return ProductName;
    }


    public JSONObject getOrder_json_object() {
        return order_json_object;
    }

    public void setOrderJsonObject(JSONObject jsonObject) {
        order_json_object = jsonObject;
    }

    public void setroleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getroleLevel() {
        return roleLevel;
    }

    public void setvip(String vip) {
        this.vip = vip;
    }

    public String getvip() {
        return vip;
    }

    public void setMoney_type(String money_type) {
        this.money_type = money_type;
    }

    public String getMoney_type() {
        return money_type;
    }


}
