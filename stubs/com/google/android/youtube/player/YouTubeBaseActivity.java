// Stand-in for the YouTube Android Player's base activity (not served by any registry): a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
