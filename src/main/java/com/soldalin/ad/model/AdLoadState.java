/*
 * Outcome a platform gives a reward video's onLoadResult; AdManager checks only for LOAD_SUCCESS.
 */
package com.soldalin.ad.model;

public enum AdLoadState {
    LOAD_SUCCESS,
    LOAD_FAIL
}
