/*
 * Starts the game screen on the engine's activity and hooks the platform helpers into its
 * lifecycle. onCreate runs the engine's own setup first, since mFrameLayout is only read after
 * super.onCreate. Then Utils, Bugly and AliGames start, and Splash is shown on that layout.
 * Resume, pause and permission answers are passed to ByteDance after the engine has handled them.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.lannetor.bubblefish.AliGames;
import com.lannetor.bubblefish.Bugly;
import com.lannetor.bubblefish.ByteDance;
import com.lannetor.bubblefish.Splash;
import com.lannetor.bubblefish.Utils;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game screen: the engine's activity, with the platform SDKs started around it.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.init(this);
        Bugly.init(this, BUGLY_APP_ID);
        AliGames.init(this);
        Splash.show(this, mFrameLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ByteDance.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ByteDance.onPause();
    }

    @Override
    protected void onDestroy() {
        // AliGames is released before the engine tears the activity down. AliGamesTest checks that
        // a login after destroy no longer reaches the JS side.
        AliGames.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ByteDance.onRequestPermissionsResult(requestCode, grantResults);
    }
}
