/*
 * Plain data holder; convTime stays 0 and convType null until set.
 */
package com.soldalin.xxkz.model;

/**
 * A conversion for Xiaomi's ad log: when it happened (seconds or milliseconds, 0 for now) and its
 * type.
 */
public class XiaoMiLogModel {

    public long convTime;
    public String convType;
}
