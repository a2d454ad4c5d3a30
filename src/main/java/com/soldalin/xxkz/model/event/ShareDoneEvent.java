/*
 * Turned into JSON by CallbackCache.putShareDoneCallback. The no-argument constructor gives
 * success true and checkTime false.
 */
package com.soldalin.xxkz.model.event;

/**
 * A share reported done. checkTime asks the game's side to doubt a report that comes too soon
 * after the share started.
 */
public class ShareDoneEvent {

    public boolean success;
    public boolean checkTime;

    public ShareDoneEvent() {
        this(true, false);
    }

    public ShareDoneEvent(boolean success, boolean checkTime) {
        this.success = success;
        this.checkTime = checkTime;
    }
}
