// Stand-in for the GDT ad SDK (an ad service that cannot be had here), written from its caller.
package com.qq.e.comm.pi;

/** What an ad view is showing; the stand-in only ever shows picture ads (pattern type 1, video would be 2). */
public interface AdData {
    int getAdPatternType();
}
