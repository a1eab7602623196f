/*
 * Robolectric tests that drive GPlayVideoActivity: opening it from a home row, moving to a tapped
 * or next related video, fullscreen and rotation, the back key, start failures, and a video-info
 * event from the bus. Every test but the first opens the player through open(), which sets it up
 * fully and waits until the related-videos list is shown. The playing video is read from the
 * player object that YouTubePlayerView.initialize created. Related rows are read by binding view
 * holders straight from the list's adapter.
 */
package com.drarivo.hottubevideo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.drarivo.hottubevideo.ev.GetVideoInfoYouTubeRequestEvent;
import com.google.android.youtube.player.YouTubeInitializationResult;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppHarness {

    /**
     * Follows a tap on the home list into the player. The player is at first only created, so its
     * loading state can be checked before the rest of the lifecycle runs.
     */
    @Test
    public void aTappedHomeRowPlaysWithItsRelatedVideosUnderIt() throws Exception {
        GVideoListActivity home = launchHome();
        ListView rows = tab(home, 0).lvVideo;
        // Position 1 with id 1 is the second row of the first tab, which the test expects to be
        // trend02.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        // Robolectric records started activities instead of launching them, so the player is built
        // by hand from the captured intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<GPlayVideoActivity> controller = Robolectric.buildActivity(GPlayVideoActivity.class, intent).create();
        GPlayVideoActivity player = controller.get();

        // The video is expected to be loaded by create() alone, with the bar shown and the related
        // list hidden until its fetch completes.
        assertEquals("trend02", playing(player));
        assertEquals(View.VISIBLE, player.progressBar.getVisibility());
        assertEquals(View.GONE, player.rcBottomView.getVisibility());
        // The related list is expected to appear only after the rest of the lifecycle runs;
        // waitFor polls until it does.
        controller.start().resume().visible();
        waitFor("the related videos", () -> player.rcBottomView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, player.progressBar.getVisibility());
        assertEquals(16, player.rcBottomView.getAdapter().getItemCount());
        assertEquals("Skateboard fail #2", text(bottomRow(player, 0), R.id.video_title));
        assertEquals("Cat meets cucumber #1", text(bottomRow(player, 1), R.id.video_title));
    }

    /**
     * Tapping the third related row (position 2) switches the same activity to trend03 and
     * refetches. The new list starts with the video now playing, with trend01 after it.
     */
    @Test
    public void aTappedRelatedVideoPlaysAndItsRelatedListLoads() throws Exception {
        GPlayVideoActivity player = open("trend02").get();
        bottomRow(player, 2).performClick();

        assertEquals("trend03", playing(player));
        waitFor("the new related videos", () -> player.rcBottomView.getVisibility() == View.VISIBLE);
        assertEquals("trend03", player.videoList.get(0).getLink());
        assertEquals("trend01", player.videoList.get(1).getLink());
    }

    /**
     * The end of trend02 is expected to start trend01 and reload the list for it.
     */
    @Test
    public void anEndedVideoPlaysTheFirstRelatedOne() throws Exception {
        GPlayVideoActivity player = open("trend02").get();
        player.onVideoEnded();

        assertEquals("trend01", playing(player));
        waitFor("the new related videos", () -> player.rcBottomView.getVisibility() == View.VISIBLE);
        assertEquals("trend01", player.videoList.get(0).getLink());
    }

    /**
     * lonely1 has one related video, yet the list holds two entries, because the played video sits
     * at index 0 as well; ending it plays lonely2.
     */
    @Test
    public void anEndedVideoWithOneRelatedVideoPlaysThatOne() throws Exception {
        GPlayVideoActivity player = open("lonely1").get();
        assertEquals(2, player.videoList.size());
        player.onVideoEnded();
        assertEquals("lonely2", playing(player));
    }

    /**
     * setFullscreen(true) reaches the activity only through its fullscreen listener, which is
     * expected to lock landscape and hide the list. Back then leaves fullscreen without finishing
     * and restores portrait and the list.
     */
    @Test
    public void fullscreenGoesLandscapeAndBackLeavesItFirst() throws Exception {
        ActivityController<GPlayVideoActivity> controller = open("trend02");
        GPlayVideoActivity player = controller.get();
        player.youTubePlayerView.getPlayer().setFullscreen(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(View.GONE, player.rcBottomView.getVisibility());

        player.onBackPressed();
        assertFalse(player.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
        assertEquals(View.VISIBLE, player.rcBottomView.getVisibility());

        // A copy of the configuration with only the orientation changed simulates turning the
        // device. Outside fullscreen, this alone is expected to request landscape and hide the
        // list.
        Configuration landscape = new Configuration(player.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(View.GONE, player.rcBottomView.getVisibility());
    }

    /**
     * With another activity beneath it in the task, back finishes the player and queues the
     * pull_in_left / push_out_right slide.
     */
    @Test
    public void backFromAPlayerOpenedFromHomeFinishesWithTheSlide() throws Exception {
        GPlayVideoActivity player = open("trend02").get();
        shadowOf(player).setIsTaskRoot(false);
        player.onBackPressed();

        assertTrue(player.isFinishing());
        assertEquals(R.anim.pull_in_left, shadowOf(player).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.push_out_right, shadowOf(player).getPendingTransitionExitAnimationResourceId());
    }

    /**
     * As the only activity in its task, the player is expected to start the home list as well as
     * finish when back is pressed.
     */
    @Test
    public void backFromAPlayerThatIsTheTaskRootOpensHome() throws Exception {
        GPlayVideoActivity player = open("trend02").get();
        shadowOf(player).setIsTaskRoot(true);
        player.onBackPressed();

        assertTrue(player.isFinishing());
        assertEquals(GVideoListActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * SERVICE_MISSING is user-recoverable, so the result's own error dialog is expected and no
     * toast. NETWORK_ERROR is not, and gets a toast naming the result.
     */
    @Test
    public void aRecoverableStartFailureShowsTheDialogAnyOtherAToast() throws Exception {
        GPlayVideoActivity player = open("trend02").get();
        player.onInitializationFailure(player.youTubePlayerView, YouTubeInitializationResult.SERVICE_MISSING);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, ShadowToast.getLatestToast());

        player.onInitializationFailure(player.youTubePlayerView, YouTubeInitializationResult.NETWORK_ERROR);
        assertEquals("There was an error initializing the YouTubePlayer (NETWORK_ERROR)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoInfoEventPlaysThatVideo() throws Exception {
        GPlayVideoActivity player = open("trend02").get();
        // The open player is expected to receive this event from the default bus, load trailer03
        // and then fetch its list; both steps are awaited.
        EventBus.getDefault().post(new GetVideoInfoYouTubeRequestEvent("trailer03"));

        waitFor("the video's details", () -> "trailer03".equals(playing(player)));
        waitFor("its related videos", () -> player.rcBottomView.getVisibility() == View.VISIBLE);
        assertEquals("Iron Tide - Official Trailer", player.videoList.get(0).getTitle());
    }

    /**
     * setup() runs create, start, postCreate, resume and visible. The controller is returned so
     * tests can still push configuration changes, and every caller starts from a player whose
     * related list is shown.
     */
    private static ActivityController<GPlayVideoActivity> open(String videoId) throws InterruptedException {
        ActivityController<GPlayVideoActivity> controller =
                Robolectric.buildActivity(GPlayVideoActivity.class, playerIntent(videoId)).setup();
        GPlayVideoActivity player = controller.get();
        waitFor("the related videos", () -> player.rcBottomView.getVisibility() == View.VISIBLE);
        return controller;
    }

    /**
     * This is the id last passed to loadVideo on the player that initialize() created.
     */
    private static String playing(GPlayVideoActivity player) {
        return player.youTubePlayerView.getPlayer().getVideoId();
    }

    /**
     * Binds a fresh holder of view type 0 at the position instead of reading a laid-out child, so
     * it does not depend on the RecyclerView having been measured; it takes every row to use view
     * type 0.
     */
    private static View bottomRow(GPlayVideoActivity player, int position) {
        RecyclerView.Adapter adapter = player.rcBottomView.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(player.rcBottomView, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
