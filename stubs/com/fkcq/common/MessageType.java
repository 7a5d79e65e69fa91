/*
 * Stand-in for the Unity bridge library's message types (com.fkcq.common, served by no registry):
 * the name of the method on the game's receiver object that each message goes to.
 */
package com.fkcq.common;

public class MessageType {
    public static final String ON_LOGIN = "OnLogin";
    public static final String ON_LOGOUT = "OnLogout";
}
