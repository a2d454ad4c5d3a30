/*
 * In AdManager only interstitials use SHOW_SUCCESS; the other ad kinds end in EVENT_SUCCESS.
 */
package com.soldalin.ad.event;

/**
 * Events AdManager reports to a listener: loads (reward video), shows and final outcomes.
 */
public enum AdEventType {
    LOAD_SUCCESS,
    LOAD_FAIL,
    SHOW_SUCCESS,
    EVENT_SUCCESS,
    EVENT_FAIL
}
