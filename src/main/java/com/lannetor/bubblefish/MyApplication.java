/*
 * Application subclass whose onCreate only runs the base class setup.
 */
package com.lannetor.bubblefish;

import android.app.Application;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

    }

}
