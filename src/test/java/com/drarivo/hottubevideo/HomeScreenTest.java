package com.drarivo.hottubevideo;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppHarness {

    @Test
    public void launcherShowsThreeTabsAndTheFirstPlaylist() throws Exception {
        GVideoListActivity home = launchHome();

        assertEquals("Hot Trending", ((TextView) home.smartTabLayout.getTabAt(0)).getText().toString());
        assertEquals("Best vines", ((TextView) home.smartTabLayout.getTabAt(1)).getText().toString());
        assertEquals("New Trailer", ((TextView) home.smartTabLayout.getTabAt(2)).getText().toString());
        View row = tab(home, 0).lvVideo.getChildAt(0);
        assertEquals("Cat meets cucumber #1", text(row, R.id.video_title));
        assertEquals("10:04", text(row, R.id.video_duration));
        assertEquals("Rating: 4.9 - 304.0K views", text(row, R.id.video_rating));
    }
}
