package com.soldalin.socialshare.model;

/**
 * Kinds of content a share can carry. XCX is a WeChat mini program.
 */
public enum ShareType {
    TEXT,
    PIC,
    WEB,
    MUSIC,
    VIDEO,
    XCX,
    APP
}
