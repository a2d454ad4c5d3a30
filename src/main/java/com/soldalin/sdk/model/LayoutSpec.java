/*
 * Describes one named layout: a title, a note and four Bounds slots called start, end, left and
 * right. Every setter returns this so calls can be chained. Each Bounds setter wraps its message
 * and coordinates in a new Bounds, replacing any earlier one.
 */
package com.soldalin.sdk.model;

import com.soldalin.sdk.Layout.Bounds;

public class LayoutSpec {

    private String name;
    private String title;
    private Bounds start;
    private Bounds end;
    private String note;
    private Bounds left;
    private Bounds right;

    /**
     * The name is fixed at construction; every other field stays null until its setter runs.
     */
    public LayoutSpec(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public LayoutSpec setTitle(String title) {
        this.title = title;
        return this;
    }

    public LayoutSpec setStart(String message, int x, int y) {
        this.start = new Bounds(message, x, y);
        return this;
    }

    public Bounds getEnd() {
        return end;
    }

    public LayoutSpec setEnd(String message, int x, int y) {
        this.end = new Bounds(message, x, y);
        return this;
    }

    public String getNote() {
        return note;
    }

    public LayoutSpec setNote(String note) {
        this.note = note;
        return this;
    }

    public Bounds getLeft() {
        return left;
    }

    public Bounds getRight() {
        return right;
    }

    public LayoutSpec setLeft(String message, int x, int y) {
        this.left = new Bounds(message, x, y);
        return this;
    }

    public LayoutSpec setRight(String message, int x, int y) {
        this.right = new Bounds(message, x, y);
        return this;
    }
}
