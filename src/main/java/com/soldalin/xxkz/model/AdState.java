/*
 * Immutable answer of AdManager.getAdState; closed is fixed at construction.
 */
package com.soldalin.xxkz.model;

public class AdState {

    private final boolean closed;

    public AdState(boolean closed) {
        this.closed = closed;
    }

    public boolean isClosed() {
        return closed;
    }
}
