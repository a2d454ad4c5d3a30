/*
 * Stand-in for the Cocos2d-x engine's activity (the engine cannot be had here). It gives the app
 * the engine's frame layout, the activity context and a queue for work meant for the GL thread,
 * which here is the main thread's queue. No game is rendered.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    private static Context sContext;
    protected FrameLayout mFrameLayout;
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        // In Cocos2d-x this layout also holds the engine's GL surface view and edit box; here it
        // stays empty.
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public static Context getContext() {
        return sContext;
    }

    public void runOnGLThread(Runnable runnable) {
        // Cocos2d-x queues this on the render thread of its GL surface view; here it runs later on
        // the main thread.
        glHandler.post(runnable);
    }
}
