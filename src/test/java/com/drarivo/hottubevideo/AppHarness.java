/*
 * Base class for the Robolectric tests that points the app's network roots at one local
 * StandInServer, started once per JVM. Service builds its client from BASE_URL only once, so the
 * roots must be set before the first request and keep that value. Before each test it resets the
 * API key and empties the key list. After each test it clears GApplication.channelList and drops
 * the default EventBus, so the next test starts with a fresh bus and list. The helpers launch the
 * home screen and pump the main looper until results from network threads arrive.
 */
package com.drarivo.hottubevideo;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.drarivo.hottubevideo.ga.service.Service;
import com.drarivo.hottubevideo.model.Video;
import com.drarivo.hottubevideo.sv.TubeService;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchResult;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: one stand-in server per JVM (the app builds its clients once), the app's
 * settings pointed at it, and per test a fresh event bus and channel list, which a real process
 * gets once.
 */
public abstract class AppHarness {
    /**
     * Static because JUnit makes a new test instance per test, while the server must outlive them
     * all.
     */
    static StandInServer server;

    @Before
    public void pointAppAtStandIn() throws Exception {
        if (server == null) {
            server = new StandInServer(0);
            // The same address serves as both the maker's root and the YouTube root, so every
            // request of the app reaches this one server.
            Service.BASE_URL = server.url();
            TubeService.YOUTUBE_ROOT_URL = server.url();
        }
        TubeService.YOUTUBE_API_KEY = "standin-key-1";
        // An empty list replaces whatever an earlier test loaded; tests wait for it to become
        // non-empty as the sign that the keys arrived.
        TubeService.keyList = new ArrayList<>();
    }

    @After
    public void endProcess() throws Exception {
        GApplication.channelList.clear();
        // EventBus.getDefault makes a new bus when this static field is null, so clearing it drops
        // the subscribers registered by the finished test's activities.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Runs the main looper until done holds, while the network answers on other threads.
     */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // A 20-second limit applies. Each round sleeps 10 ms of real time for network threads,
        // then advances the main looper 10 ms so callbacks posted to it run.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    static GVideoListActivity launchHome() throws InterruptedException {
        GVideoListActivity home = Robolectric.buildActivity(GVideoListActivity.class).setup().get();
        // The first tab is found through its ChannelItem, not its position in the pager.
        GVideoCategoryFragment first = tab(home, 0);
        waitFor("the first tab's rows", () -> first.lvVideo.getChildCount() > 0);
        return home;
    }

    static GVideoCategoryFragment tab(GVideoListActivity home, int index) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GVideoCategoryFragment
                    && ((GVideoCategoryFragment) fragment).channelItem == GApplication.channelList.get(index)) {
                return (GVideoCategoryFragment) fragment;
            }
        }
        throw new AssertionError("no tab " + index);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Intent playerIntent(String videoId) {
        Video video = new Video();
        // Only the id is set; a search result with no snippet leaves title, thumbnail and times
        // unset.
        video.convertFromSearchResult(new SearchResult().setId(new ResourceId().setVideoId(videoId)));
        return new Intent().putExtra(GPlayVideoActivity.PLAYED_VIDEO_KEY, video);
    }
}
