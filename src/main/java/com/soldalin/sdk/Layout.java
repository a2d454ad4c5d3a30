/*
 * Holder of nested value types; Bounds is immutable, because its three fields are final and set
 * once in the constructor.
 */
package com.soldalin.sdk;

/**
 * Layout value types shared by the sdk models.
 */
public class Layout {

    /**
     * A labelled point: the message shown there and its x and y position.
     */
    public static class Bounds {

        public final String message;
        public final int x;
        public final int y;

        public Bounds(String message, int x, int y) {
            this.message = message;
            this.x = x;
            this.y = y;
        }
    }
}
