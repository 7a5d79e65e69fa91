/*
 * Stand-in for the Unity bridge library's host activity with JiGuang push (com.fkcq.common, served
 * by no registry). The app calls no push API, so it adds nothing to CommonBaseActivity.
 */
package com.fkcq.common;

public class CommonActivityWithJPush extends CommonBaseActivity {
}
