/*
 * Empty show and hide hooks for a splash overlay; both calls return without doing anything.
 */
package com.lannetor.bubblefish;

import android.widget.FrameLayout;

import org.cocos2dx.javascript.AppActivity;

public class Splash {

    public static void show(final AppActivity activity, FrameLayout frameLayout) {
    }

    public static void hide() {
    }
}
