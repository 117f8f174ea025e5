/*
 * Stand-in for the Unity engine's player activity (the engine is not part of this build): a
 * plain Activity that the game's main activity extends.
 */
package com.youmeng.wildanimal;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
