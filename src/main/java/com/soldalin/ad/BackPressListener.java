package com.soldalin.ad;

/**
 * Handed to AdManager.onBackPressed by the activity whose back press it may consume.
 */
public interface BackPressListener {
}
