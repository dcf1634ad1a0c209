// Stand-in for the Unity engine's activity (the engine is not rebuilt): a plain activity that
// makes the player and is the current activity while it lives.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, it shows no view and forwards no lifecycle calls to the player.
        mUnityPlayer = new UnityPlayer(this);
    }
}
