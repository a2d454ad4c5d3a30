/*
 * Stand-in for the Cocos2d-x JavaScript bridge (the engine cannot be had here). There is no script
 * engine: each script sent to the game is logged under TAG, which is how a run shows it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJsBridge";

    public static void evalString(String value) {
        // Cocos2d-x runs the script in its JavaScript engine.
        Log.i(TAG, value);
    }
}
