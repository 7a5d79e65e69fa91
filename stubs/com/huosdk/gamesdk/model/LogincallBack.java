/*
 * Stand-in for the Huo channel SDK (com.huosdk.gamesdk), which no registry serves: only the members
 * TongShiWL_SDK calls. Not the real SDK.
 */
package com.huosdk.gamesdk.model;

/**
 * A signed-in channel user: member id, its session token and its uid.
 */
public class LogincallBack {
    public String mem_id;
    public String user_token;
    public String uid;
}
