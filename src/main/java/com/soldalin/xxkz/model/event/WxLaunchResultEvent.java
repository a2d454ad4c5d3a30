/*
 * Plain mutable fields; errCode defaults to 0 and the strings to null.
 */
package com.soldalin.xxkz.model.event;

/**
 * WeChat's answer to a mini program launch.
 */
public class WxLaunchResultEvent {

    public int errCode;
    public String errStr;
    public String extMsg;
    public String openId;
    public String transaction;
}
