/*
 * Plain data holder; both fields stay null unless the game sets them.
 */
package com.soldalin.xxkz.model;

/**
 * Text the game puts on the clipboard, and the toast shown then.
 */
public class ClipboardModel {

    public String content;
    public String toast;
}
