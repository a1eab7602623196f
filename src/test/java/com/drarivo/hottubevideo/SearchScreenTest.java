/*
 * Robolectric tests of the search screen. The screen is reached from the home screen's search
 * button, and a query is sent with the keyboard's search action. The result rows are checked, a
 * tapped result opens the player with that Video as a parcelable extra, and the back button
 * finishes the screen. The second test checks that the progress wheel stops both when a search
 * matches nothing and when the request fails.
 */
package com.drarivo.hottubevideo;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.drarivo.hottubevideo.model.Video;
import com.drarivo.hottubevideo.sv.TubeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest extends AppHarness {

    @Test
    public void searchListsMatchesOpensThePlayerAndGoesBack() throws Exception {
        GVideoListActivity home = launchHome();
        home.findViewById(R.id.ibSearch).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchGVideoActivity.class.getName(), intent.getComponent().getClassName());
        SearchGVideoActivity search = Robolectric.buildActivity(SearchGVideoActivity.class, intent).setup().get();

        search.etSearch.setText("lake");
        // IME_ACTION_SEARCH plays the keyboard's search key; results arrive asynchronously, so the
        // model is polled.
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the results", () -> search.videoListModel.size() > 0);
        assertEquals(2, search.lvVideoList.getAdapter().getCount());
        // getView with no recycled view inflates a fresh row; the texts show hours without padding
        // and thousands with one decimal even when it is zero.
        View row = search.lvVideoList.getAdapter().getView(0, null, search.lvVideoList);
        assertEquals("Quiet lake at dawn", text(row, R.id.video_title));
        assertEquals("1:02:05", text(row, R.id.video_duration));
        assertEquals("Rating: 3.4 - 884.0K views", text(row, R.id.video_rating));
        assertEquals(View.GONE, search.progressWheel.getVisibility());

        search.lvVideoList.performItemClick(row, 0, 0);
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(GPlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The extra is the Video itself, and its link holds the video id.
        assertEquals("lonely1", ((Video) play.getParcelableExtra(GPlayVideoActivity.PLAYED_VIDEO_KEY)).getLink());

        search.findViewById(R.id.bt_back).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void aSearchThatMatchesNothingOrFailsStopsTheWheel() throws Exception {
        SearchGVideoActivity search = Robolectric.buildActivity(SearchGVideoActivity.class).setup().get();
        search.etSearch.setText("lake");
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the results", () -> search.videoListModel.size() > 0);

        // The wheel must show at once, before any answer, and a search with no matches is expected
        // to empty the earlier results.
        search.etSearch.setText("no such video");
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, search.progressWheel.getVisibility());
        waitFor("the wheel to stop", () -> search.progressWheel.getVisibility() == View.GONE);
        assertEquals(0, search.videoListModel.size());

        // A search made with the key unknown-key is expected to fail; only the wheel stopping is
        // checked.
        TubeService.YOUTUBE_API_KEY = "unknown-key";
        search.etSearch.setText("lake");
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the wheel to stop", () -> search.progressWheel.getVisibility() == View.GONE);
    }
}
