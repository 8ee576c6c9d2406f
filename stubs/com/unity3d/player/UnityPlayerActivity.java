package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import com.velsavex.callback.AdRequestCallback;
import com.velsavex.callback.AdRevenueCallback;
import com.velsavex.callback.EventSender;
import com.velsavex.callback.SdkListener;
import com.velsavex.jni.JniHelper;

/**
 * Stand-in for the Unity engine's activity, the game's main activity in the built-in config. Like
 * the engine, it hands the SDK its callbacks through JniHelper.initPlugins and passes its lifecycle
 * to the JniHelper dispatchers; the EventSender prints what the game would receive and keeps it.
 */
public class UnityPlayerActivity extends Activity {
    public final List<String> received = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's UnityPlayerActivity, which builds a UnityPlayer in onCreate and sets it
        // as the content view, this stub shows no view and runs no game; its lifecycle methods
        // reach only the JniHelper dispatchers, not a player.
        JniHelper.initPlugins(this, new EventSender() {
            @Override
            public void doComplete(String key) {
                receive("doComplete " + key);
            }

            @Override
            public void doFail(String error, String errorMsg) {
                receive("doFail " + error + " " + errorMsg);
            }
        }, new AdRequestCallback() {
        }, new AdRevenueCallback() {
        }, new SdkListener() {
        });
    }

    private void receive(String callback) {
        System.out.println("EventSender." + callback);
        received.add(callback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JniHelper.pluginsOnStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JniHelper.pluginsOnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JniHelper.pluginsOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JniHelper.pluginsOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JniHelper.pluginsOnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JniHelper.destroyPlugins();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JniHelper.dispatchNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JniHelper.onActivityResultDispatch(requestCode, resultCode, data);
    }
}
