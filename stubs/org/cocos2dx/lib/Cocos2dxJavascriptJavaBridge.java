package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the engine's Java to JS bridge: there is no JS VM, so the script that the engine
 * would run is logged.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.d("Cocos2dxJavascriptJavaBridge", "evalString: " + value);
        return 1;
    }
}
