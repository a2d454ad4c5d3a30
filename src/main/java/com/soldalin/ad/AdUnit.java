/*
 * Plain value of one ad slot; platform must equal the name its adapter was registered under in
 * AdBaseManager, or AdManager skips the unit.
 */
package com.soldalin.ad;

/**
 * One configured ad slot: the platform that serves it and the platform's position id.
 */
public class AdUnit {

    /** Platform name of the GDT adapter. */
    public static final String GDT = "gdt";

    public String platform;
    public String pid;

    public AdUnit(String platform, String pid) {
        this.platform = platform;
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }
}
